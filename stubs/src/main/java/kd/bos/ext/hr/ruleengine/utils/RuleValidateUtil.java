/* Stand-in for the host platform (not its code): the rule engine's condition check. This plain
 * stand-in only checks that the condition is well-formed JSON. */
package kd.bos.ext.hr.ruleengine.utils;

import com.alibaba.fastjson.JSON;

import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;

public final class RuleValidateUtil {

    private RuleValidateUtil() {
    }

    public static RuleValidateInfo validCondition(String condition, boolean checkAll) {
        RuleValidateInfo info = new RuleValidateInfo();
        if (!JSON.isValid(condition)) {
            info.getMsgList().add("条件格式有误：不是格式正确的JSON。");
        }
        return info;
    }
}
