/*
 * Drives the warning scene op through Ops for save, nextstep, delete and disable, and checks the
 * exact error texts, their record indexes and field keys, and whether the operation ran. SCHEMES
 * gives scene 1 one disabled and one enabled scheme and gives scene 2 none. The save tests build
 * commoncondition arrays with cond and check defaults against ranges, duplicate and overlong
 * names, and conditions still used by a scheme's basecondition.
 */
package kd.hr.hrcs.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 5-10: the warning scene's save, next step, delete and disable. */
class WarnSceneCommonConditionOpTest {

    /**
     * Quoted because Ops splices it into the plugins array.
     */
    private static final String OP = "\"kd.hr.hrcs.opplugin.web.earlywarn.scene.WarnSceneCommonConditionOp\"";
    /**
     * Scheme A is disabled and B is enabled, both on scene 1; scene 2 has no scheme, so it can be
     * deleted or disabled.
     */
    private static final String SCHEMES = """
            "store": {"hrcs_warnscene": [{"id": 1, "name": {"zh_CN": "场景一"}}, {"id": 2, "name": {"zh_CN": "场景二"}}],
              "hrcs_warnscheme": [{"id": 11, "name": {"zh_CN": "方案A"}, "warnscene": {"id": 1}, "enable": "0"},
                                  {"id": 12, "name": {"zh_CN": "方案B"}, "warnscene": {"id": 1}, "enable": "1"}]},
            """;

    private static List<String> scene(String operation, String rest) throws Exception {
        return Ops.run("hrcs_warnscene", operation, OP, rest);
    }

    /** A common condition with rule value unique key, name, value type and more fields. */
    private static String cond(String unique, String name, String valueType, String more) {
        // more is appended unchanged, so it must start with a comma; cond("u1", name, "integer",
        // "") gives ruleValue f_u1, key u1 and operator =.
        return "{\"ruleValue\": \"f_" + unique + "\", \"ruleValueUnique\": \"" + unique + "\", \"name\": " + name
                + ", \"valueType\": \"" + valueType + "\", \"operator\": \"=\"" + more + "}";
    }

    private static List<String> saveConditions(String... conditions) throws Exception {
        // All conditions go into one new scene numbered s1 as a JSON array, which Ops turns into
        // text.
        return scene("save", "\"dataEntities\": [{\"number\": \"s1\", \"commoncondition\": [" + String.join(",", conditions) + "]}]");
    }

    @Test
    void saveChecksTheDataFilter() throws Exception {
        // A string datafilter stays unparsed, so "{bad" reaches the JSON check and the save does
        // not run.
        assertEquals(List.of("条件格式有误：不是格式正确的JSON。"), scene("save", "\"dataEntities\": [{\"datafilter\": \"{bad\"}]"));
        assertFalse(Ops.last.ran);
        // Given as an object, the filter is serialized to valid JSON and the record is stored.
        assertEquals(List.of(), scene("save", "\"dataEntities\": [{\"number\": \"s1\", \"datafilter\": {\"a\": 1}}]"));
        assertEquals("s1", Ops.rows("hrcs_warnscene").get(0).getString("number"));
    }

    @Test
    void nextStepNeedsNumberNameAndBizAppAndChecksTheNumber() throws Exception {
        // An empty number, names empty in every language and a null bizapp id give one combined
        // message.
        assertEquals(List.of("请按要求填写“编码”、“名称”、“业务应用”。"),
                scene("nextstep", "\"dataEntities\": [{\"number\": \"\", \"name\": {\"zh_CN\": \"\", \"en_US\": \"\"}, \"bizapp\": {\"id\": null}}]"));
        // The error's field key lists all three fields, separated by commas.
        assertEquals("number,name,bizapp", Ops.last.errors.get(0).getFieldKey());
        // warn-01 has a hyphen and 预警01 has non-Latin characters, so records 0 and 2 fail; warn_01
        // passes, and so does a name given only in en_US.
        assertEquals(List.of("编码仅支持英文大小写、数字与下划线。", "编码仅支持英文大小写、数字与下划线。"), scene("nextstep", """
                "dataEntities": [{"number": "warn-01", "name": {"zh_CN": "场景"}, "bizapp": {"id": 7}},
                                 {"number": "warn_01", "name": {"en_US": "scene"}, "bizapp": {"id": 7}},
                                 {"number": "预警01", "name": {"zh_CN": "场景"}, "bizapp": {"id": 7}}]"""));
        assertEquals(0, Ops.last.errors.get(0).getDataEntityIndex());
        assertEquals(2, Ops.last.errors.get(1).getDataEntityIndex());
    }

