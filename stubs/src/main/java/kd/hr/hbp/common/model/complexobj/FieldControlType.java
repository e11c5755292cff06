/* Stand-in for the host platform (not its code): the control types of a condition field. */
package kd.hr.hbp.common.model.complexobj;

public enum FieldControlType {
    BASE_DATA("basedata"),
    HIS_BASE_DATA("hisbasedata");

    private final String value;

    FieldControlType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
