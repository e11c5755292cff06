/*
 * Operation plugin that registers the scheme base-condition validator alongside whatever
 * validators the parent operation adds, and logs any failure instead of rethrowing it.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.scheme;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.common.constants.earlywarn.WarnSchemeBaseConditionConstants;
import kd.hr.hrcs.opplugin.validator.earlywarn.scheme.WarnSchemeBaseConditionValidator;

@ExcludeFromJacocoGeneratedReport
public final class WarnSchemeBaseConditionOp extends HRDataBaseOp implements WarnSchemeBaseConditionConstants {

    private static final Log LOG = LogFactory.getLog(WarnSchemeBaseConditionOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        try {
            super.onAddValidators(e);
            // Added after the super call, so the parent's validators stay registered and this one
            // joins them.
            e.addValidator(new WarnSchemeBaseConditionValidator());
        } catch (Exception exception) {
            // The exception is not rethrown, so the operation continues with only the validators
            // registered before the failure.
            LOG.error("error:", exception);
        }
    }


}
