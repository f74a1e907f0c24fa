// Stand-in for the platform's XML serializer of metadata, on XStream (types kd.bos.** only).
package kd.bos.dataentity.serialization;

import com.thoughtworks.xstream.XStream;

public class DcxmlSerializer {
    private final XStream xstream = new XStream();

    public DcxmlSerializer(DcBinder binder) {
        xstream.allowTypesByWildcard(new String[]{"kd.bos.**"});
    }

    public void setColloctionIgnorePKValue(boolean ignore) {
    }

    public Object deserializeFromString(String xml, Object base) {
        return xstream.fromXML(xml);
    }

    public String serializeToString(Object value, Object base) {
        return xstream.toXML(value);
    }
}
