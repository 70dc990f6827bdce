/*
 * Settings on top of a data root provider: properties, a debug flag, a locale, plus key
 * translation and value formatting.
 */
package unnamed;

import java.util.Locale;
import java.util.Properties;

public abstract interface Settings extends DataRootProvider {
	public abstract Properties getProperties();

	public abstract boolean isDebug();

	public abstract Locale getLocale();

	public abstract String translate(String key);

	public abstract String format(CountedValue value);
}
