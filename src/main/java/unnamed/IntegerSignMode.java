/*
 * Selects how the integer codecs treat a field's top bit.
 */
package unnamed;

public enum IntegerSignMode {
    UNSIGNED,
    SIGNED_ONE_COMPLEMENT,
    SIGNED_TWO_COMPLEMENT;
}
