/*
 * Runs the warning-scheme save through the three plug-ins named in OPS and checks the messages it
 * returns, the log rows it writes and whether it ran. Each test builds one JSON payload. SCENE
 * gives the user and a stored scene whose condition u1 is an integer from 1 to 100. SCHEME gives a
 * valid scheme, and save appends the fields under test after it. base and cond build the
 * basecondition field, and Ops.last and Ops.rows are read after a run.
 */
package kd.hr.hrcs.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.cache.HRAppCache;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2, 4 and 12: saving a warning scheme with the plug-ins the scheme's save carries. */
class WarnSchemeOpTest {

    private static final String OPS = "\"kd.hr.hrcs.opplugin.web.earlywarn.scheme.WarnSchemeBaseConditionOp\","
            + "\"kd.hr.hrcs.opplugin.web.earlywarn.scheme.WarnSchemeAdConditionOp\",\"kd.hr.hrcs.opplugin.web.earlywarn.WarnReceiverSaveOp\"";
    /**
     * Ends with the store object still open, so a caller can add more tables, such as a stored
     * hrcs_warnscheme row, before closing it. u6 and u7 carry only their keys, so tests that use
     * them pass the value type and range in the condition itself.
     */
    private static final String SCENE = """
            "user": 42, "store": {"hrcs_warnscene": [{"id": 1, "commoncondition": [
              {"ruleValueUnique": "u1", "name": {"zh_CN": "年龄"}, "valueType": "integer", "operator": ">", "optionalRange": "1,100"},
              {"ruleValueUnique": "u6"}, {"ruleValueUnique": "u7"}]}]
            """;
    /**
     * A valid scheme: weekly on days 1 and 3, with one fixed receiver. Fields appended after it
     * repeat keys such as periodvalue, and the assertions depend on the later value taking effect.
     */
    private static final String SCHEME = "\"number\": \"sch1\", \"name\": {\"zh_CN\": \"方案\"}, \"warnscene\": {\"id\": 1},"
            + " \"periodtype\": \"week\", \"periodvalue\": \"1,3\", \"rcfixentryentity\": [{\"user\": {\"id\": 9}}]";

    /** Saves one scheme: the usual fields, then the given ones. */
    private static List<String> save(String fields) throws Exception {
        // The "}" closes the store that SCENE leaves open. fields must start with a comma, because
        // it follows SCHEME's last field inside the one data entity.
        return Ops.run("hrcs_warnscheme", "save", OPS, SCENE + "}, \"dataEntities\": [{" + SCHEME + fields + "}]");
    }

    /** The basecondition field: the conditions, the expression items T01 and T02, and the expression. */
    private static String base(String expression, String... conditions) {
        // The expression list always names T01 and T02, whatever number of conditions is passed.
        // base("T01 AND T99") therefore refers to an item that is not listed.
        return ", \"basecondition\": {\"baseConditionBos\": [" + String.join(",", conditions)
                + "], \"logicExpressList\": [{\"name\": \"T01\"}, {\"name\": \"T02\"}], \"logicExpressStr\": \"" + expression + "\"}";
    }

    private static String cond(String unique, String name, String more) {
        // more must start with a comma. For example, ", \"valueType\": \"integer\"" adds that
        // field after mustInput.
        return "{\"ruleValueUnique\": \"" + unique + "\", \"name\": {\"zh_CN\": \"" + name + "\"}, \"operator\": \">\", \"mustInput\": true" + more + "}";
    }

    @Test
    void saveChecksTheReminderPeriodAndDataFilter() throws Exception {
        // Weekly days must be 1 to 7, so "1,8" fails on 8. The bad data filter still adds its own
        // message, which shows that one save collects both checks.
        String wrongDays = "“提醒周期”的提醒日期“1,8”有误：按周可选1至7，按月可选1至31。";
        assertEquals(List.of(wrongDays, "条件格式有误：不是格式正确的JSON。"), save(", \"periodvalue\": \"1,8\", \"datafilter\": \"{x\""));
        assertEquals(List.of("请设置“提醒周期”的提醒日期。"), save(", \"periodvalue\": \"\""));
        assertEquals(List.of(), save(", \"periodtype\": \"month\", \"periodvalue\": \"1,31\""));
        assertEquals(1, save(", \"periodtype\": \"month\", \"periodvalue\": \"32\"").size());
        // A daily period needs no dates, so an empty periodvalue passes here, while the weekly one
        // above fails.
        assertEquals(List.of(), save(", \"periodtype\": \"day\", \"periodvalue\": \"\""));
        assertTrue(Ops.last.ran);
    }

