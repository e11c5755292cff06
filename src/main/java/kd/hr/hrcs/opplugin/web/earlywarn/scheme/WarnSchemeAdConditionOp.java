/*
 * Operation plugin that keeps all of WarnAdOp's inherited behaviour and only supplies the fixed
 * type key it answers with.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.scheme;

import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hrcs.common.constants.earlywarn.WarnAdConditionConstants;
import kd.hr.hrcs.opplugin.web.earlywarn.ad.WarnAdOp;

@ExcludeFromJacocoGeneratedReport
public final class WarnSchemeAdConditionOp extends WarnAdOp implements WarnAdConditionConstants {

    @Override
    protected String getWarnAdType() {
        // This constant is the class's only override.
        return "warnSchemeAD";
    }
}
