package com.bosch.diax.controller.android;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bosch.diax.controller.api.IVciFactory;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

import unnamed.DataStore;
import unnamed.DiagController;
import unnamed.DiaxServiceBinder;
import unnamed.InitException;
import unnamed.Lifecycle;
import unnamed.LoggerFactory;
import unnamed.Obd2DbUtil;
import unnamed.RequestMessage;
import unnamed.DefaultSettings;
import unnamed.SqlDtcDatabase;
import unnamed.SqlTextResolver;
import unnamed.SqliteConnection;
import unnamed.State;

/**
 * The DiAx data service: it runs the diagnostic engine (a {@link DiagController} and its state
 * machine) in a thread of its own and serves it to the app through two bindings, "DATA" (the
 * {@link DiaxServiceBinder}: requests and the stored values) and "MSG" (a Messenger: clients
 * register and are told of new data, idle, a lost VCI, missing items and the service's state).
 * The start intent carries the settings that {@link DiaxController#startDiaxService} stored.
 */
public class DiaxService extends Service {

	/** Extras of the start intent and of the messages sent to clients. */
	public enum ExtraKey { CMD, PARAMETERS, KEY }

	/** Commands: START and RESTART as the start intent's CMD, REGISTER and DEREGISTER as messages. */
	public enum Command { START, RESTART, REGISTER, DEREGISTER }

	/** Actions given as the start intent's CMD; HOLD stops the engine until the next RESTART. */
	public enum Action { START, RESTART, HOLD }

	// Message codes sent to the registered clients (see DiaxController.handleMessage).
	static final int MSG_DATA = 1;
	static final int MSG_IDLE = 2;
	static final int MSG_VCI_LOST = 3;
	static final int MSG_MISSING_ITEM = 4;
	static final int MSG_ACTIVE = 5;
	static final int MSG_INACTIVE = 6;

	private static final String OBD_DATABASE = "obd2db.sqlite";

	private final Logger log = LoggerFactory.getLogger(getClass());

	/** The registered clients; they outlive a restart of the engine. */
	final List<Messenger> clients = new CopyOnWriteArrayList<Messenger>();

	private Session session;
	private Messenger messenger;
	private DiaxServiceBinder binder;
	private Intent lastStart;

	/**
	 * One run of the engine: the controller, its data store and the thread that drives its states.
	 */
	public static final class Session implements Lifecycle, Runnable {

		final DiaxService service;
		/** The clients that receive this session's messages. */
		public final List<Messenger> entries;
		public final DataStore data;
		final DiagController controller;
		private Thread thread;
		private volatile boolean running;

		Session(DiaxService service) {
			this.service = service;
			this.entries = service.clients;
			this.controller = new DiagController(new DefaultSettings(false), this);
			this.data = this.controller.responder;
		}

		/** Passes a request URL to the engine and waits up to timeout ms for its answer. */
		public JSONObject request(String uri, JSONObject json, long timeout) throws RequestException {
			if (!this.running) {
				throw new RequestException(RequestException.ReqExCode.CONTROLLER_NOT_RUNNING, "DiaX engine not running");
			}
			return this.controller.requestUrl(uri, json, timeout);
		}

		final void start() {
			this.running = true;
			this.thread = new Thread(this, "DiaxEngine");
			this.thread.start();
		}

