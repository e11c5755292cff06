/*
 * Runs the scene and scheme advanced-condition ops against stored hrcs_warncalfield rows. A save
 * must replace only the rows that match both the record id and the op's type, a save without the
 * calculated-field variable must leave none for that key, and delete must remove them. A save with
 * a malformed variable must throw and store no condition record.
 */
package kd.hr.hrcs.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 11: advanced conditions keep their calculated fields by record id and type. */
class WarnAdOpTest {

    /**
     * Passed to the op as a variable; the tests expect it to become one calculated-field row
     * numbered f1 with expression a+b.
     */
    private static final String FIELD = """
            "variables": {"OP_AD_CONDITION_CAL_FIELD_KEY": {"number": "f1", "name": {"zh_CN": "工龄"}, "expression": "a+b", "valueType": "integer"}},
            """;
    /**
     * Row 5 matches record 3 under the scene type, while rows 6 and 7 each match only one of id
     * and type, so both must survive a scene save.
     */
    private static final String STORED = """
            "store": {"hrcs_warncalfield": [{"id": 5, "conditionid": 3, "type": "warnSceneAd", "number": "old"},
                                            {"id": 6, "conditionid": 3, "type": "warnSchemeAD", "number": "scheme"},
                                            {"id": 7, "conditionid": 4, "type": "warnSceneAd", "number": "other"}]},
            "dataEntities": [{"id": 3}]
            """;

    /** Numbers of the stored calculated fields, as type/condition id/number. */
    private static List<String> calFields() {
        return Ops.rows("hrcs_warncalfield").stream()
                .map(row -> row.getString("type") + "/" + row.getLong("conditionid") + "/" + row.getString("number")).toList();
    }

    @Test
    void sceneAdConditionReplacesAndDeletesItsCalculatedFields() throws Exception {
        String op = "\"kd.hr.hrcs.opplugin.web.earlywarn.scene.WarnSceneAdConditionOp\"";
        assertEquals(List.of(), Ops.run("hrcs_warnscenead", "save", op, FIELD + STORED));
        // Old row 5 is gone and the new f1 row comes after the surviving rows, which is why index
        // 2 is read below.
        assertEquals(List.of("warnSchemeAD/3/scheme", "warnSceneAd/4/other", "warnSceneAd/3/f1"), calFields());
        assertEquals("a+b", Ops.rows("hrcs_warncalfield").get(2).getString("expression"));
        // Saving again without the variable still clears the id-3 scene rows and adds none.
        Ops.run("hrcs_warnscenead", "save", op, STORED);
        assertEquals(List.of("warnSchemeAD/3/scheme", "warnSceneAd/4/other"), calFields());
        // Delete has no scene rows left to remove and must leave the other type and the other id
        // alone.
        Ops.run("hrcs_warnscenead", "delete", op, STORED);
        assertEquals(List.of("warnSchemeAD/3/scheme", "warnSceneAd/4/other"), calFields());
    }

    @Test
    void schemeAdConditionKeepsItsCalculatedFieldsUnderItsOwnType() throws Exception {
        String op = "\"kd.hr.hrcs.opplugin.web.earlywarn.scheme.WarnSchemeAdConditionOp\"";
        Ops.run("hrcs_warnschemead", "save", op, FIELD + STORED);
        // The scheme op uses the type warnSchemeAD, so here row 6 is replaced and scene row 5
        // survives.
        assertEquals(List.of("warnSceneAd/3/old", "warnSceneAd/4/other", "warnSchemeAD/3/f1"), calFields());
        Ops.run("hrcs_warnschemead", "delete", op, STORED);
        assertEquals(List.of("warnSceneAd/3/old", "warnSceneAd/4/other"), calFields());
    }

    @Test
    void aFailingCalculatedFieldFailsTheSave() {
        String op = "\"kd.hr.hrcs.opplugin.web.earlywarn.scene.WarnSceneAdConditionOp\"";
        // The variable holds truncated JSON text, so parsing it fails; the following check shows
        // that the failure also keeps the condition record from being stored.
        assertThrows(RuntimeException.class, () -> Ops.run("hrcs_warnscenead", "save", op,
                "\"variables\": {\"OP_AD_CONDITION_CAL_FIELD_KEY\": \"{\\\"number\\\": \"}, \"dataEntities\": [{\"number\": \"ad1\"}]"));
        assertEquals(List.of(), Ops.rows("hrcs_warnscenead"));
    }
}
