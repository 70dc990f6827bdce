/*
 * Settings with fixed defaults: US locale, an empty Properties, a default config source and a file
 * data root at a fixed temp directory. Only the debug flag comes from the caller, through the
 * single public constructor.
 */
package unnamed;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

public class DefaultSettings implements Settings {
	private boolean debug;
	
	private Properties properties;
	
	private Locale locale;
	
	private DataRoot rootB = null;

	private DataRoot cacheDir = null;
	
	private DataRoot rootD = null;
	
	private DataRoot rootE = null;
	
	private ConfigSource source;

	public DefaultSettings(boolean debug) {
		this(debug, Locale.US);
	}

	private DefaultSettings(boolean d, Locale locale) {
		this(d, locale, new DefaultConfigSource());
	}

	private DefaultSettings(boolean d, Locale locale, ConfigSource source) {
		this.debug = d;
		this.locale = locale;
		this.source = source;
		this.properties = new Properties();
		// getRoot returns this root; the other three roots are set to null.
		this.cacheDir = new FileDataRoot(new File("c:\\temp"));
		this.rootB = null;
		this.rootD = null;
		this.rootE = null;
	}

	@Override
	public String format(CountedValue value) {
		// Returning null makes ValueImpl keep the raw profile text instead of a formatted one.
		return null;
	}

	@Override
	public String translate(String key) {
		// Returning null makes ValueImpl show an '@' key as it stands.
		return null;
	}

	@Override
	public final DataRoot getRoot() {
		return this.cacheDir;
	}

	@Override
	public final boolean isDebug() {
		return this.debug;
	}

	@Override
	public final Properties getProperties() {
		return this.properties;
	}

	@Override
	public final Locale getLocale() {
		return this.locale;
	}

}