		final void stop() {
			this.running = false;
			if (this.thread != null) {
				this.thread.interrupt();
				try {
					this.thread.join(2000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				this.thread = null;
			}
		}

		final boolean isRunning() {
			return this.running;
		}

		/**
		 * Drives the state machine: the current state's execute gives the next state; on a change
		 * the old one is left and the new one entered (its fallback, or the start state, when that
		 * fails); between steps the thread waits the state's timeout.
		 */
		@Override
		public void run() {
			State start = this.controller.getStartState();
			State state = start;
			open();
			try {
				state.enter();
				while (this.running) {
					State next = state.execute();
					if (next == null) {
						next = start;
					}
					if (next != state) {
						state.exit();
						if (next == start && state != start) {
							this.service.send(MSG_VCI_LOST, null);
						}
						try {
							next.enter();
						} catch (InitException e) {
							this.service.log.error("Could not enter state " + next, e);
							State fallback = next.getFallback();
							next = fallback != null ? fallback : start;
							next.enter();
						}
						state = next;
					}
					Thread.sleep(Math.max(state.getTimeout(), 1L));
				}
			} catch (InterruptedException e) {
				// stop() ends the loop
			} catch (InitException e) {
				this.service.log.error("DiaX engine could not start", e);
			} finally {
				state.exit();
				state.getFallback();
				this.running = false;
				close();
			}
		}

		@Override
		public void open() {
			this.service.send(MSG_ACTIVE, null);
		}

		@Override
		public void openNamed(String name) {
			this.service.send(MSG_MISSING_ITEM, name);
		}

		@Override
		public void close() {
			this.service.send(MSG_INACTIVE, null);
		}

		@Override
		public void closeNamed(String name) {
			this.service.send(MSG_DATA, name);
		}

		@Override
		public void onIdle() {
			this.service.send(MSG_IDLE, null);
		}
	}

	/** The session now running, or null. */
	public static Session getSession(DiaxService service) {
		return service.session;
	}

	/** True while the engine of the service runs. */
	public static boolean isReady(DiaxService service) {
		Session current = service.session;
		return current != null && current.isRunning();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.binder = new DiaxServiceBinder(this);
		this.messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onClientMessage(msg);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		if ("MSG".equals(intent.getType())) {
			return this.messenger.getBinder();
		}
		return this.binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			intent = this.lastStart;
		}
		if (intent != null) {
			int cmd = intent.getIntExtra(ExtraKey.CMD.name(), Command.START.ordinal());
			if (cmd == Action.HOLD.ordinal()) {
				stopEngine();
				// the engine has let go of the dongle, which the client that holds it may now use
				send(MSG_VCI_LOST, null);
			} else if (cmd == Command.RESTART.ordinal()) {
				this.lastStart = intent;
				stopEngine();
				startEngine(intent);
			} else if (cmd == Command.START.ordinal()) {
				this.lastStart = intent;
				if (!isReady(this)) {
					startEngine(intent);
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopEngine();
		super.onDestroy();
	}

	final void onClientMessage(Message msg) {
		if (msg.what == Command.REGISTER.ordinal()) {
			if (msg.replyTo != null && !this.clients.contains(msg.replyTo)) {
				this.clients.add(msg.replyTo);
			}
			if (isReady(this)) {
				sendTo(msg.replyTo, MSG_ACTIVE, null);
			}
		} else if (msg.what == Command.DEREGISTER.ordinal()) {
			this.clients.remove(msg.replyTo);
			if (msg.arg1 == 1) {
				stopEngine();
				stopSelf();
			}
		}
	}

	private void startEngine(Intent intent) {
		Session newSession = new Session(this);
		DiagController controller = newSession.controller;
		controller.vciType = intent.getIntExtra("vciid", 0);
		String factoryName = intent.getStringExtra("vcifactoryclassname");
		if (factoryName != null && factoryName.length() > 0) {
			try {
				controller.vciFactory = (IVciFactory) Class.forName(factoryName).newInstance();
			} catch (Exception e) {
				this.log.error("Could not create the VCI factory " + factoryName, e);
			}
		}
		controller.loadSettings(readSettings(intent));
		try {
			SqliteConnection obdDatabase = new SqliteConnection(this, OBD_DATABASE, Obd2DbUtil.loadSqlProperties());
			controller.attachObdDatabase(new SqlDtcDatabase(obdDatabase), new SqlTextResolver(false, obdDatabase));
		} catch (Exception e) {
			this.log.error("Could not open the OBD-II database", e);
		}
		// the requests still queued for the engine this one replaces (it takes them up once it has
		// connected the car) are asked of this one: no queued request is lost to a restart
		if (this.session != null) {
			try {
				for (RequestMessage request; (request = this.session.controller.takeRequest()) != null; ) {
					controller.enqueue(request, false);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		this.session = newSession;
		newSession.start();
	}

	private void stopEngine() {
		Session old = this.session;
		if (old != null) {
			old.stop();
		}
	}

	/**
	 * The engine's settings from the start intent: language, database filter and key, and the
	 * "key\tvalue" entries of PARAMETERS.
	 */
	private static Properties readSettings(Intent intent) {
		Properties properties = new Properties();
		String[] plain = { "language", "dbfilter", "dbkey" };
		for (String key : plain) {
			String value = intent.getStringExtra(key);
			if (value != null) {
				properties.setProperty(key, value);
			}
		}
		ArrayList<String> params = intent.getStringArrayListExtra(ExtraKey.PARAMETERS.name());
		if (params != null) {
			for (String entry : params) {
				int tab = entry.indexOf('\t');
				if (tab > 0) {
					properties.setProperty(entry.substring(0, tab), entry.substring(tab + 1));
				}
			}
		}
		return properties;
	}

	final void send(int what, String key) {
		for (Messenger client : this.clients) {
			sendTo(client, what, key);
		}
	}

	private void sendTo(Messenger client, int what, String key) {
		if (client == null) {
			return;
		}
		Message message = Message.obtain(null, what);
		if (key != null) {
			Bundle data = new Bundle();
			data.putString(ExtraKey.KEY.name(), key);
			message.setData(data);
		}
		try {
			client.send(message);
		} catch (RemoteException e) {
			this.clients.remove(client);
		}
	}

}
