/*
 * A warning scheme's base conditions as stored in its basecondition field: the conditions, the
 * items of the logic expression and the expression that joins them, such as "( T01 AND T02 ) OR T03".
 */
package kd.hr.hrcs.common.model.earlywarn.vo;

import java.util.List;

import kd.hr.hrcs.common.model.earlywarn.WarnBaseConditionBo;
import kd.hr.hrcs.common.model.earlywarn.WarnFilterLogicExprBo;

public class WarnBaseConditionReturnVo {

    private List<WarnBaseConditionBo> baseConditionBos;
    private List<WarnFilterLogicExprBo> logicExpressList;
    private String logicExpressStr;

    public List<WarnBaseConditionBo> getBaseConditionBos() {
        return baseConditionBos;
    }

    public void setBaseConditionBos(List<WarnBaseConditionBo> baseConditionBos) {
        this.baseConditionBos = baseConditionBos;
    }

    public List<WarnFilterLogicExprBo> getLogicExpressList() {
        return logicExpressList;
    }

    public void setLogicExpressList(List<WarnFilterLogicExprBo> logicExpressList) {
        this.logicExpressList = logicExpressList;
    }

    public String getLogicExpressStr() {
        return logicExpressStr;
    }

    public void setLogicExpressStr(String logicExpressStr) {
        this.logicExpressStr = logicExpressStr;
    }
}
