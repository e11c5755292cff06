/*
 * A calculated field of an advanced condition.
 */
package kd.hr.hrcs.common.model.earlywarn;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Carries one calculated field; saveCalFieldForHighCondition copies its four values into an
 * hrcs_warncalfield row and adds the condition id and type itself.
 */
public class WarnCalFieldBo {

    /**
     * Stored in the row's number column, which the tests read back as the last part of
     * type/conditionid/number.
     */
    private String number;
    private LocaleString name;
    private String expression;
    /** a DataTypeEnum key */
    private String valueType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
