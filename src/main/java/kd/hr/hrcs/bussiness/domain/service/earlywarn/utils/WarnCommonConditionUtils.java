/*
 * Finds which warning schemes use a scene's common conditions: for each hrcs_warnscheme row of the
 * scene, every rule value unique key in its basecondition maps to the names of the schemes using it.
 */
package kd.hr.hrcs.bussiness.domain.service.earlywarn.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.common.model.earlywarn.WarnBaseConditionBo;
import kd.hr.hrcs.common.model.earlywarn.vo.WarnBaseConditionReturnVo;

public final class WarnCommonConditionUtils {

    private WarnCommonConditionUtils() {
    }

    /**
     * 常用条件被预警方案引用情况
     * @param sceneId 预警场景id
     * @return rule value unique -> names of the schemes whose base conditions use it
     */
    public static Map<String, List<String>> getReferCommonConditionToSchemeName(long sceneId) {
        Map<String, List<String>> referSchemeNames = new LinkedHashMap<>();
        for (DynamicObject scheme : new HRBaseServiceHelper("hrcs_warnscheme").queryOriginalCollection("name,basecondition",
                new QFilter[] {new QFilter("warnscene", "=", sceneId)})) {
            String baseConditionJson = scheme.getString("basecondition");
            if (HRStringUtils.isEmpty(baseConditionJson)) {
                continue;
            }
            List<WarnBaseConditionBo> baseConditionBos = JSONObject.parseObject(baseConditionJson,
                    WarnBaseConditionReturnVo.class).getBaseConditionBos();
            for (WarnBaseConditionBo baseConditionBo : baseConditionBos == null ? new ArrayList<WarnBaseConditionBo>() : baseConditionBos) {
                List<String> schemeNames = referSchemeNames.computeIfAbsent(baseConditionBo.getRuleValueUnique(), key -> new ArrayList<>());
                if (!schemeNames.contains(scheme.getString("name"))) {
                    schemeNames.add(scheme.getString("name"));
                }
            }
        }
        return referSchemeNames;
    }
}
