// Stand-in for the platform's metadata repository: deploys design metas through the ORM and keeps the deployed text.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.deploy.DeployFile;
import kd.bos.metadata.deploy.DeployMetadata;

public class MetadataDao {
    public static void deployMetadata(String content) {
        DeployMetadata deploy = (DeployMetadata) new DcxmlSerializer(DeployMetadata.getDCBinder()).deserializeFromString(content, null);
        try (TXHandle tx = TX.required("deployMetadata")) {
            for (AbstractDesignMeta meta : deploy.getDesignMetas()) {
                BusinessDataWriter.save(OrmUtils.getDataEntityType(meta.getClass()), new Object[]{meta});
                Object[] key = {meta.getId(), meta.getClass().getName()};
                DB.execute(DBRoute.meta, "delete from T_META_DEPLOYCONTENT where FID = ? and FCLASS = ?", key);
                DB.execute(DBRoute.meta, "insert into T_META_DEPLOYCONTENT (FID, FCLASS, FNUMBER, FCONTENT) values (?, ?, ?, ?)",
                        new Object[]{key[0], key[1], meta.getNumber(), content});
            }
        }
    }

    public static List<DeployFile> getEarlyWarnDeployFile(String id) {
        return DB.query(DBRoute.meta, "select FNUMBER, FCONTENT from T_META_DEPLOYCONTENT where FID = ?", new Object[]{id}, rs -> {
            List<DeployFile> files = new ArrayList<>();
            while (rs.next()) {
                DeployFile file = new DeployFile();
                file.setFileName(rs.getString(1) + ".warn");
                file.setFileContent(rs.getString(2));
                files.add(file);
            }
            return files;
        });
    }

    /**
     * The category argument is ignored and only bos_entityobject is searched, unlike the platform,
     * which looks up the metadata of the given category.
     */
    public static String getIdByNumber(String number, MetaCategory category) {
        return DB.query(DBRoute.meta, "select id from bos_entityobject where number = ?", new Object[]{number},
                rs -> rs.next() ? rs.getString(1) : null);
    }
}
