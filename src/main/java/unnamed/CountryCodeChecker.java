/*
 * A CodeFilter that accepts only the codes listed for one country. The constructor reads
 * countrycodes.properties from the class path once and keeps each matching code in a set, so
 * accept is only a set lookup.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.HashSet;

public class CountryCodeChecker implements CodeFilter {

	private Logger logger = LoggerFactory.getLogger(getClass());
	private HashSet codes = new HashSet();
	String country;

	public CountryCodeChecker(String country) {
		this.country = country;
		try {
			DataItem obdCodes = new ClassPathRoot(getClass().getClassLoader())
					.getChild("countrycodes.properties").open();
			String codeInfo = obdCodes.readText();
			obdCodes.close();
			String[] lines = codeInfo.split("\n");
			for (String line : lines) {
				String trim[] = line.split("=");
				// Lines without exactly one "=" are skipped. The match is a substring test, so
				// "P0100=DE,FR" is kept for country "FR".
				if (trim.length == 2) {
					String code = trim[0].trim();
					String coodeCountries = trim[1];
					if (coodeCountries.contains(country)) {
						codes.add(code);
					}
				}
			}
		} catch (IOException e) {
			// If reading fails, the set stays empty, so accept returns false for every code.
			logger.error("Could not load countrycodes", e);
		}
	}

	@Override
	public final boolean accept(String code) {
		return codes.contains(code);
	}
}
