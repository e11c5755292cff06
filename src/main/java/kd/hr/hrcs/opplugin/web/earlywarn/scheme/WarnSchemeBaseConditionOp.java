/*
 * Operation plugin that registers the scheme base-condition validator alongside whatever
 * validators the parent operation adds, and logs any failure instead of rethrowing it. It also
 * registers WarnSchemeValidator, and on save writes the change log before the scheme is stored.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.scheme;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.common.constants.earlywarn.WarnSchemeBaseConditionConstants;
import kd.hr.hrcs.opplugin.validator.earlywarn.WarnSchemeValidator;
import kd.hr.hrcs.opplugin.validator.earlywarn.scheme.WarnSchemeBaseConditionValidator;
import kd.hr.hrcs.opplugin.web.earlywarn.WarnSchemeModifyDirtyManager;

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
            e.addValidator(new WarnSchemeValidator());
        } catch (Exception exception) {
            // The exception is not rethrown, so the operation continues with only the validators
            // registered before the failure.
            LOG.error("error:", exception);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 保存前写入变更日志，此时库中仍是修改前的数据
        if ("save".equals(args.getOperationKey())) {
            new WarnSchemeModifyDirtyManager().batchInsertLog(args.getDataEntities());
        }
    }

}
