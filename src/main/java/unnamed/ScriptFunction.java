/*
 * Common base type for the script functions; it adds no members of its own to Invocable.
 */
package unnamed;

public abstract class ScriptFunction implements Invocable {
}
