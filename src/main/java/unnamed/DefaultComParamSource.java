/*
 * Both lookups start from the service's pduRequest and return an empty or null result, rather than
 * throwing, when that data is absent.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Reads the ComParam set and the URIDs of a service from the ECU data.
 */
public class DefaultComParamSource implements ComParamSource
{
	private Logger logger = LoggerFactory.getLogger(getClass());
	private DataProvider ecu;

	public DefaultComParamSource(DataProvider ecu)
	{
		this.ecu = ecu;
	}

	/**
	 * Takes the first catalog config whose name equals the request's name. With no request, no
	 * name or no match it returns null, not an empty list.
	 */
	@Override
	public final ComParamList getComParamSet(CompositeRecord service)
	{
		PduRequest info = service.pduRequest;
		PduListRecord jobList = null;
		if (info != null && info.name != null)
		{
			for (PduListRecord needle : (List<PduListRecord>) ecu.getCatalog().configs)
			{
				if (needle.name.equals(info.name))
				{
					jobList = needle;
					break;
				}
			}
		}
		ComParamList comParamList;
		if (jobList != null)
		{
			logger.info("Found comparamset for service, converting them to a ComParamList");
			comParamList = ComParamUtil.fromList(jobList.entries);
		}
		else
		{
			comParamList = null;
		}
		return comParamList;
	}

	/**
	 * Each argument string is parsed as a decimal int, and strings that fail to parse are logged
	 * and skipped. Example: args "12", "x", "7" give 12 and 7. The returned view cannot be
	 * modified, and a null service gives an empty collection.
	 */
	@Override
	public final Collection getUrids(CompositeRecord service)
	{
		List urids = new ArrayList();
		if (service != null)
		{
			PduRequest info = service.pduRequest;
			if (info != null && info.args != null)
			{
				List listOfUrids = info.args;
				for (String urid : (List<String>) listOfUrids)
				{
					try
					{
						urids.add(Integer.parseInt(urid));
					}
					catch (NumberFormatException e)
					{
						logger.error("Wrong URID \'{}\' could not converted to integer. Ignoring the same", urid);
					}
				}
			}
		}
		return Collections.unmodifiableCollection(urids);
	}

}
