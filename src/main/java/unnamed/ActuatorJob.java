/*
 * Runs a named sequence on a fresh SequenceEngine for each call, either to the end (execute) or
 * step by step (check). Before the start, each entry of inputs is set as an engine variable and
 * confirmed is passed as the engine's paused flag. engine holds the active engine so setResponse
 * and dispose can reach it. execute clears it when the sequence returns or throws; check leaves it
 * set while the caller polls.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActuatorJob implements Session {

	private TextReference info = null;
	private Variant services;
	private Settings sessionInfo;
	private DataProvider context;
	private String name;
	private ExtensionManager resources;

	/**
	 * Volatile, and read once into a local by setResponse and dispose.
	 */
	volatile SessionControl engine = null;
	boolean confirmed=false;

	private Map inputs;
	
	public ActuatorJob(String name, TextReference info,
			DataProvider caps,Variant svc,Settings sess,ExtensionManager res) {
		this.name=name;
		this.info = info;
		context=caps;
		services=svc;
		sessionInfo=sess;
		inputs = new HashMap();
		resources=res;
	}

	private SequenceEngine createEngine(Listener handler) {
		return new SequenceEngine(context, handler,services,sessionInfo,resources);
	}

	@Override
	public final TextReference getName() {
		return info;
	}

	@Override
	public final void setResponse(Interaction resp) throws EngineException {
		SessionControl current = engine;
		if (current != null) {
			current.handleInteractionResponse(resp);
		}
	}

	@Override
	public final void execute(Listener handler) throws VciException, InterruptedException,
			ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		// Assigned before startSequence runs, so dispose can interrupt that call.
		engine = createEngine(handler);
		try {
			if(inputs.size() > 0) {
				Set ks = inputs.keySet();
				Iterator i = ks.iterator();
				while(i.hasNext()) {
					String key = (String)i.next();
					TermValue val = (TermValue)inputs.get(key);
					engine.setVariable(key,val);
				}
			}
			engine.setPaused(confirmed);
			engine.startSequence(name);
		} finally {
			// Cleared even on an exception, so later responses and dispose calls do nothing.
			engine = null;
		}
	}

	@Override
	public final Check check(Listener channel) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
		Check ret=null;
		engine=createEngine(channel);
		if(inputs.size() > 0) {
			Set ks = inputs.keySet();
			Iterator i = ks.iterator();
			while(i.hasNext()) {
				String key = (String)i.next();
				TermValue val = (TermValue)inputs.get(key);
				engine.setVariable(key,val);
			}
		}
		engine.setPaused(confirmed);
		// Returns the sequence's step check; engine stays assigned so responses still reach it
		// during polling.
		ret=engine.stepFromSequence(name);
		return ret;
	}

	@Override
	public final void dispose() {
		SessionControl current = engine;
		if (current != null) {
			current.interrupt();
		}
	}

}
