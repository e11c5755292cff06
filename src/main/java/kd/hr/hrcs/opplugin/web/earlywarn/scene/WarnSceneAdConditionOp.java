/*
 * Advanced-condition operation for warning scenes, so WarnAdOp saves and deletes calculated fields
 * under the type "warnSceneAd".
 */
package kd.hr.hrcs.opplugin.web.earlywarn.scene;

import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hrcs.opplugin.web.earlywarn.ad.WarnAdOp;

/**
 * 预警场景高级条件 Op
 */
@ExcludeFromJacocoGeneratedReport
public final class WarnSceneAdConditionOp extends WarnAdOp {

    /**
     * 场景高级条件类型
     * @return warnSceneAd
     */
    @Override
    protected String getWarnAdType() {
        return "warnSceneAd";
    }
}
