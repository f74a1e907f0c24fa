/*
 * One configured receiver. id is a user, role, org or user group id, the phone number or email of
 * an external person (relation "phone" or "email"), or "custom_receiver" with the plugin as name.
 * A relation person names a data source field and a RelationReceiverTypeEnum id as
 * relationshipType; an org receiver carries its relationshipType and scope.
 */
package kd.bos.entity.earlywarn.warnschedule.messageconfig;

import com.alibaba.fastjson.annotation.JSONField;

public class WarnMessageReceiver {
    private String receiverType;
    private String id;
    private String name;
    private String field;
    private String relation;
    private String relationshipType;
    private String scope;

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    @JSONField(serialize = false)
    public WarnMessageReceiverTypeEnum getReceiverTypeObj() {
        return WarnMessageReceiverTypeEnum.getBy(receiverType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
