/*
 * Checks two op plug-ins through Ops. Deleting receiver relations in hrcs_warnmsgrc is refused
 * while a t_hrcs_rcrelation row lists a relation's number. Saving common-condition plug-ins needs
 * a class name that loads.
 */
package kd.hr.hrcs.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: receiver relations in use, and common-condition plug-in classes. */
class WarnMsgRcAndPluginOpTest {

    @Test
    void relationDeleteIsBlockedWhileARelationUsesItsNumber() throws Exception {
        // The sql members empty the relation table and insert one row whose comma-separated list
        // holds rel_hr but not rel_boss.
        String rest = """
                "sql": ["delete from t_hrcs_rcrelation", "insert into t_hrcs_rcrelation values ('r1', 'rel_manager,rel_hr')"],
                "store": {"hrcs_warnmsgrc": [{"id": 1, "number": "rel_hr", "name": "HR关系"}, {"id": 2, "number": "rel_boss", "name": "上级"}]},
                """;
        String op = "\"kd.hr.hrcs.opplugin.web.earlywarn.warnmsgrc.WarnMsgRcOp\"";
        // The single error for used record 1 stops the whole batch, so unused record 2 is not
        // deleted either.
        assertEquals(List.of("人员关系”HR关系“已被引用，无法删除。"), Ops.run("hrcs_warnmsgrc", "delete", op, rest + "\"dataEntities\": [{\"id\": 1}, {\"id\": 2}]"));
        assertFalse(Ops.last.ran);
        assertEquals(List.of(), Ops.run("hrcs_warnmsgrc", "delete", op, rest + "\"dataEntities\": [{\"id\": 2}]"));
        assertEquals(List.of("rel_hr"), Ops.rows("hrcs_warnmsgrc").stream().map(row -> row.getString("number")).toList());
    }

    @Test
    void pluginSaveNeedsALoadableClass() throws Exception {
        String op = "\"kd.hr.hrcs.opplugin.web.earlywarn.plugin.CommonConditionPluginOp\"";
        assertEquals(List.of("请填写插件类名。", "插件类“no.such.Plugin”无法加载，请检查类名。"), Ops.run("hrcs_commoncondplugin", "save", op, """
                "dataEntities": [{"number": "p1"}, {"number": "p2", "classname": "no.such.Plugin"},
                                 {"number": "p3", "classname": "java.lang.String"}]"""));
        // Each error carries the index of its record in dataEntities: p1, with no class, is at 0
        // and p2 at 1, while p3 naming java.lang.String passes.
        assertEquals(List.of(0, 1), Ops.last.errors.stream().map(error -> error.getDataEntityIndex()).toList());
        assertEquals(List.of(), Ops.run("hrcs_commoncondplugin", "save", op,
                "\"dataEntities\": [{\"number\": \"p3\", \"classname\": \"kd.hr.hrcs.opplugin.web.earlywarn.WarnReceiverSaveOp\"}]"));
        // A single row is stored, so the rejected first batch left nothing behind.
        assertEquals(1, Ops.rows("hrcs_commoncondplugin").size());
    }
}
