/*
 * Brings up a VCI and hands it to the next state. Each execute releases any previous VCI and
 * creates one through the controller's factory, with type 1 falling back to a dummy. It connects
 * the VCI only when vciControl is on, then returns the VIN or ECU state with the VCI set. Without
 * a VCI, or on a VciException, it returns itself with timeout 3000.
 */
package unnamed;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.IVciFactory;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.VciImpl;

import org.slf4j.Logger;

import java.io.IOException;
import java.io.PrintStream;

public class VciConnectState extends VciConnectedBase implements CllStateListener, State {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private int connectAttempts;
	private DataStore responder;

	public VciConnectState(DiagController handler, DataStore responder) {
		this.handler = handler;
		this.responder = responder;
	}

	/**
	 * Disconnects and closes only when this side controls the VCI, but always drops the reference.
	 */
	private void disconnectVci() {
		if (handler.vciControl && vci != null) {
			try {
				vci.disconnect();
			}
			finally {
				vci.close();
			}
		}
		vci = null;
	}

	@Override
	public final void onStateChanged(CllState state) {
		log.debug("CLL state changed to {}", state);
	}

	@Override
	public final State execute() throws InterruptedException {
		State next = this;
		PrintStream console = CapturedOutput.getInstance().printStream;

		timeout = 3000L;

		disconnectVci();
		responder.putInteger("progress", IData.PROGRESS_STATE.DISCONNECTED.ordinal());
		IVciFactory factory = handler.vciFactory;
		int vciType = handler.vciType;

		try {
			if (factory != null) {
				vci = factory.createVci(vciType, console);
			}
			if (vci == null && vciType == 1) {
				vci = new VciImpl(new DummyVci());
			}
			if (vci == null) {
				return next;
			}
			vci.addCllStateListener(this);
			responder.putInteger("progress", IData.PROGRESS_STATE.VCICONNECTING.ordinal());
			if (handler.vciControl) {
				this.connectAttempts = connectAttempts + 1;
				log.info("Connecting VCI ...(" + connectAttempts + ")");
				this.vci.connect();
			} else {
				log.info("Re-using already connected VCI");
			}
			responder.putInteger("progress", IData.PROGRESS_STATE.VCICONNECTED.ordinal());
			if (handler.obdiiUsage) {
				next = handler.vinState;
				((VinDetectState) next).setVci(vci);
			} else {
				next = handler.ecuState;
				((EcuState) next).setVci(vci);
			}
			// After success the timeout drops from 3000 to 10.
			timeout = 10L;
		}
		catch (VciException e) {
			next = this;
			log.error("Could not create VCI", e);
			e.printStackTrace(console);
		}
		return next;
	}

	@Override
	public final void enter() {
		disconnectVci();
		timeout = 20L;
	}

	@Override
	public final void exit() {
	}

	@Override
	public final State getFallback() {
		// Releases the VCI and offers no further fallback state.
		disconnectVci();
		return null;
	}
}
