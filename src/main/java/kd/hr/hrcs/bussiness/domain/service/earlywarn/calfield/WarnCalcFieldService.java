/*
 * Keeps the calculated fields of advanced conditions, as hrcs_warncalfield rows keyed by the
 * condition record's id and the kind of condition (its type, such as warnSceneAd).
 */
package kd.hr.hrcs.bussiness.domain.service.earlywarn.calfield;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hrcs.common.model.earlywarn.WarnCalFieldBo;

public final class WarnCalcFieldService {

    private static final WarnCalcFieldService INSTANCE = new WarnCalcFieldService();

    private final HRBaseServiceHelper calFieldHelper = new HRBaseServiceHelper("hrcs_warncalfield");

    private WarnCalcFieldService() {
    }

    public static WarnCalcFieldService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存高级条件计算字段：替换该记录已有的计算字段，列表为空则清空
     * @param conditionId 高级条件记录id
     * @param type 高级条件类型
     * @param calFields 计算字段
     */
    public void saveCalFieldForHighCondition(long conditionId, String type, List<WarnCalFieldBo> calFields) {
        deleteAdConditionCalField(conditionId, type);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (WarnCalFieldBo calField : calFields) {
            DynamicObject row = calFieldHelper.generateEmptyDynamicObject();
            row.set("conditionid", conditionId);
            row.set("type", type);
            row.set("number", calField.getNumber());
            row.set("name", calField.getName());
            row.set("expression", calField.getExpression());
            row.set("valuetype", calField.getValueType());
            rows.add(row);
        }
        calFieldHelper.save(rows);
    }

    /**
     * 删除高级条件计算字段
     * @param conditionId 高级条件记录id
     * @param type 高级条件类型
     */
    public void deleteAdConditionCalField(long conditionId, String type) {
        calFieldHelper.deleteByFilter(new QFilter[] {new QFilter("conditionid", "=", conditionId), new QFilter("type", "=", type)});
    }
}
