package unnamed;

/**
 * Bitwise OR of two integer operands; fields, reading and equality as in BinaryRefNode (AND).
 */
public class BitOrTerm extends BinaryRefNode {
}
