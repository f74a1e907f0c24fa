// Stand-in for the platform's deploy package: the design metas a deploy file carries.
package kd.bos.metadata.deploy;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.metadata.AbstractDesignMeta;

public class DeployMetadata {
    private List<AbstractDesignMeta> designMetas = new ArrayList<>();

    public static DcBinder getDCBinder() {
        return new DcBinder();
    }

    public List<AbstractDesignMeta> getDesignMetas() {
        return designMetas;
    }
}
