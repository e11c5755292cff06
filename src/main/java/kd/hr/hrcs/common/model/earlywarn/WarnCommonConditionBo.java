/*
 * A common condition of a warning scene, one element of the JSON array in the scene's
 * commoncondition field.
 */
package kd.hr.hrcs.common.model.earlywarn;

import kd.bos.dataentity.entity.LocaleString;

public class WarnCommonConditionBo {

    /** the field the condition is on */
    private String ruleValue;
    /** the key that names the condition in scenes and schemes */
    private String ruleValueUnique;
    private LocaleString name;
    /** a DataTypeEnum key */
    private String valueType;
    /** the default comparison operator */
    private String operator;
    private String defaultValue;
    /** "min,max" for numbers and dates, else the allowed values, comma-separated */
    private String optionalRange;
    /** a FieldComplexType value */
    private String complexType;
    /** a FieldControlType value */
    private String controlType;

    public String getRuleValue() {
        return ruleValue;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }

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

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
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
