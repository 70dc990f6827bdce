/*
 * NullableInteger subclass that adds no fields, so the inherited deserialization, equality and
 * hash apply unchanged.
 */
package unnamed;

public class IntegerValue extends NullableInteger {
}
