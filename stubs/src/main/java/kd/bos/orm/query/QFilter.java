/* Stand-in for the host platform (not its code): a filter on one field, "=" or "in". A reference
 * field matches by its id; numbers match by value. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public boolean matches(DynamicObject row) {
        Object field = normalize(row.get(property));
        if ("in".equalsIgnoreCase(compare) && value instanceof Collection) {
            return ((Collection<?>) value).stream().anyMatch(item -> normalize(item).equals(field));
        }
        if ("in".equalsIgnoreCase(compare) && value instanceof Object[]) {
            return Arrays.stream((Object[]) value).anyMatch(item -> normalize(item).equals(field));
        }
        if ("in".equalsIgnoreCase(compare) || "=".equals(compare)) {
            return normalize(value).equals(field);
        }
        // Only "=" and "in" are matched here, and any other compare throws. The platform's QFilter
        // also accepts comparisons such as ">" or "like".
        throw new UnsupportedOperationException("compare " + compare);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }
}
