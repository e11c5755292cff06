/*
 * Checks a warning scheme's reminder period: periodtype is day, week or month, and for week and
 * month periodvalue must hold the days it reminds on, comma-separated, 1-7 for a week and 1-31 for
 * a month. Gives the error text, or an empty one when the period is valid.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;

public final class WarnValidateService {

    private static final WarnValidateService INSTANCE = new WarnValidateService();

    private WarnValidateService() {
    }

    public static WarnValidateService getInstance() {
        return INSTANCE;
    }

    /**
     * 提醒周期字段校验
     * @param extendedDataEntity 预警方案
     * @return 错误信息，校验通过时为空
     */
    public String validatePeriodField(ExtendedDataEntity extendedDataEntity) {
        DynamicObject scheme = extendedDataEntity.getDataEntity();
        String periodType = scheme.getString("periodtype");
        int lastDay = "week".equals(periodType) ? 7 : ("month".equals(periodType) ? 31 : 0);
        if (lastDay == 0) {
            return "";
        }
        String periodValue = scheme.getString("periodvalue");
        if (HRStringUtils.isEmpty(periodValue)) {
            return ResManager.loadKDString("请设置“提醒周期”的提醒日期。", "WarnValidateService_0", "hrmp-hrcs-warn-opplugin");
        }
        for (String day : periodValue.split(",", -1)) {
            if (!day.trim().matches("\\d{1,2}") || Integer.parseInt(day.trim()) < 1 || Integer.parseInt(day.trim()) > lastDay) {
                return MessageFormat.format(ResManager.loadKDString("“提醒周期”的提醒日期“{0}”有误：按周可选1至7，按月可选1至31。",
                        "WarnValidateService_1", "hrmp-hrcs-warn-opplugin"), periodValue);
            }
        }
        return "";
    }
}
