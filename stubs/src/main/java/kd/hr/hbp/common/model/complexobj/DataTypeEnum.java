/* Stand-in for the host platform (not its code): the value types of a condition field. */
package kd.hr.hbp.common.model.complexobj;

public enum DataTypeEnum {
    BIGDECIMAL("bigdecimal"),
    INTEGER("integer"),
    LONG("long"),
    DATETIME("datetime");

    private final String dataTypeKey;

    DataTypeEnum(String dataTypeKey) {
        this.dataTypeKey = dataTypeKey;
    }

    public String getDataTypeKey() {
        return dataTypeKey;
    }
}
