/*
 * An item of a scheme's condition logic expression.
 */
package kd.hr.hrcs.common.model.earlywarn;

public class WarnFilterLogicExprBo {

    /** the key used in the expression, such as T01 */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
