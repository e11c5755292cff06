/*
 * Base operation for advanced-condition records that keeps their custom calculated fields in step
 * with the record. On save, it reads one calculated field as JSON from the operation variable
 * OP_AD_CONDITION_CAL_FIELD_KEY. It passes that field with the record id and the subclass's type
 * string to WarnCalcFieldService. On delete, it asks the same service to remove the fields for
 * each record's id and type. Both steps run in beginOperationTransaction after the parent's
 * handling; exceptions there are logged and rethrown, so the operation fails, while those in
 * validator registration are only logged.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.ad;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.bussiness.domain.service.earlywarn.calfield.WarnCalcFieldService;
import kd.hr.hrcs.common.constants.earlywarn.WarnAdConditionConstants;
import kd.hr.hrcs.common.model.earlywarn.WarnCalFieldBo;

public abstract class WarnAdOp extends HRDataBaseOp implements WarnAdConditionConstants {

    private static final Log LOG = LogFactory.getLog(WarnAdOp.class);

    /**
     * The type keys calculated fields per kind of condition record; WarnSceneAdConditionOp returns
     * "warnSceneAd".
     */
    protected abstract String getWarnAdType();

    /**
     * 添加校验器
     * @param e 参数集对象
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        try {
            super.onAddValidators(e);
        } catch (Exception exception) {
            LOG.error("error:", exception);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        try {
            super.beginOperationTransaction(args);
            // A null operation key would throw NullPointerException in the string switch, which
            // the catch below logs and rethrows.
            switch (args.getOperationKey()) {
                case "save":
                    saveAdConditionCalField(args);
                    break;
                case "delete":
                    deleteAdConditionCalField(args);
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            LOG.error("error:", exception);
            throw exception;
        }
    }

    /**
     * 保存高级条件自定义 计算字段
     * @param args 参数集对象
     */
    private void saveAdConditionCalField(BeginOperationTransactionArgs args) {
        // 高级条件 计算字段
        String adConditionCalFieldStr = this.getOption().getVariableValue("OP_AD_CONDITION_CAL_FIELD_KEY", "");
        // The list holds at most one parsed field.
        List<WarnCalFieldBo> calculatedFields = Lists.newArrayListWithExpectedSize(1);
        // When the variable is missing or empty, an empty list is still passed to the service.
        if (HRStringUtils.isNotEmpty(adConditionCalFieldStr)) {
            calculatedFields.add(JSONObject.parseObject(adConditionCalFieldStr, WarnCalFieldBo.class));
        }
        // Only the first data entity's id is used, as the variable holds the one record's field.
        DynamicObject dataEntity = args.getDataEntities()[0];
        WarnCalcFieldService.getInstance().saveCalFieldForHighCondition(dataEntity.getLong("id"), this.getWarnAdType(), calculatedFields);
    }

    /**
     * 删除高级条件自定义 计算字段
     * @param args 参数集对象
     */
    private void deleteAdConditionCalField(BeginOperationTransactionArgs args) {
        for (DynamicObject dataEntity : args.getDataEntities()) {
            WarnCalcFieldService.getInstance().deleteAdConditionCalField(dataEntity.getLong("id"), this.getWarnAdType());
        }
    }

}
