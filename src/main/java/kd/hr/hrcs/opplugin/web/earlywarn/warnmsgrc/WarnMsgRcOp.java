/*
 * Operation plugin that attaches WarnMsgRcValidator after the validators registered by
 * HRDataBaseOp; an exception during registration is logged and swallowed.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.warnmsgrc;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.opplugin.validator.earlywarn.warnmsgrc.WarnMsgRcValidator;

@ExcludeFromJacocoGeneratedReport
public final class WarnMsgRcOp extends HRDataBaseOp {

    private final static Log LOGGER = LogFactory.getLog(WarnMsgRcOp.class);

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        try {
            super.onAddValidators(args);
            // Reached only if the parent call returns normally; if it throws, this validator is
            // never added.
            args.addValidator(new WarnMsgRcValidator());
        } catch (Exception exception) {
            LOGGER.error("WarnMsgRcOp_onAddValidators_error:", exception);
        }
    }
}
