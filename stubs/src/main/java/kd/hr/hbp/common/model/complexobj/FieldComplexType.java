/* Stand-in for the host platform (not its code): the complex types of a condition field. */
package kd.hr.hbp.common.model.complexobj;

public enum FieldComplexType {
    BASE_DATA("basedata"),
    ADMIN_ORG("adminorg"),
    HIS_BASE_DATA("hisbasedata");

    private final String value;

    FieldComplexType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
