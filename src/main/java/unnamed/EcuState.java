/*
 * Serves diagnostic requests once a VCI is connected, as one state of the controller's state
 * machine. Each execute call takes at most one request from the controller's queue and dispatches
 * it by node type. For most types it first calls activateEcu to make the request's ECU current.
 * Results go back through the data store. A VCI error or a VCI state change switches currentState
 * to the VIN or VCI state, which execute then returns. enter builds the ECU map from the attached
 * databases and needs a VCI set through setVci beforehand. exit deactivates the ECUs and clears
 * the map. The lock guards the UUID job maps and the switch of currentState.
 */
package unnamed;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;
import com.bosch.pdu.vci.api.Vci;
import com.bosch.pdu.vci.api.VciState;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class EcuState extends VciConnectedBase implements CllStateListener, VciStateObserver, State {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Returned by execute: this state after enter, replaced by the VIN or VCI state after a VCI
	 * error or VCI state change.
	 */
	private State currentState;
	private Vci vci2;
	/**
	 * ECU of the last activation; dropped to null after an ECU error.
	 */
	private DiagnosticService currentEcu;
	/**
	 * Set on enter and after an ECU error, so the next successful ECU connection reports
	 * ECUCONNECTED exactly once.
	 */
	private boolean needsProgressUpdate;

	ObdAccess ecuDatabase;
	/**
	 * Database name to its providers; enter turns each provider into one EcuAccess keyed by the
	 * provider's name.
	 */
	HashMap ecusByDatabase;
	/**
	 * Time of the first enter only; later entries keep this value.
	 */
	long startTime;
	/**
	 * Milliseconds the last enter took.
	 */
	long connectTime;

	private DataStore responder;
	private ReentrantLock lock;

	/**
	 * ECU name to service, rebuilt on enter and cleared on exit.
	 */
	private HashMap ecus;
	/**
	 * UUID to its recorded job set; readers get copies, so they iterate without holding the lock.
	 */
	private HashMap uuidJobs;
	private Set trackedUuids;

	/**
	 * All three start false here and are changed by applySetting. identifyOnConnect is copied into
	 * each EcuAccess during enter, so a later change only reaches ECUs created by the next enter.
	 */
	boolean resolveEcus;
	boolean identifyOnConnect;
	boolean resolveUuids;

	public EcuState(DiagController handler, DataStore responder) {
		this.handler = handler;
		this.responder = responder;
		resolveEcus = false;
		resolveUuids = false;
		lock = new ReentrantLock();
		ecus = new HashMap();
		uuidJobs = new HashMap();
		trackedUuids = new HashSet();
	}

	// Makes the request's ECU the current one, reconnecting when the ECU or its session changed
	private boolean activateEcu(RequestMessage request) {
		boolean active = false;
		long start = System.currentTimeMillis();
		String ecuId = request.payload.ecuId;
		DiagnosticService previous = currentEcu;
		DiagnosticService ecu = (DiagnosticService) ecus.get(ecuId);
		if (ecu != null) {
			// The same ECU with equal pin settings needs no reconnect; for example, two reads on
			// one ECU with unchanged settings connect only for the first.
			boolean sessionChanged = true;
			currentEcu = ecu;
			if (request.getPinSettings().equals(currentEcu.getSession())) {
				sessionChanged = false;
			}
			if (currentEcu.equals(previous) && !sessionChanged) {
				active = true;
			} else {
				if (previous != null) {
					previous.setActive(false);
				}
				// The previous ECU is deactivated first, then the new one connects over the VCI.
				DiagnosticService.ErrorCode result = currentEcu.executeWithVci(request, vci2);
				if (result.equals(DiagnosticService.ErrorCode.OK)) {
					if (needsProgressUpdate) {
						responder.putInteger("progress", Integer.valueOf(IData.PROGRESS_STATE.ECUCONNECTED.ordinal()));
						needsProgressUpdate = false;
					}
					active = true;
				} else if (result.equals(DiagnosticService.ErrorCode.VCIERROR)) {
					// currentEcu stays set here, but since activateEcu returns false, execute
					// keeps ECUERROR and its error path drops the ECU.
					updateCurrentState();
				} else {
					currentEcu.setActive(false);
					currentEcu = null;
				}
				long elapsed = System.currentTimeMillis() - start;
				// Connect time is stored only when an ECU remains current and is not yet ready.
				if (currentEcu != null && !currentEcu.isReady()) {
					responder.putInteger("connecttime", Integer.valueOf((int) elapsed));
				}
			}
		} else if (ecuId.length() > 0) {
			// An unknown non-empty ECU id is answered with an error and activation fails.
			responder.onResponse(request, null, new NoSuchElementException("Unknown ECU: " + ecuId));
		} else if (previous != null) {
			// An empty id only deactivates the previous ECU and returns false.
			previous.setActive(false);
		}
		return active;
	}

	/**
	 * Copies the UUID keys under the lock so the caller iterates without holding it.
	 */
	private Set getKnownUuids() {
		Set<UUID> uuids = new HashSet<UUID>();
		try {
			lock.lock();
			for (UUID uuid : (Set<UUID>) uuidJobs.keySet()) {
				uuids.add(uuid);
			}
		} finally {
			lock.unlock();
		}
		return uuids;
	}

	/**
	 * Lists each ECU with its database name and link and lets the service add its configuration
	 * fields; the ecus key is left out when there are none.
	 */
	private JSONObject buildEcuList() {
		JSONObject result = new JSONObject();
		JSONArray ecuArray = new JSONArray();
		for (String ecuName : (Set<String>) ecus.keySet()) {
			DiagnosticService ecu = (DiagnosticService) ecus.get(ecuName);
			JSONObject ecuJson = new JSONObject();
			ecuJson.put("dbname", ecu.getName());
			ecuJson.put("link", PathJoiner.join("ecu", ecuName));
			ecu.loadConfig(ecuJson);
			ecu.applyConfig(ecuJson);
			ecu.updateConfig(ecuJson);
			ecu.mergeConfig(ecuJson);
			ecuArray.put(ecuJson);
		}
		result.put("uplink", "/");
		if (ecuArray.length() > 0) {
			result.put("ecus", ecuArray);
		}
		return result;
	}

	/**
	 * Chooses the state for the next execute return: VIN detection when OBD-II use is on,
	 * otherwise VCI connect.
	 */
	private void updateCurrentState() {
		try {
			lock.lock();
			if (handler.obdiiUsage) {
				currentState = handler.vinState;
			} else {
				currentState = handler.vciState;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns a copy of the UUID's jobs, empty when none were recorded.
	 */
	public final Set getJobs(UUID uuid) {
		Set jobs = new HashSet();
		try {
			lock.lock();
			Set stored = (Set) uuidJobs.get(uuid);
			if (stored != null) {
				for (AvRequest val : (Set<AvRequest>) stored) {
					jobs.add(val);
				}
			}
		} finally {
			lock.unlock();
		}
		return jobs;
	}

	@Override
	public final void onStateChanged(CllState state) {
		log.debug("CLL state changed to:" + state);
		// Communication start resets the current ECU.
		if (state.equals(CllState.PDU_CLLST_COMM_STARTED)) {
			if (currentEcu != null) currentEcu.reset();
		}
		// Going offline or online while the ECU runs but is not initialized queues a CLOSEECU
		// request without force, so no duplicate is added while one of that name is pending; a
		// failure to build it is ignored.
		if ((state.equals(CllState.PDU_CLLST_OFFLINE) || state.equals(CllState.PDU_CLLST_ONLINE)) &&
				currentEcu != null && currentEcu.isRunning() && !currentEcu.isInitialized()) {
			log.debug("Closing current ECU connection due to CLL state change");
			BaseInfo name = new BaseInfo("");
			try {
				RequestMessage closeRequest = new RequestMessage(RequestMessage.NodeType.CLOSEECU, "", null, name);
				handler.enqueue(closeRequest, false);
			} catch (RequestException e) {
			}
		}
	}

	@Override
	public final void setVci(Vci newVci) {
		vci2 = newVci;
	}

	@Override
	public final void onStateChange(VciState state) {
		log.info("EcuState received new VciState: {}", state);
		// Either of these VCI states sends the machine to the VIN or VCI state on the next execute
		// return.
		if (state == VciState.PDU_MODST_NOT_READY ||
				state == VciState.PDU_MODST_AVAIL) {
			updateCurrentState();
		}
	}

	/**
	 * Replaces the UUID's jobs; tracked also marks the UUID, and this class has no code that
	 * unmarks it.
	 */
	public final void setJobs(UUID uuid, Set jobs, boolean tracked) {
		try {
			lock.lock();
			uuidJobs.put(uuid, jobs);
			if (tracked) {
				trackedUuids.add(uuid);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Driven by the scanuuid setting; this sets the data store's flag, not this state's own
	 * connected field.
	 */
	public final void setEnabled(boolean enabled) {
		responder.connected = enabled;
	}

	@Override
	public final State execute() {
		// The timeout is reset to 5 on every call.
		timeout = 5L;
		RequestMessage request = null;
		try {
			boolean queueEmpty = handler.requests.peek() == null;
			// With an empty queue the data store is flagged pending and told it is idle before
			// takeRequest waits up to 100 ms.
			if (queueEmpty) {
				DataStore store = responder;
				store.pending.set(true);
				store.listener.onIdle();
			}
			request = handler.takeRequest();
		} catch (InterruptedException e) {
		}

		// An interrupt leaves request null, so the call just returns currentState.
		if (request != null) {
			// Starts as ECUERROR, so every branch whose activateEcu fails, and CLOSEECU, which
			// never sets it, reaches the ECU error handling below; for CLOSEECU this drops the ECU
			// it has just activated.
			DiagnosticService.ErrorCode errorCode = DiagnosticService.ErrorCode.ECUERROR;
			RequestMessage.NodeType type = request.type;
			if (type == RequestMessage.NodeType.AV) {
				try {
					if (activateEcu(request)) {
						DiagnosticService.Response2 response = currentEcu.executeRead(request);
						errorCode = response.status;
						if (errorCode.equals(DiagnosticService.ErrorCode.OK)) {
							JSONObject payload = response.payload;
							// A child AV request records its job under the UUID unless the UUID is
							// tracked and the ECU is ready. If the ECU is not connected, the
							// answer carries a null payload.
							if (request.parent != null) {
								if (currentEcu.isConnected()) {
									AvRequest value = (AvRequest) request.payload;
									UUID uuid = value.uuid;
									if (!isTracked(uuid) || !currentEcu.isReady()) {
										HashSet jobs = new HashSet();
										jobs.add(value);
										setJobs(uuid, jobs, true);
									}
								} else {
									payload = null;
								}
							}
							this.responder.onResponse(request, payload, null);
						}
					}
					// A failed top-level read notifies by its name text, and the shared error path
					// below notifies again by request name.
					if (errorCode != DiagnosticService.ErrorCode.OK && request.parent == null) {
						String nameText = ((AvRequest) request.payload).getNameText();
						this.responder.notifyListener(nameText);
					}
				} catch (JSONException e) {
				}
			} else if (type == RequestMessage.NodeType.AVGROUP) {
				if (activateEcu(request)) {
					DiagnosticService.Response2 response = currentEcu.executeTransfer(request);
					errorCode = response.status;
					if (errorCode.equals(DiagnosticService.ErrorCode.OK)) {
						responder.onResponse(request, response.payload, null);
					}
				}
			} else if (type == RequestMessage.NodeType.AVLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeWrite(request);
				}
			} else if (type == RequestMessage.NodeType.AVGROUPLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeIo(request);
				}
			} else if (type == RequestMessage.NodeType.AVUUIDLIST) {
				JSONObject result = new JSONObject();
				result.put("uplink", "/");
				JSONArray avs = new JSONArray();
				result.put("avs", avs);
				// Collects the recorded jobs of every known UUID into the avs array.
				for (UUID uuid : (Set<UUID>) getKnownUuids()) {
					for (AvRequest value : (Set<AvRequest>) handler.ecuState.getJobs(uuid)) {
						avs.put(value.toJson());
					}
				}
				handler.responder.onResponse(request, result, null);
			} else if (type == RequestMessage.NodeType.ADJUSTLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeQuery(request);
				}
			} else if (type == RequestMessage.NodeType.INFORMATIVEIDENT) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeDiagnostic(request);
				}
			} else if (type == RequestMessage.NodeType.FNTESTLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeRoutine(request);
				}
			} else if (type == RequestMessage.NodeType.SPECIALFUNCLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeControl(request);
				}
			} else if (type == RequestMessage.NodeType.ACTUATORS) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeSecurity(request);
				}
			} else if (type == RequestMessage.NodeType.DTCLIST) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeClear(request);
				}
			} else if (type == RequestMessage.NodeType.DTC) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeStart(request);
				}
			} else if (type == RequestMessage.NodeType.SERVICE) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeStop(request);
				}
			} else if (type == RequestMessage.NodeType.ECULIST) {
				errorCode = DiagnosticService.ErrorCode.OK;
				responder.onResponse(request, buildEcuList(), null);
			} else if (type == RequestMessage.NodeType.VCI) {
				errorCode = DiagnosticService.ErrorCode.OK;
				VciStatus vciStatus = new VciStatus(vci2);
				responder.onResponse(request, vciStatus.toJson(), null);
			} else if (type == RequestMessage.NodeType.SENSORS) {
				SensorAccess sensorAccess = new SensorAccess(handler, vci2, responder);
				errorCode = sensorAccess.sendSensors(request);
			} else if (type == RequestMessage.NodeType.SENSOR) {
				SensorAccess sensorAccess = new SensorAccess(handler, vci2, responder);
				errorCode = sensorAccess.readSensor(request);
				if (errorCode != DiagnosticService.ErrorCode.OK && request.parent == null) {
					SensorItem item = (SensorItem) request.payload;
					responder.notifyListener(item.sensorDesc.getText());
				}
			} else if (type == RequestMessage.NodeType.VIN) {
				errorCode = DiagnosticService.ErrorCode.OK;
				VinInfo info = new VinInfo("OBDII", responder);

				JSONObject json = new JSONObject();
				json.put("uplink", "/");
				// The vin key is omitted when no VIN was found.
				if (info.vin != null) {
					json.put("vin", info.vin);
				}
				responder.onResponse(request, json, null);
			} else if (type == RequestMessage.NodeType.SEQUENCE) {
				if (activateEcu(request)) {
					currentEcu.checkAccess(request, handler);
					errorCode = DiagnosticService.ErrorCode.OK;
				}
			} else if (type == RequestMessage.NodeType.ACTUATOR) {
				if (activateEcu(request)) {
					currentEcu.canWrite(request, handler);
					errorCode = DiagnosticService.ErrorCode.OK;
				}
			} else if (type == RequestMessage.NodeType.ECUFEATURES) {
				if (activateEcu(request)) {
					JSONObject features = new JSONObject();
					currentEcu.saveConfig(features);
					responder.onResponse(request, features, null);
					errorCode = DiagnosticService.ErrorCode.OK;
				}
			} else if (type == RequestMessage.NodeType.TEMPUUID) {
				// Answered through reportError; the code is set to OK so the error path below does
				// not also run.
				handler.reportError(request, new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "Not in a sequence right now"));
				errorCode = DiagnosticService.ErrorCode.OK;
			} else if (type == RequestMessage.NodeType.DTCSCLEAR) {
				if (activateEcu(request)) {
					// The UUID's stored session is cleared before the request runs.
					handler.urlResolver.putSession(request.uuid, null);
					errorCode = currentEcu.executeRequest(request);
				}
			} else if (type == RequestMessage.NodeType.CLOSEECU) {
				activateEcu(request);
			} else if (type == RequestMessage.NodeType.CONFIRMATION) {
				if (activateEcu(request)) {
					errorCode = currentEcu.executeUpload(request);
				}
			}

			// Any non-OK code notifies by request name. A VCI error switches state. An ECU error
			// resets progress to IDLE, arms the ECUCONNECTED update and drops the current ECU.
			if (errorCode != DiagnosticService.ErrorCode.OK) {
				responder.notifyListener(request.name);
				if (errorCode == DiagnosticService.ErrorCode.VCIERROR) {
					updateCurrentState();
				}
				if (errorCode == DiagnosticService.ErrorCode.ECUERROR) {
					responder.putInteger("progress", Integer.valueOf(IData.PROGRESS_STATE.IDLE.ordinal()));
					needsProgressUpdate = true;
					if (currentEcu != null) {
						currentEcu.setActive(false);
						currentEcu = null;
					}
				}
			}
		}
		return currentState;
	}

	public final boolean isTracked(UUID uuid) {
		try {
			lock.lock();
			return trackedUuids.contains(uuid);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void enter() throws InitException {
		log.info("Entering ECU state");
		long enterTime = System.currentTimeMillis();
		if (startTime == 0L) {
			startTime = enterTime;
		}
		// Without a VCI from setVci the state cannot start and throws InitException.
		if (vci2 == null) {
			throw new InitException("No VCI available");
		} else {
			EcuAccess ecuAccess;
			// The OBDII entry and the database ECUs are added only when ecusByDatabase exists.
			if (ecusByDatabase != null) {
				if (ecuDatabase != null) {
					ecus.put("OBDII", ecuDatabase);
				}

				// ECUs with the same name across databases overwrite each other, and the last one
				// iterated wins.
				for (String database : (Set<String>) ecusByDatabase.keySet()) {
					List<DataProvider> providers = (List<DataProvider>) ecusByDatabase.get(database);
					for (DataProvider provider : providers) {
						String ecuName = provider.getName();
						log.debug("Using ECU {} from DB {}", ecuName, database);
						ecuAccess = new EcuAccess(handler, database, ecuName, provider, vci2, responder);
						ecuAccess.releaseOnClose = identifyOnConnect;
						ecus.put(ecuName, ecuAccess);
					}
				}
			}

			if (ecuDatabase != null) {
				ecuDatabase.parseProtocols();
			}

			// From here execute returns this state until a VCI error or a VCI state change.
			currentState = this;
			vci2.addListener((VciStateObserver) this);
			vci2.addCllStateListener((CllStateListener) this);

			responder.putInteger("progress", Integer.valueOf(IData.PROGRESS_STATE.IDLE.ordinal()));
			needsProgressUpdate = true;
			responder.clearPending();
			connected = true;
			// connectTime covers only the work done inside this method.
			connectTime = System.currentTimeMillis() - enterTime;
		}
	}

	@Override
	public final void exit() {
		connected = false;

		if (currentEcu != null) {
			currentEcu.setActive(false);
			currentEcu = null;
		}
		// Every ECU is marked active before the map is cleared.
		for (String ecuName : (Set<String>) ecus.keySet()) {
			((DiagnosticService) ecus.get(ecuName)).setActive(true);
		}
		ecus.clear();

		if (vci2 != null) {
			vci2.removeListener(this);
		}
		// Progress falls back to NOTREADY, and pending data-store entries are cleared as on enter.
		responder.putInteger("progress", Integer.valueOf(IData.PROGRESS_STATE.NOTREADY.ordinal()));
		responder.clearPending();
	}

	@Override
	public final State getFallback() {
		return handler.vciState;
	}

	/**
	 * Finds the current ECU's name by linear search; empty when no ECU is current.
	 */
	public final String getLink() {
		String link;
		for (String ecuName : (Set<String>) ecus.keySet()) {
			if (((DiagnosticService) ecus.get(ecuName)).equals(currentEcu)) {
				link = PathJoiner.join("ecu", ecuName);
				return link;
			}
		}
		link = "";
		return link;
	}
}
