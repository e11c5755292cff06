/*
 * A base condition of a warning scheme.
 */
package kd.hr.hrcs.common.model.earlywarn;

import kd.bos.dataentity.entity.LocaleString;

public class WarnBaseConditionBo {

    /** the key of the condition; a scene's common condition has the same one */
    private String ruleValueUnique;
    private LocaleString name;
    /** the comparison operator, a FilterOperatorEnum value */
    private String operator;
    /** whether the condition needs a value */
    private boolean mustInput;
    /** a DataTypeEnum key */
    private String valueType;
    /** the chosen value, comma-separated when several */
    private String selectValue;
    /** the chosen value as shown */
    private String selectValueName;
    /** "min,max" for numbers and dates, else the allowed values, comma-separated */
    private String optionalRange;
    /** a FieldComplexType value */
    private String complexType;
    /** a FieldControlType value */
    private String controlType;

    public String getRuleValueUnique() {
        return ruleValueUnique;
    }

    public void setRuleValueUnique(String ruleValueUnique) {
        this.ruleValueUnique = ruleValueUnique;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public String getSelectValueName() {
        return selectValueName;
    }

    public void setSelectValueName(String selectValueName) {
        this.selectValueName = selectValueName;
    }

    public String getOptionalRange() {
        return optionalRange;
    }

    public void setOptionalRange(String optionalRange) {
        this.optionalRange = optionalRange;
    }

    public String getComplexType() {
        return complexType;
    }

    public void setComplexType(String complexType) {
        this.complexType = complexType;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }
}
