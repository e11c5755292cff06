/*
 * Reads warning scenes (hrcs_warnscene) from the store.
 */
package kd.hr.hrcs.bussiness.domain.service.earlywarn;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class WarningSceneService {

    private static final WarningSceneService INSTANCE = new WarningSceneService();

    private WarningSceneService() {
    }

    public static WarningSceneService getInstance() {
        return INSTANCE;
    }

    /**
     * 按主键加载预警场景
     * @param pk 场景主键
     * @return the stored scene, or null when there is none
     */
    public DynamicObject loadSceneDyById(Object pk) {
        return new HRBaseServiceHelper("hrcs_warnscene").queryOriginalOne("*", pk);
    }
}
