/* Stand-in for the host platform (not its code): how grave a validation message is; Error stops
 * the operation. */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error,
    Warning
}
