/*
 * Registers CommonConditionPluginValidator for the common-condition plugin operation, after the
 * parent's validators. An exception during registration is logged and swallowed. In that case the
 * operation runs with whatever validators were added before the failure.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.plugin;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.opplugin.validator.earlywarn.plugin.CommonConditionPluginValidator;

/**
 * 通用条件插件 Op
 */
@ExcludeFromJacocoGeneratedReport
public final class CommonConditionPluginOp extends HRDataBaseOp {
    
    private static final Log LOG = LogFactory.getLog(CommonConditionPluginOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        try {
            super.onAddValidators(eventArgs);
            eventArgs.addValidator(new CommonConditionPluginValidator());
        } catch (Exception exception) {
            LOG.error("error:", exception);
        }
    }
}
