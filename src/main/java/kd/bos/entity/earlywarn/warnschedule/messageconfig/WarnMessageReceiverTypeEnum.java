/*
 * Lists the kinds of receiver a warning message can target; each constant pairs a stored string id
 * with a localized display name. Lookups scan values() in declaration order and return null when
 * nothing matches, so callers must handle an unknown id.
 */
package kd.bos.entity.earlywarn.warnschedule.messageconfig;

import java.util.Arrays;
import java.util.EnumSet;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public enum WarnMessageReceiverTypeEnum {
    User("user", new MultiLangEnumBridge("人员", "WarnMessageReceiverTypeEnum_0", "bos-earlywarn")),
    ExternalPerson("external_person", new MultiLangEnumBridge("外部接收人", "WarnMessageReceiverTypeEnum_5", "bos-earlywarn")),
    Role("role", new MultiLangEnumBridge("角色", "WarnMessageReceiverTypeEnum_1", "bos-earlywarn")),
    Org("org", new MultiLangEnumBridge("组织", "WarnMessageReceiverTypeEnum_2", "bos-earlywarn")),
    UserGroup("usergroup", new MultiLangEnumBridge("用户组", "WarnMessageReceiverTypeEnum_6", "bos-earlywarn")),
    RelationPerson("relation_person", new MultiLangEnumBridge("用户变量", "WarnMessageReceiverTypeEnum_3", "bos-earlywarn")),
    CustomReceiver("custom_receiver", new MultiLangEnumBridge("自定义消息接收人", "WarnMessageReceiverTypeEnum_4", "bos-earlywarn"));

    private String id;
    /**
     * Holds the default text, resource key and resource group; the localized name is only read
     * when getName is called.
     */
    private MultiLangEnumBridge bridge = null;

    private WarnMessageReceiverTypeEnum(String id, MultiLangEnumBridge bridge) {
        this.id = id;
        this.bridge = bridge;
    }

    /**
     * Returns the first constant whose id equals the argument; a null or unknown id yields null
     * instead of throwing.
     */
    public static WarnMessageReceiverTypeEnum getBy(String id) {
        return Arrays.stream(values()).filter(t -> t.getId().equals(id)).findFirst().orElse(null);
    }

    public String getId() {
        return this.id;
    }

    /**
     * Resolves the name on every call, so the text follows the current language.
     */
    public String getName() {
        return this.bridge.loadKDString();
    }

    /**
     * Same lookup as getBy but returns the display name; null or an unknown id such as "dept"
     * returns null.
     */
    public static String getName(String id) {
        if (id == null) {
            return null;
        } else {
            for (WarnMessageReceiverTypeEnum se : values()) {
                if (id.equals(se.getId())) {
                    return se.getName();
                }
            }

            return null;
        }
    }

    /**
     * EnumSet iterates in declaration order, so the array is always User, RelationPerson,
     * CustomReceiver, typed as Object.
     */
    public static Object[] getOldReceiverType() {
        EnumSet<WarnMessageReceiverTypeEnum> typeEnums = EnumSet.noneOf(WarnMessageReceiverTypeEnum.class);
        typeEnums.add(User);
        typeEnums.add(RelationPerson);
        typeEnums.add(CustomReceiver);
        return typeEnums.toArray();
    }
}
