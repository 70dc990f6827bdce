/*
 * Gives access to the actuators of a function as runnable sessions. createTask builds an
 * ActuatorJob with a text reference for the key only when the session finds a code for that key
 * under the config name, and returns null otherwise. Opening and closing the function need no
 * work.
 */
package unnamed;

import java.util.List;

public class ActuatorGroup extends OpenableFunction implements SequenceService {

	private List cachedGroup = null;
	private ExtensionManager resources;
	
	public ActuatorGroup(String name,Settings locale,IdentifiedVariant serviceFact,DataProvider dp,ExtensionManager res) {
		super(name,locale, serviceFact,dp,res);
		resources=res;
	}

	@Override
	public final Session createTask(String key) {
		Session result;
		// Returns null when findCode finds nothing for the key under config.name.
		if (session.findCode(key,config.name) != null)
		{
			TextReference nfo = ReferenceFactory.createReference(serviceProvider, session, key);
			result = new ActuatorJob(key,nfo,session,config,serviceProvider,resources);
		}
		else
		{
			result = null;
		}

		return result;
	}

	@Override
	protected final void openFunction()
	{
		
	}

	@Override
	protected final void closeFunction()
	{
	}

}
