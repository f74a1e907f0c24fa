/*
 * Turns a saved warning schedule into deploy files for export: one file with its design metadata,
 * plus one file for each language of its name. Each file wraps a single design meta in a
 * DeployMetadata, serialized to dcxml.
 */
package kd.bos.designer.earlywarn.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.deploy.DeployFile;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.earlywarn.warnschedule.DesignWarnScheduleMeta;
import kd.bos.metadata.earlywarn.warnschedule.DesignWarnScheduleMetaL;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

/**
 * 预警监控方案的部署文件：方案 &lt;number&gt;.ws，每种语言的名称 &lt;number&gt;_&lt;locale&gt;.wsx
 */
public class EarlyWarnFileUtil {
    public static List<DeployFile> getWarnScheduleDeployFile(String id) {
        WarnScheduleMetadata meta = WarnScheduleMetaServiceHelper.loadMetaById(id, false);
        // An unknown id gives an empty list, not null.
        if (meta == null) {
            return Collections.emptyList();
        }
        DesignWarnScheduleMeta design = new DesignWarnScheduleMeta();
        design.setId(meta.getId());
        design.setNumber(meta.getNumber());
        design.setEarlyWarnId(meta.getWarnSchedule().getEarlyWarnId());
        design.setBizappId(meta.getBizappId());
        design.setEnable(meta.getWarnSchedule().isEnable());
        // The full schedule is also kept as JSON in the design data, beside the fields copied out
        // above.
        design.setData(SerializationUtils.toJsonString(meta.getWarnSchedule()));
        List<DeployFile> files = new ArrayList<>();
        files.add(deployFile(meta.getNumber() + ".ws", design));
        // A schedule numbered S with names in two locales yields S.ws, S_<locale1>.wsx and
        // S_<locale2>.wsx, in the name map's iteration order.
        for (Map.Entry<String, String> name : meta.getName().entrySet()) {
            DesignWarnScheduleMetaL designL = new DesignWarnScheduleMetaL();
            designL.setId(meta.getId());
            // The language row's key is the schedule id and the locale joined by an underscore.
            designL.setPkId(meta.getId() + "_" + name.getKey());
            designL.setLocaleId(name.getKey());
            designL.setName(name.getValue());
            files.add(deployFile(meta.getNumber() + "_" + name.getKey() + ".wsx", designL));
        }
        return files;
    }

    private static DeployFile deployFile(String fileName, AbstractDesignMeta design) {
        DeployMetadata deploy = new DeployMetadata();
        deploy.getDesignMetas().add(design);
        DeployFile file = new DeployFile();
        file.setFileName(fileName);
        file.setFileContent(new DcxmlSerializer(DeployMetadata.getDCBinder()).serializeToString(deploy, null));
        return file;
    }
}
