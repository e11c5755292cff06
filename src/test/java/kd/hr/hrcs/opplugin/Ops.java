/*
 * Builds the JSON input for one operation from the entity, operation key, plug-in class names and
 * extra members, turns JSON-valued condition fields into text, passes it to OperationRunner and
 * keeps the result. Tests call run first, then read Ops.last or query the stored rows with rows.
 */
package kd.hr.hrcs.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.OperationRunner;

/**
 * Runs one operation through the runner, as the host joins the op plug-ins. In the input, the
 * condition fields may be given as JSON; they are turned into the text the entities hold.
 */
final class Ops {

    /**
     * Holds the result of the latest run and is overwritten by each call, so a test reads its
     * errors and ran flag right after the run it checks.
     */
    static OperationRunner.Result last;

    private Ops() {
    }

    static List<String> run(String entity, String operation, String plugins, String rest) throws Exception {
        // plugins and rest are spliced in unchanged, so plugins must already be quoted class names
        // and rest must be JSON members with no trailing brace, for example "\"dataEntities\":
        // [{\"id\": 1}]".
        JSONObject input = JSON.parseObject("{\"entity\":\"" + entity + "\",\"operation\":\"" + operation
                + "\",\"plugins\":[" + plugins + "]," + rest + "}");
        List<JSONObject> records = new ArrayList<>();
        // Input without a dataEntities array fails here, because getJSONArray gives null and
        // forEach is then called on it.
        input.getJSONArray("dataEntities").forEach(record -> records.add((JSONObject) record));
        if (input.containsKey("store")) {
            input.getJSONObject("store").values().forEach(rows -> ((JSONArray) rows).forEach(row -> records.add((JSONObject) row)));
        }
        for (JSONObject record : records) {
            for (String field : new String[] {"commoncondition", "basecondition", "datafilter"}) {
                // Only a nested object or array is serialized; a field already given as a string,
                // such as "{bad", stays unchanged, so malformed text reaches the validators.
                if (record.get(field) instanceof JSON) {
                    record.put(field, JSON.toJSONString(record.get(field)));
                }
            }
        }
        last = OperationRunner.run(input);
        return last.errors.stream().map(ValidationErrorInfo::getMessage).collect(Collectors.toList());
    }

    static List<DynamicObject> rows(String entity) {
        return new HRBaseServiceHelper(entity).queryOriginalCollection("*", new QFilter[0]);
    }
}
