/*
 * Receivers of the messages of one run: common ones (every message), ones per row and ones per
 * group of rows (merge path). Users are ids; phones and emails are the custom receivers, given
 * as a map of "phone" and "email" lists.
 */
package kd.bos.service.earlywarn.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class MessageReceiver {
    /**
     * Insertion-ordered sets drop repeated entries and keep the order in which receivers were
     * added.
     */
    private final Set<Long> commonReceivers = new LinkedHashSet<>();
    private final Set<String> commonPhones = new LinkedHashSet<>();
    private final Set<String> commonEmails = new LinkedHashSet<>();
    /**
     * Per-row maps are keyed by the row object itself, so a lookup finds entries only for a row
     * equal to the one used when adding.
     */
    private final Map<DynamicObject, Set<Long>> rowReceivers = new HashMap<>();
    private final Map<DynamicObject, Set<String>> rowPhones = new HashMap<>();
    private final Map<DynamicObject, Set<String>> rowEmails = new HashMap<>();
    /**
     * Keyed by the group collection, for receivers that belong to a whole group rather than to one
     * row.
     */
    private final Map<DynamicObjectCollection, Set<Long>> groupReceivers = new HashMap<>();

    public void addCommonReceiver(Long userId) {
        commonReceivers.add(userId);
    }

    public void addCommonReceivers(Collection<Long> userIds) {
        commonReceivers.addAll(userIds);
    }

    public void addCommonPhones(String phone) {
        commonPhones.add(phone);
    }

    public void addCommonEmails(String email) {
        commonEmails.add(email);
    }

    /**
     * Adds receivers for one row. A null collection is skipped, and the row then gets no entry.
     */
    public void addReceiverToGroup(DynamicObject data, Collection<Long> userIds) {
        if (userIds != null) {
            rowReceivers.computeIfAbsent(data, k -> new LinkedHashSet<>()).addAll(userIds);
        }
    }

    /**
     * This has no null check, unlike addReceiverToGroup: a null phones collection throws
     * NullPointerException from addAll. The same holds for the email and group adders.
     */
    public void addPhonesGroup(DynamicObject data, Collection<String> phones) {
        rowPhones.computeIfAbsent(data, k -> new LinkedHashSet<>()).addAll(phones);
    }

    public void addEmailsGroup(DynamicObject data, Collection<String> emails) {
        rowEmails.computeIfAbsent(data, k -> new LinkedHashSet<>()).addAll(emails);
    }

    public void addGroupFieldReceivers(DynamicObjectCollection group, Collection<Long> userIds) {
        groupReceivers.computeIfAbsent(group, k -> new LinkedHashSet<>()).addAll(userIds);
    }

    /**
     * The common receivers and those of the row.
     */
    public Set<Long> getReceiversByGroup(DynamicObject data) {
        // The common set is copied first, so common receivers come first and the stored sets are
        // never changed by the caller. For example, common {1, 2} and row {2, 3} give {1, 2, 3}.
        Set<Long> ids = new LinkedHashSet<>(commonReceivers);
        ids.addAll(rowReceivers.getOrDefault(data, new LinkedHashSet<>()));
        return ids;
    }

    /**
     * The common receivers, those of each row of the group and those given for the group.
     */
    public Set<Long> getGroupFieldReceiversByValue(DynamicObjectCollection group) {
        // For example, common {1}, rows {2} and {2, 3}, and group {4} give {1, 2, 3, 4}. The group
        // key must be the collection that was given to addGroupFieldReceivers.
        Set<Long> ids = new LinkedHashSet<>(commonReceivers);
        for (DynamicObject data : group) {
            ids.addAll(rowReceivers.getOrDefault(data, new LinkedHashSet<>()));
        }
        ids.addAll(groupReceivers.getOrDefault(group, new LinkedHashSet<>()));
        return ids;
    }

    public Map<String, List<String>> getCustomReceiversByGroup(DynamicObject data) {
        // Wraps the single row in a list, so one row and many rows share getCustomReceivers.
        List<DynamicObject> rows = new ArrayList<>();
        rows.add(data);
        return getCustomReceivers(rows);
    }

    public Map<String, List<String>> getCustomReceivers(List<DynamicObject> rows) {
        Set<String> phones = new LinkedHashSet<>(commonPhones);
        Set<String> emails = new LinkedHashSet<>(commonEmails);
        for (DynamicObject data : rows) {
            phones.addAll(rowPhones.getOrDefault(data, new LinkedHashSet<>()));
            emails.addAll(rowEmails.getOrDefault(data, new LinkedHashSet<>()));
        }
        // A key is present only when its list is non-empty. With no phones and no emails the map
        // is empty; with phones only it holds just "phone".
        Map<String, List<String>> receivers = new HashMap<>(2);
        if (!phones.isEmpty()) {
            receivers.put("phone", new ArrayList<>(phones));
        }
        if (!emails.isEmpty()) {
            receivers.put("email", new ArrayList<>(emails));
        }
        return receivers;
    }
}
