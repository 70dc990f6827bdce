/*
 * Loads the settings-adjustment groups for the configured function and caches them. Each call
 * requires ADJUST support. The first call filters the FT_SETTINGSGROUP key pairs against the
 * session's groups with VisibilityEvaluator, and later calls return the cached list.
 * AvCalcException and DataException are rethrown as EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public class AdjustSettingsGroup extends OpenableFunction implements Module {

	private List cachedGroup = null;
	
	public AdjustSettingsGroup(String name,Settings locale,IdentifiedVariant serviceFact,DataProvider dp) {
		super(name,locale, serviceFact,dp,serviceFact.callbacks);
	}

	@Override
	public final  List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException
	{
		try
		{
			config.requireSupported("ADJUST");
			if (cachedGroup == null)
			{
				
				List ret = session.listKeyPairs(config.name,"FT_SETTINGSGROUP");
				List groups = session.listGroups(config.name);
				// The cache is set only after filtering succeeds, so a failed load is retried on
				// the next call.
				cachedGroup = VisibilityEvaluator.filterVisible(ret, groups, null, config);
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
