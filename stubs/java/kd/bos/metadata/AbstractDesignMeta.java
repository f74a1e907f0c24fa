// Stand-in for the platform's design-time metadata row base class (id and number).
package kd.bos.metadata;

public abstract class AbstractDesignMeta {
    private String id;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