    @Test
    void deleteIsBlockedWhileSchemesUseTheScene() throws Exception {
        // For a single record the message has no scene-name prefix and lists both schemes, enabled
        // or not.
        assertEquals(List.of("删除失败，该预警场景已被预警方案“方案A”，“方案B”引用。"), scene("delete", SCHEMES + "\"dataEntities\": [{\"id\": 1}]"));
        // In a batch the message is prefixed with the scene name; scene 2 gets no error, yet the
        // batch still does not run.
        assertEquals(List.of("场景一：删除失败，该预警场景已被预警方案“方案A”，“方案B”引用。"),
                scene("delete", SCHEMES + "\"dataEntities\": [{\"id\": 1}, {\"id\": 2}]"));
        assertFalse(Ops.last.ran);
        // Deleted alone, scene 2 goes and only scene 1 remains.
        assertEquals(List.of(), scene("delete", SCHEMES + "\"dataEntities\": [{\"id\": 2}]"));
        assertEquals(List.of(1L), Ops.rows("hrcs_warnscene").stream().map(row -> row.getLong("id")).toList());
    }

    @Test
    void disableIsBlockedOnlyByEnabledSchemes() throws Exception {
        // Disable counts only enabled schemes, so B is named and disabled A is not.
        List<String> single = scene("disable", SCHEMES + "\"dataEntities\": [{\"id\": 1}]");
        assertTrue(single.get(0).startsWith("禁用失败") && single.get(0).contains("方案B") && !single.get(0).contains("方案A"), single.get(0));
        List<String> batch = scene("disable", SCHEMES + "\"dataEntities\": [{\"id\": 1}, {\"id\": 2}]");
        assertEquals(1, batch.size());
        assertTrue(batch.get(0).startsWith("场景一：禁用失败"), batch.get(0));
        assertEquals(List.of(), scene("disable", SCHEMES + "\"dataEntities\": [{\"id\": 2}]"));
        // The second stored row is scene 2, now with enable set to 0.
        assertEquals("0", Ops.rows("hrcs_warnscene").get(1).getString("enable"));
    }

    @Test
    void saveChecksCommonConditions() throws Exception {
        // One character over the 50-character limit on names.
        String longName = "x".repeat(51);
        // Row 2 is built without cond, so it lacks ruleValue and operator and gets one combined
        // message. Row 3 repeats row 1's name even with another value type. 200 is outside 1,100,
        // 2020-01-01 is before 2021-01-01, and d is not among a,b,c.
        assertEquals(List.of("请按要求填写“常用条件”第2行：“常用条件”，“默认条件”；",
                        "“常用条件”第3行“年龄”在第1行已存在相同的条件名称",
                        "“常用条件”中多语言名称“" + longName + "”字符数超过50，请修改。",
                        "“常用条件”中“工龄”可选范围未包含默认值，请修改。",
                        "“常用条件”中“入职日期”可选范围未包含默认值，请修改。",
                        "“常用条件”中“类型”可选范围未包含默认值，请修改。"),
                saveConditions(cond("u1", "{\"zh_CN\": \"年龄\"}", "integer", ", \"defaultValue\": \"50\", \"optionalRange\": \"1,100\""),
                        "{\"ruleValueUnique\": \"u2\", \"name\": {\"zh_CN\": \"职级\"}, \"valueType\": \"string\"}",
                        cond("u3", "{\"zh_CN\": \"年龄\"}", "string", ""),
                        cond("u4", "{\"zh_CN\": \"部门\", \"en_US\": \"" + longName + "\"}", "string", ""),
                        cond("u5", "{\"zh_CN\": \"工龄\"}", "bigdecimal", ", \"defaultValue\": \"200\", \"optionalRange\": \"1,100\""),
                        cond("u6", "{\"zh_CN\": \"入职日期\"}", "datetime", ", \"defaultValue\": \"2020-01-01\", \"optionalRange\": \"2021-01-01,2022-01-01\""),
                        cond("u7", "{\"zh_CN\": \"类型\"}", "string", ", \"defaultValue\": \"a,d\", \"optionalRange\": \"a,b,c\"")));
        assertFalse(Ops.last.ran);
        // The first condition alone passes, and the save runs.
        assertEquals(List.of(), saveConditions(cond("u1", "{\"zh_CN\": \"年龄\"}", "integer", ", \"defaultValue\": \"50\", \"optionalRange\": \"1,100\"")));
        assertTrue(Ops.last.ran);
    }

