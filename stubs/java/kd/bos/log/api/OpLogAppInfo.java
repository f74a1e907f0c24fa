// Stand-in for the platform's operation log entry.
package kd.bos.log.api;

import java.util.Date;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public class OpLogAppInfo {
    Long userID;
    Date opTime;
    String clientType;
    String clientIP;
    String opKey;
    String opName;
    String opDesc;
    String bizObjID;
    String formID;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public void setOpName(String opKey, MultiLangEnumBridge opName) {
        this.opKey = opKey;
        this.opName = opName.loadKDString();
    }

    public void setOpDesc(MultiLangEnumBridge opDesc, String... args) {
        this.opDesc = args.length == 0 ? opDesc.loadKDString() : String.format(opDesc.loadKDString(), (Object[]) args);
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }
}
