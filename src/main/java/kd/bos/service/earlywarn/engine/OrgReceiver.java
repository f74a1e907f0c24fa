/*
 * Identifies one org receiver by org id, relationship type and scope; the one-argument constructor
 * leaves the last two null. equals and hashCode use all three fields, so a set keeps the same org
 * once for each distinct type and scope pair. convertToMap copies the three under the keys orgId,
 * relationshipType and scope, null values included.
 */
package kd.bos.service.earlywarn.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An org whose people receive a message, with the relationship type and scope of those people;
 * convertToMap gives the condition the user service takes.
 */
public class OrgReceiver {
    private final Long orgId;
    private final String relationshipType;
    private final String scope;

    public OrgReceiver(Long orgId) {
        this(orgId, null, null);
    }

    public OrgReceiver(Long orgId, String relationshipType, String scope) {
        this.orgId = orgId;
        this.relationshipType = relationshipType;
        this.scope = scope;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Map<String, Object> convertToMap() {
        // A capacity of 4 holds the three entries without resizing under the default 0.75 load
        // factor.
        Map<String, Object> map = new HashMap<>(4);
        map.put("orgId", orgId);
        map.put("relationshipType", relationshipType);
        map.put("scope", scope);
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrgReceiver)) {
            return false;
        }
        OrgReceiver other = (OrgReceiver) o;
        return Objects.equals(orgId, other.orgId) && Objects.equals(relationshipType, other.relationshipType)
                && Objects.equals(scope, other.scope);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orgId, relationshipType, scope);
    }
}
