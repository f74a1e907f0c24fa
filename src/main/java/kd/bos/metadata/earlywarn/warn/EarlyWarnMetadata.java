/*
 * An early-warn object at run time: its identity in the metadata tree (id, master, parent,
 * inherit path, developer type and ISV), its application and name, and its element. The number
 * is the element's number.
 */
package kd.bos.metadata.earlywarn.warn;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.metadata.AbstractMetadata;

public class EarlyWarnMetadata extends AbstractMetadata {
    /**
     * The id is kept on this object, but the number is not: it lives in the warn element, so the
     * two are set in different places.
     */
    private String id;
    /**
     * The name is held per language, unlike the single FNAME string of the stored row.
     */
    private LocaleString name;
    private String masterId;
    private String parentId;
    private String bizappId;
    private String inheritPath;
    private String devType;
    private String isv;
    /**
     * Created eagerly so getNumber and setNumber work on a new object. After setWarnElement(null),
     * both throw NullPointerException.
     */
    private EarlyWarnElement warnElement = new EarlyWarnElement();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * There is no number field here: the number is read from the current element, so replacing the
     * element changes the number.
     */
    public String getNumber() {
        return warnElement.getNumber();
    }

    /**
     * This writes into the element that is current at the time of the call. Call it after
     * setWarnElement; otherwise the number goes to the element that is later replaced.
     */
    public void setNumber(String number) {
        warnElement.setNumber(number);
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    public EarlyWarnElement getWarnElement() {
        return warnElement;
    }

    public void setWarnElement(EarlyWarnElement warnElement) {
        this.warnElement = warnElement;
    }
}
