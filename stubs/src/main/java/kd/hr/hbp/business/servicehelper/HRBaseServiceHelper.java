/* Stand-in for the host platform (not its code): the entity store, held in memory. Rows are kept
 * per entity by id; queries hand out copies, save inserts or replaces by id and gives new rows an id. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new TreeMap<>();
    private static long lastId = 100000L;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Empties the store, as at the start of a run. */
    public static synchronized void clearStore() {
        STORE.clear();
    }

    /** The names of the entities this run has loaded, queried or written. */
    public static synchronized String[] entityNames() {
        return STORE.keySet().toArray(new String[0]);
    }

    public static synchronized long newId() {
        return ++lastId;
    }

    private Map<Long, DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public synchronized DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        rows().values().stream().filter(row -> Arrays.stream(filters).allMatch(filter -> filter.matches(row)))
                .forEach(row -> result.add(row.copy()));
        return result;
    }

    public synchronized DynamicObject queryOriginalOne(String selectFields, Object pk) {
        DynamicObjectCollection found = queryOriginalCollection(selectFields, new QFilter[] {new QFilter("id", "=", pk)});
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized Object[] save(DynamicObjectCollection dataEntities) {
        Object[] ids = new Object[dataEntities.size()];
        for (int index = 0; index < ids.length; index++) {
            DynamicObject dataEntity = dataEntities.get(index);
            long id = dataEntity.getLong("id");
            if (id == 0L) {
                id = newId();
            }
            lastId = Math.max(lastId, id);
            dataEntity.set("id", id);
            DynamicObject stored = dataEntity.copy();
            stored.getDataEntityState().setFromDatabase(true);
            rows().put(id, stored);
            ids[index] = id;
        }
        return ids;
    }

    public synchronized void deleteByFilter(QFilter[] filters) {
        rows().values().removeIf(row -> Arrays.stream(filters).allMatch(filter -> filter.matches(row)));
    }
}
