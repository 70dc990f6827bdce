/*
 * Loads the function-test groups for the configured function and caches them. Each call requires
 * FNTEST support. The first call filters the FT_FUNKTIONSTESTGROUP key pairs against the session's
 * groups with VisibilityEvaluator, and later calls return the cache. AvCalcException and
 * DataException become EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public class FunctionTestGroup extends OpenableFunction implements FunctionTestService {

	private List cachedGroup = null;
	
	public FunctionTestGroup(String localeId,Settings locale,IdentifiedVariant serviceFact,DataProvider dp) {
		super(localeId,locale, serviceFact,dp,serviceFact.callbacks);
	}

	@Override
	public final List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException
	{
		try
		{
			config.requireSupported("FNTEST");
			if (cachedGroup == null)
			{
				// Here groups holds the key pairs and ret holds the session groups; the filter
				// still receives key pairs first.
				List groups = session.listKeyPairs(config.name,"FT_FUNKTIONSTESTGROUP");
				List ret = session.listGroups(config.name);
				cachedGroup = VisibilityEvaluator.filterVisible(groups, ret, null, config);
			}
			return cachedGroup;

		}
		catch (AvCalcException e)
		{
			throw new EngineException(e);
		}
		catch (DataException e)
		{
			throw new EngineException(e);
		}
	}
}
