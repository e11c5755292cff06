/* Stand-in for the host platform (not its code): the comparison operators of a filter, and whether
 * each needs a value. */
package kd.hr.hbp.common.enums;

public enum FilterOperatorEnum {
    EQUAL("=", true),
    NOT_EQUAL("!=", true),
    GREATER(">", true),
    GREATER_EQUAL(">=", true),
    LESS("<", true),
    LESS_EQUAL("<=", true),
    IN("in", true),
    NOT_IN("not in", true),
    LIKE("like", true),
    IS_NULL("is null", false),
    IS_NOT_NULL("is not null", false);

    private final String operator;
    private final boolean needValue;

    FilterOperatorEnum(String operator, boolean needValue) {
        this.operator = operator;
        this.needValue = needValue;
    }

    public static FilterOperatorEnum getEnum(String operator) {
        for (FilterOperatorEnum operatorEnum : values()) {
            if (operatorEnum.operator.equalsIgnoreCase(operator)) {
                return operatorEnum;
            }
        }
        return null;
    }

    public boolean isNeedValue() {
        return needValue;
    }
}
