/*
 * Exposes a DataSource through a single getter.
 */
package unnamed;

public interface ResourceHolder {
	DataSource getContext();
}
