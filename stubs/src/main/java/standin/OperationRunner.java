/*
 * Stand-in for the host platform (not its code): the runner, which does the host's part for one
 * operation. It reads a JSON input (entity, operation, plugins, variables, user, store, sql,
 * dataEntities), loads the store and runs the SQL on route "hr", creates the op plug-ins, runs the
 * validators they add and, when no Error-level message came, calls beginOperationTransaction on
 * each plug-in and does the operation on the in-memory store: save inserts or replaces by id,
 * delete removes, disable and enable set enable to "0" and "1", any other operation changes
 * nothing; an exception from beginOperationTransaction ends the run before it. It prints the
 * messages, whether the operation ran, the stored rows and the app caches.
 *
 * In a record a JSON object with an id is a reference (the stored row of the entity named
 * <app>_<field> when there is one), any other object a multi-language text, an array an entry.
 * A record whose id is stored is that stored row with the given fields set.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public final class OperationRunner {

    private OperationRunner() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: OperationRunner <input.json>");
            System.exit(2);
        }
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        Result result = run(input);
        for (ValidationErrorInfo info : result.errors) {
            String fields = info.getFieldKey() == null || info.getFieldKey().isEmpty() ? "" : " [" + info.getFieldKey() + "]";
            System.out.println(info.getLevel() + " row " + (info.getDataEntityIndex() + 1) + fields + ": " + info.getMessage());
        }
        System.out.println("operation " + input.getString("operation") + (result.ran ? ": ran" : ": did not run"));
        for (String entity : HRBaseServiceHelper.entityNames()) {
            System.out.println(entity + ":");
            for (DynamicObject row : new HRBaseServiceHelper(entity).queryOriginalCollection("*", new QFilter[0])) {
                System.out.println("  " + JSON.toJSONString(row.toMap()));
            }
        }
        HRAppCache.entriesByApp().forEach((app, entries) -> entries.forEach(
                (key, value) -> System.out.println("cache " + app + ": " + key + " = " + value)));
    }

    /** The messages of the run, and whether the operation ran. */
    public static final class Result {
        public final List<ValidationErrorInfo> errors;
        public final boolean ran;

        Result(List<ValidationErrorInfo> errors, boolean ran) {
            this.errors = errors;
            this.ran = ran;
        }
    }

    public static Result run(JSONObject input) throws Exception {
        HRBaseServiceHelper.clearStore();
        HRAppCache.clearAll();
        RequestContext.get().setCurrUserId(input.getLongValue("user"));
        JSONObject store = input.containsKey("store") ? input.getJSONObject("store") : new JSONObject();
        for (String entity : store.keySet()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            store.getJSONArray(entity).forEach(row -> rows.add(toObject(entity, (JSONObject) row)));
            new HRBaseServiceHelper(entity).save(rows);
        }
        for (Object sql : input.containsKey("sql") ? input.getJSONArray("sql") : new JSONArray()) {
            HRDBUtil.execute(new DBRoute("hr"), sql.toString(), new Object[0]);
        }

        String entity = input.getString("entity");
        String operation = input.getString("operation");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        JSONArray records = input.getJSONArray("dataEntities");
        DynamicObject[] dataEntities = new DynamicObject[records.size()];
        ExtendedDataEntity[] extendedDataEntities = new ExtendedDataEntity[records.size()];
        for (int index = 0; index < records.size(); index++) {
            JSONObject record = records.getJSONObject(index);
            DynamicObject stored = record.get("id") == null ? null : helper.queryOriginalOne("*", record.get("id"));
            DynamicObject dataEntity = stored == null ? helper.generateEmptyDynamicObject() : stored;
            record.forEach((key, value) -> dataEntity.set(key, toValue(key, value)));
            dataEntities[index] = dataEntity;
            extendedDataEntities[index] = new ExtendedDataEntity(dataEntity, index);
        }

        OperateOption option = new OperateOption();
        JSONObject variables = input.containsKey("variables") ? input.getJSONObject("variables") : new JSONObject();
        variables.forEach((name, value) -> option.setVariableValue(name, value instanceof String ? (String) value : JSON.toJSONString(value)));
        ValidateResult validateResult = new ValidateResult();
        List<HRDataBaseOp> plugins = new ArrayList<>();
        for (Object className : input.getJSONArray("plugins")) {
            HRDataBaseOp plugin = (HRDataBaseOp) Class.forName(className.toString()).getDeclaredConstructor().newInstance();
            plugin.setOption(option);
            plugins.add(plugin);
            AddValidatorsEventArgs addValidatorsEventArgs = new AddValidatorsEventArgs();
            plugin.onAddValidators(addValidatorsEventArgs);
            for (AbstractValidator validator : addValidatorsEventArgs.getValidators()) {
                validator.setEntityKey(entity);
                validator.setOperateKey(operation);
                validator.setOperationName(operation);
                validator.setDataEntities(extendedDataEntities);
                validator.setValidateResult(validateResult);
                validator.validate();
            }
        }
        boolean ran = validateResult.getAllErrorInfo().stream().noneMatch(info -> info.getLevel() == ErrorLevel.Error);
        if (ran) {
            for (DynamicObject dataEntity : dataEntities) {
                if ("save".equals(operation) && dataEntity.getLong("id") == 0L) {
                    dataEntity.set("id", HRBaseServiceHelper.newId());
                }
            }
            for (HRDataBaseOp plugin : plugins) {
                plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operation, dataEntities));
            }
            operate(helper, operation, dataEntities);
        }
        return new Result(validateResult.getAllErrorInfo(), ran);
    }

    private static void operate(HRBaseServiceHelper helper, String operation, DynamicObject[] dataEntities) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        List<Object> ids = new ArrayList<>();
        for (DynamicObject dataEntity : dataEntities) {
            if ("disable".equals(operation) || "enable".equals(operation)) {
                dataEntity.set("enable", "disable".equals(operation) ? "0" : "1");
            }
            rows.add(dataEntity);
            ids.add(dataEntity.getPkValue());
        }
        if ("delete".equals(operation)) {
            helper.deleteByFilter(new QFilter[] {new QFilter("id", "in", ids)});
        } else if ("save".equals(operation) || "disable".equals(operation) || "enable".equals(operation)) {
            helper.save(rows);
        }
    }

    private static Object toValue(String key, Object value) {
        if (value instanceof JSONArray) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((JSONArray) value).forEach(row -> rows.add(toObject(key, (JSONObject) row)));
            return rows;
        }
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("id")) {
            for (String entity : HRBaseServiceHelper.entityNames()) {
                DynamicObject stored = entity.endsWith("_" + key)
                        ? new HRBaseServiceHelper(entity).queryOriginalOne("*", ((JSONObject) value).get("id")) : null;
                if (stored != null) {
                    return stored;
                }
            }
            return toObject(key, (JSONObject) value);
        }
        if (value instanceof JSONObject) {
            LocaleString text = new LocaleString();
            ((JSONObject) value).forEach((lang, langText) -> text.put(lang, langText == null ? null : langText.toString()));
            return text;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    private static DynamicObject toObject(String entity, JSONObject json) {
        DynamicObject object = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        json.forEach((key, value) -> object.set(key, toValue(key, value)));
        return object;
    }
}
