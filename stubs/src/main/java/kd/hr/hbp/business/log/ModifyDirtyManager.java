/* Stand-in for the host platform (not its code): change logs. buildLogInfo compares each object
 * with its stored original and gives one entry per changed object: the current user, the app (the
 * entity name's prefix), the entity, the time, the id, the number and the changed fields as a JSON
 * list of field, oldValue and newValue. An object with no stored original gives none. */
package kd.hr.hbp.business.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class ModifyDirtyManager {

    public abstract void batchInsertLog(DynamicObject[] bizObjects);

    protected List<AppLogInfo> buildLogInfo(DynamicObject[] bizObjects) {
        List<AppLogInfo> logInfos = new ArrayList<>();
        for (DynamicObject bizObject : bizObjects) {
            String entityName = bizObject.getDynamicObjectType().getName();
            DynamicObject original = new HRBaseServiceHelper(entityName).queryOriginalOne("*", bizObject.getPkValue());
            if (original == null) {
                continue;
            }
            Map<String, Object> oldValues = original.toMap();
            Map<String, Object> newValues = bizObject.toMap();
            Set<String> fields = new LinkedHashSet<>(oldValues.keySet());
            fields.addAll(newValues.keySet());
            JSONArray changes = new JSONArray();
            for (String field : fields) {
                if (!Objects.equals(oldValues.get(field), newValues.get(field))) {
                    JSONObject change = new JSONObject();
                    change.put("field", field);
                    change.put("oldValue", oldValues.get(field));
                    change.put("newValue", newValues.get(field));
                    changes.add(change);
                }
            }
            if (!changes.isEmpty()) {
                logInfos.add(new AppLogInfo(RequestContext.get().getCurrUserId(), entityName.split("_")[0], entityName,
                        new Date(), bizObject.getPkValue(), bizObject.getString("number"), changes.toJSONString()));
            }
        }
        return logInfos;
    }
}
