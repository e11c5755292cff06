/*
 * Adds WarnSceneCommonConditionValidator to the warning-scene common-condition operation, after
 * the parent's validators. Registration errors are logged and not rethrown, so the operation still
 * proceeds. WarnSceneValidator is added after it.
 */
package kd.hr.hrcs.opplugin.web.earlywarn.scene;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hrcs.common.constants.earlywarn.WarnSceneComConditionConstants;
import kd.hr.hrcs.opplugin.validator.earlywarn.scene.WarnSceneCommonConditionValidator;
import kd.hr.hrcs.opplugin.validator.earlywarn.scene.WarnSceneValidator;

/**
 * 场景通用条件 Op
 */
@ExcludeFromJacocoGeneratedReport
public final class WarnSceneCommonConditionOp extends HRDataBaseOp implements WarnSceneComConditionConstants {
    
    private static final Log LOG = LogFactory.getLog(WarnSceneCommonConditionOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        try {
            // If the parent registration throws, the scene validators below are never added, and the
            // operation runs without them.
            super.onAddValidators(eventArgs);
            eventArgs.addValidator(new WarnSceneCommonConditionValidator());
            eventArgs.addValidator(new WarnSceneValidator());
        } catch (Exception exception) {
            LOG.error("error:", exception);
        }
    }
}