    @Test
    void saveChecksBaseConditionsAgainstTheSceneAndTheLogicExpression() throws Exception {
        // Messages come in condition order, and one condition can give more than one. x9 is not
        // among the scene's conditions and has no operator, so it gets the operator message. "T01
        // AND" ends on an operator, so the expression message comes last. The range "1,100" is
        // quoted as "1~100".
        assertEquals(List.of("保存失败，请配置条件“年龄”的值。",
                        "“年龄”预警条件值格式有误，请填写数值类型的值。",
                        "请确保条件年龄的值为数字。", "“年龄”预警条件值格式有误，请填写数值类型的值。",
                        "保存失败：“年龄”预警条件的值“150”不在可选范围“1~100”内。",
                        "请选择条件“部门”的比较符。",
                        "条件逻辑表达式配置错误。"),
                save(base("T01 AND", cond("u1", "年龄", ", \"valueType\": \"integer\", \"selectValue\": \" \", \"optionalRange\": \"1,100\""),
                        cond("u1", "年龄", ", \"valueType\": \"integer\", \"selectValue\": \"abc\", \"optionalRange\": \"1,100\""),
                        cond("u1", "年龄", ", \"valueType\": \"integer\", \"selectValue\": \"150\", \"optionalRange\": \"1,100\""),
                        "{\"ruleValueUnique\": \"x9\", \"name\": {\"zh_CN\": \"部门\"}}")));
        assertFalse(Ops.last.ran);
        // 100 equals the upper bound and passes, so the range is inclusive. x9 with "is null"
        // needs no value. Spaces around the brackets keep "(" and "T01" as separate tokens.
        assertEquals(List.of(), save(base("( T01 AND T02 )", cond("u1", "年龄", ", \"valueType\": \"integer\", \"selectValue\": \"100\", \"optionalRange\": \"1,100\""),
                "{\"ruleValueUnique\": \"x9\", \"name\": {\"zh_CN\": \"部门\"}, \"operator\": \"is null\"}")));
        assertTrue(Ops.last.ran);
    }

    @Test
    void logicExpressionRules() throws Exception {
        // T99 and T5 are both outside the listed items but get different messages. Two "(" against
        // one ")" fails only on the bracket count.
        assertEquals(List.of("获取条件“T99”失败，请删除后重新配置。"), save(base("T01 AND T99")));
        assertEquals(List.of("条件逻辑表达式的括号数量不匹配。"), save(base("( ( T01 AND T02 )")));
        assertEquals(List.of("条件逻辑表达式中存在无效字符“T5”。"), save(base("T01 OR T5")));
        // Without spaces, "(T01" and "T02)" are read as tokens and reported as invalid. The
        // trailing OR gives the general message first.
        assertEquals(List.of("条件逻辑表达式配置错误。", "条件逻辑表达式中存在无效字符“(T01”。", "条件逻辑表达式中存在无效字符“T02)”。"),
                save(base("(T01 AND T02) OR")));
    }

