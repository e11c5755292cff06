/*
 * Constants of warning scene fields; the operations and validators that implement it use none of them yet.
 */
package kd.hr.hrcs.common.constants.earlywarn;

public interface WarnSceneFieldConstants {
}
