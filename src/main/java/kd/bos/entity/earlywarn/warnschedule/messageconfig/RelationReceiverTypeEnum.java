package kd.bos.entity.earlywarn.warnschedule.messageconfig;

import java.util.Arrays;

/**
 * What a relation-person field holds: a person, an org, an email address or a phone number.
 */
public enum RelationReceiverTypeEnum {
    PERSON("person"), ORG("org"), EMAIL("email"), PHONE("phone");

    private final String id;

    RelationReceiverTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static RelationReceiverTypeEnum getBy(String id) {
        return Arrays.stream(values()).filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }
}
