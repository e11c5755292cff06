/*
 * Rejects saving a warning scheme whose reminder period or data filter is invalid. On save it
 * takes the first entity of the batch and asks WarnValidateService for a period-field error. When
 * the datafilter string is non-empty, it also checks that string with RuleValidateUtil. Each
 * problem found becomes an error on that entity.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.util.HRStringUtils;

@ExcludeFromJacocoGeneratedReport
public class WarnSchemeValidator extends AbstractValidator {

    @Override
    public void validate() {
        String operation = this.getOperateKey();
        // Any operation other than save passes without checks.
        if (!HRStringUtils.equals(operation, "save")) {
            return;
        }
        ExtendedDataEntity extendedDataEntity = this.getDataEntities()[0];

        // 提醒周期字段校验
        final String errMessage = WarnValidateService.getInstance().validatePeriodField(extendedDataEntity);
        if (HRStringUtils.isNotEmpty(errMessage)) {
            this.addErrorMessage(extendedDataEntity, errMessage);
        }

        final String dataFilter = extendedDataEntity.getDataEntity().getString("datafilter");
        if (StringUtils.isNotEmpty(dataFilter)) {
            // A failed condition check can return several messages, and each is added as its own
            // error, so one filter can produce several errors.
            final RuleValidateInfo info = RuleValidateUtil.validCondition(dataFilter, true);
            if (!info.isSuccess()) {
                for (String msg : info.getMsgList()) {
                    this.addErrorMessage(extendedDataEntity, msg);
                }
            }
        }
    }
}
