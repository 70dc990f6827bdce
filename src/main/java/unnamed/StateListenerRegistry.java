/*
 * Holds CllStateListener objects in insertion order; AbstractCll.setState notifies each of them on
 * every state change.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class StateListenerRegistry {

	final Logger log = LoggerFactory.getLogger(getClass());
	List listeners = new ArrayList();

	/**
	 * Fügt einen weiteren StateListener hinzu.
	 */
	public final void addListener(CllStateListener stateListener) {
		listeners.add(stateListener);
	}
	
}
