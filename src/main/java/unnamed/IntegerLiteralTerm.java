package unnamed;

/**
 * An integer literal; text is decimal or "0x" hex.
 */
public class IntegerLiteralTerm extends TextTerm {
}
