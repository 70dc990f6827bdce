package unnamed;

/**
 * Bitwise XOR of two integer operands; fields, reading and equality as in BinaryRefNode (AND).
 */
public class BitXorTerm extends BinaryRefNode {
}
