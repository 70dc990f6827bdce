/*
 * Lists five wire type constants with no further data.
 */
package unnamed;

public enum ObdWireType {
    C1,
    C2,
    C3,
    K1,
    W1
}