    @Test
    void commonConditionRangeAndNameRules() throws Exception {
        // Range 5 has one part, abc is not numeric and 11 is above 1,10. Rows 5 and 7 pass with
        // defaults equal to a bound, so bounds are inclusive. Row 6 repeats row 1's en_US name
        // age, and row 4's basedata default 9 is in 7,9,11.
        assertEquals(List.of("“常用条件”第1行：“可选范围”格式有误请按要求填写；",
                        "“常用条件”第2行：“默认值”格式有误请填写数值类型的值；",
                        "“常用条件”中“工号”可选范围未包含默认值，请修改。",
                        "“常用条件”第6行“English age”在第1行已存在相同的条件名称"),
                saveConditions(cond("u1", "{\"zh_CN\": \"年龄\", \"en_US\": \"age\"}", "integer", ", \"defaultValue\": \"5\", \"optionalRange\": \"5\""),
                        cond("u2", "{\"zh_CN\": \"工龄\"}", "integer", ", \"defaultValue\": \"abc\", \"optionalRange\": \"1,10\""),
                        cond("u3", "{\"zh_CN\": \"工号\"}", "long", ", \"defaultValue\": \"11\", \"optionalRange\": \"1,10\""),
                        cond("u4", "{\"zh_CN\": \"组织\"}", "long", ", \"complexType\": \"basedata\", \"defaultValue\": \"9\", \"optionalRange\": \"7,9,11\""),
                        cond("u5", "{\"zh_CN\": \"入职日期\"}", "datetime", ", \"defaultValue\": \"2021-01-01\", \"optionalRange\": \"2021-01-01,2022-01-01\""),
                        cond("u6", "{\"zh_CN\": \"岁数\", \"en_US\": \"age\"}", "string", ", \"defaultValue\": \"a,c\", \"optionalRange\": \"a,b,c\""),
                        cond("u7", "{\"zh_CN\": \"上限\"}", "bigdecimal", ", \"defaultValue\": \"100\", \"optionalRange\": \"1,100\"")));
        // An unparseable date default gives one general format error carrying the parser's
        // message, not a per-row error.
        assertEquals(List.of("“常用条件”格式有误：Invalid format: \"someday\""),
                saveConditions(cond("u5", "{\"zh_CN\": \"入职日期\"}", "datetime", ", \"defaultValue\": \"someday\", \"optionalRange\": \"2021-01-01,2022-01-01\"")));
        assertFalse(Ops.last.ran);
    }

    @Test
    void saveRefusesToDropAConditionThatSchemesUse() throws Exception {
        // Scheme A's basecondition uses key u9, so the scene may not drop the condition with that
        // key.
        String scheme = "\"hrcs_warnscheme\": [{\"id\": 11, \"name\": {\"zh_CN\": \"方案A\"}, \"warnscene\": {\"id\": 1},"
                + " \"basecondition\": {\"baseConditionBos\": [{\"ruleValueUnique\": \"u9\"}]}}]";
        String age = cond("u1", "{\"zh_CN\": \"年龄\"}", "integer", "");
        String grade = cond("u9", "{\"zh_CN\": \"职级\"}", "string", "");
        String store = "\"store\": {\"hrcs_warnscene\": [{\"id\": 1, \"commoncondition\": [" + age + "," + grade + "]}], " + scheme + "},";
        // Dropping u9 while u1 stays gives a message prefixed with the dropped condition's name;
        // with only u9 stored, below, there is no prefix.
        assertEquals(List.of("职级：删除失败，该条件已被预警场景“方案A”引用。"),
                scene("save", store + "\"dataEntities\": [{\"id\": 1, \"commoncondition\": [" + age + "]}]"));
        assertFalse(Ops.last.ran);
        // Keeping u9 and dropping u1 passes, because no scheme uses u1.
        assertEquals(List.of(), scene("save", store + "\"dataEntities\": [{\"id\": 1, \"commoncondition\": [" + grade + "]}]"));
        String onlyGrade = "\"store\": {\"hrcs_warnscene\": [{\"id\": 1, \"commoncondition\": [" + grade + "]}], " + scheme + "},";
        assertEquals(List.of("删除失败，该条件已被预警场景“方案A”引用。"),
                scene("save", onlyGrade + "\"dataEntities\": [{\"id\": 1, \"commoncondition\": [" + age + "]}]"));
        // An empty commoncondition string drops every stored condition, so u9's reference still
        // blocks the save.
        assertEquals(List.of("删除失败，该条件已被预警场景“方案A”引用。"), scene("save", onlyGrade + "\"dataEntities\": [{\"id\": 1, \"commoncondition\": \"\"}]"));
    }
}