    @Test
    void rangeRulesForDatesAndOptionLists() throws Exception {
        // This message carries the failure prefix twice, and the date range is quoted with "~".
        assertEquals(List.of("保存失败，保存失败：“入职日期”预警条件的值“2020-05-01”不在可选范围“2021-01-01~2022-01-01”内。"),
                save(base("T01", cond("u6", "入职日期", ", \"valueType\": \"datetime\", \"selectValue\": \"2020-05-01\","
                        + " \"optionalRange\": \"2021-01-01,2022-01-01\""))));
        // The message quotes selectValueName ("甲,丁"), not the codes "a,d". Only d lies outside
        // a,b,c.
        assertEquals(List.of("保存失败，保存失败：“类型”预警条件的值“甲,丁”不在可选范围“a~b~c”内。"),
                save(base("T01", cond("u7", "类型", ", \"valueType\": \"string\", \"selectValue\": \"a,d\", \"selectValueName\": \"甲,丁\","
                        + " \"optionalRange\": \"a,b,c\""))));
        // "a,c" is a subset of the options, and 2022-01-01 equals the upper bound, so both pass.
        assertEquals(List.of(), save(base("T01 AND T02", cond("u7", "类型", ", \"valueType\": \"string\", \"selectValue\": \"a,c\", \"optionalRange\": \"a,b,c\""),
                cond("u6", "入职日期", ", \"valueType\": \"datetime\", \"selectValue\": \"2022-01-01\", \"optionalRange\": \"2021-01-01,2022-01-01\""))));
        assertEquals(List.of("保存失败，预警条件格式有误：Invalid format: \"someday\""), save(base("T01",
                cond("u6", "入职日期", ", \"valueType\": \"datetime\", \"selectValue\": \"someday\", \"optionalRange\": \"2021-01-01,2022-01-01\""))));
    }

    @Test
    void saveOfAChangedSchemeWritesOneChangeLog() throws Exception {
        // Adds the stored scheme row with id 11 and closes the store; the caller supplies the
        // dataEntities array.
        String stored = SCENE + ", \"hrcs_warnscheme\": [{\"id\": 11, " + SCHEME + "}]}, \"dataEntities\": ";
        Ops.run("hrcs_warnscheme", "save", OPS, stored + "[{\"id\": 11, \"name\": {\"zh_CN\": \"新方案\"}}]");
        List<DynamicObject> logs = Ops.rows("hbss_logview");
        assertEquals(1, logs.size());
        DynamicObject log = logs.get(0);
        // 42 is SCENE's user, and "hrcs" is the entity name's text before "_". "sch1" is the
        // stored number, because the entity sent carries only id and name.
        assertEquals(List.of(42L, "hrcs", "hrcs_warnscheme", 11L, "sch1"),
                List.of(log.get("user"), log.get("bizapp"), log.get("bizobj"), log.get("modifybillid"), log.get("modifybillno")));
        assertTrue(log.get("optime") != null);
        // Only name is listed, although the entity sent gave no number, period or receivers.
        assertEquals(JSON.parseArray("[{\"field\": \"name\", \"oldValue\": {\"zh_CN\": \"方案\"}, \"newValue\": {\"zh_CN\": \"新方案\"}}]"),
                JSON.parseArray(log.getString("modifyContent")));
        // The cache key is user id + entity + number: "42" + "hrcs_warnscheme" + "sch1".
        assertEquals(log.getPkValue(), HRAppCache.get("hrcs").get("42hrcs_warnschemesch1"));
        assertEquals("新方案", Ops.rows("hrcs_warnscheme").get(0).getString("name"));
        // Each run starts from the store it is given, which has no log table. An empty list
        // therefore shows that this unchanged save wrote no log.
        Ops.run("hrcs_warnscheme", "save", OPS, stored + "[{\"id\": 11}]");
        assertEquals(List.of(), Ops.rows("hbss_logview"));
    }

    @Test
    void saveNeedsAMessageReceiver() throws Exception {
        String noReceivers = ", \"rcfixentryentity\": [], \"rcroleentryentity\": []";
        assertEquals(List.of("保存失败，请设置“消息接收人”。"), save(noReceivers));
        // A plug-in entry stands in for receivers, so this save passes with both receiver entries
        // empty.
        assertEquals(List.of(), save(noReceivers + ", \"pluginentry\": [{\"plugin\": \"p1\"}]"));
        Ops.run("hrcs_warnscheme", "save", OPS, SCENE + "}, \"dataEntities\": [{" + SCHEME + "}, {" + SCHEME + noReceivers + "}]");
        // The index is zero-based, so 1 is the second entity, the one without receivers. That one
        // error stops the whole batch from running.
        assertEquals(1, Ops.last.errors.get(0).getDataEntityIndex());
        assertFalse(Ops.last.ran);
    }
}
