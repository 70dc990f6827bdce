package com.bosch.diax.controller.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.IDataUpdate;
import com.bosch.diax.controller.api.IServiceStatus;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONObject;

import java.util.ArrayList;
import java.util.Properties;

import unnamed.IDataAccess;
import unnamed.DiaxServiceConnection;
import unnamed.DiaxDataAdapter;

/**
 * Interface to the DiAx service.
 */
public class DiaxController extends Handler implements ServiceConnection {
	
	/**
	 * setLanguage stores the constant's name (for example "de"), not this code; getLanguage falls
	 * back to "de" when nothing is stored.
	 */
	public enum Language  {
		de("deu"),	
		en("eng"),
		fr("fra"),
		sv("sv"),
		no("nor"),
		da("dk"),
		fi("fin");
				
		private String code;
		Language(String code) { this.code = code; }
	}

	private IDataUpdate dataUpdateListener;
	private IServiceStatus statusListener;
	private Messenger replyMessenger;
	/**
	 * Volatile because request() reads it on the caller's thread while setRemoteController can
	 * assign it elsewhere; null makes request() return null.
	 */
	private volatile IDataAccess remoteController;
	private Messenger serviceMessenger;
	private ServiceConnection dataServiceConnection;
	private IData dataCallback;
	/**
	 * Set only when connect() had to start the service, so onStarted fires once, on the next
	 * "service active" message.
	 */
	private boolean starting;
	private boolean connected;
	/**
	 * Cleared by connect(); restart() sends it as the "classname" extra, which is left out while
	 * it is null.
	 */
	public Class serviceClass;
	public Properties extraParameters;
	
	/**
	 * Constructor
	 * @param dataUpdateListener To listen for updated data.
	 * @param statusListener To listen for changes in the data service.
	 */
	public DiaxController(IDataUpdate dataUpdateListener, IServiceStatus statusListener) {
		this.dataUpdateListener = dataUpdateListener;
		this.statusListener = statusListener;
		// Wraps this handler so replies from the service arrive in handleMessage; it is the
		// replyTo of REGISTER and DEREGISTER.
		replyMessenger = new Messenger(this);
		dataServiceConnection = new DiaxServiceConnection(this);
		dataCallback = new DiaxDataAdapter(this);
		
	}
	
	/**
	 * Returns the stored Id of the VCI.
	 * @param context The context to access the shared preferences.
	 */
	public static int getVciId(Context context) {
		// Defaults to 1 when nothing is stored; setVciFactoryClass switches it to 3.
		return context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE).getInt("vciid", 1);
	}

	public static IDataAccess getRemoteController(DiaxController controller) {
		return controller.remoteController;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static IDataAccess setRemoteController(DiaxController controller, IDataAccess remoteController) {
		return controller.remoteController = remoteController;
	}

	/**
	 * Specify the language to be used.
	 * <p>The initial setting is <strong>de</strong>.
	 * <p>The language information is stored in a shared preference.<p>
	 * You will need to start DiaxController again after setting the language.
	 * @param context The context essential to access the shared preferences.
	 * @param language Either "en","de","fr","sv","no","da","fi".
	 */
	public static void setLanguage(Context context, Language language) {
		// commit() writes synchronously; startDiaxService reads the value only when the service is
		// started again.
		SharedPreferences settings = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("language", language.toString());
		editor.commit();
	}
	
	/**
	 * Sets the tool specific VCI factory class (PDU) and sets the VCI id to 3.
	 * @param context The context to access the shared preferences.
	 * @param vciFactoryClass
	 */
	public static void setVciFactoryClass(Context context, Class vciFactoryClass) {
		SharedPreferences settings = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Choosing a factory also fixes the VCI id at 3, which getVciId then returns.
		editor.putString("vcifactoryclassname", vciFactoryClass.getCanonicalName());
		editor.putInt("vciid", 3);
		editor.commit();
	}

	/**
	 * Stores the tool specific access protection filter of the database.
	 * @param context The context to access the shared preferences.
	 * @param filter
	 * @param databaseKey The database key; removed if null.
	 */
	public static void setDatabaseFilter(Context context, String filter, String databaseKey) {
		SharedPreferences settings = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("dbfilter", filter);
		// A null key removes the stored one, so startDiaxService sends no "dbkey" extra.
		if (databaseKey != null) 
			editor.putString("dbkey", databaseKey);
		else
			editor.remove("dbkey");
		editor.commit();
	}

	public static String getLanguage(Context outercontext) {
		SharedPreferences settings = outercontext.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		return settings.getString("language","de");
	}

	public static String getDatabaseFilter(Context context) {
		SharedPreferences settings = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		return settings.getString("dbfilter",null);
		
	}
	/**
	 * True only if DiaxService is listed and was started, not merely bound; false when it is
	 * absent or the query is denied.
	 */
	public static boolean isServiceRunning(Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    try {
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			    if (DiaxService.class.getName().equals(service.service.getClassName())) {
			        return service.started;
			    }
			}
	    } catch (SecurityException e) {
            return false;
        }
	    return false;
	}
	
	/**
	 * Starts the DiAx service with the given command and the stored settings.
	 */
 	public final Intent startDiaxService(int command, Context context, Class cls) {			
		 // The intent carries the stored settings; an unset factory name is sent as "" and
		 // dbfilter may be null.
		 Intent intent = new Intent(context, DiaxService.class);
		 SharedPreferences settings = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE);
		 intent.putExtra("vcifactoryclassname", settings.getString("vcifactoryclassname",""));
		 if (cls!=null)
			 intent.putExtra("classname", cls.getName());
		 intent.putExtra(DiaxService.ExtraKey.CMD.name(), command);
		 intent.putExtra("vciid",getVciId(context));
		 intent.putExtra("language", getLanguage(context));
		 intent.putExtra("dbfilter", getDatabaseFilter(context));
		 String dbkey = context.getSharedPreferences("controllersettings", Context.MODE_PRIVATE).getString("dbkey", null);
		 char[] keychar = dbkey!=null?dbkey.toCharArray():null;
		 if (keychar!=null) intent.putExtra("dbkey",new String(keychar));
		 
		 // Only String key and value pairs are passed, each both as its own extra and as a
		 // "key\tvalue" list entry. For example, a=b gives extra a="b" and entry "a\tb".
		 if (extraParameters!=null) { 
			 ArrayList<String> params = new ArrayList<String>();
			 for (Object key: extraParameters.keySet()) {
				 if (key instanceof String && extraParameters.get(key) instanceof String) {
					params.add((String)key+'\t'+(String)extraParameters.get(key));
					intent.putExtra((String)key, (String)extraParameters.get(key));
				 }
			 }
			 intent.putStringArrayListExtra(DiaxService.ExtraKey.PARAMETERS.name(), params);
		 }
		 context.startService(intent);
		 return intent;
	}

	/**
	 * Use the controller to send a request to the DiAx service.
	 * The request is synchronous, the caller will wait for the response.
	 * To handle asynchronous data provision/data updates please use the IDataUpdate interface.
	 * @param request
	 * @return The response which may be the requested data, doesn't contain data, or is null if the controller isn't running. 
	 */
	public final JSONObject request(String request) throws RequestException, UrlDecodeException {
		// Returns null when not connected, or when the service sends neither JSON nor error. A
		// known exception class name is rebuilt and thrown, and errorCode must be a ReqExCode
		// name.
		Object respObj = null;
		// read once: the main thread clears it when the service disconnects, while this runs on the caller's thread
		final IDataAccess remoteController = this.remoteController;
		try {
			if (remoteController!=null) {
				ParcelableJSON json = new ParcelableJSON(null);
				ParcelableJSON pjson = remoteController.request(request, json, 0);
				if (pjson!=null) {
					respObj = pjson.json;
					if (respObj==null) {
						if (pjson.errorMessage!=null) {
							if (pjson.exceptionClassName.equals(RequestException.class.getName())) {
								respObj = new RequestException(RequestException.ReqExCode.valueOf(pjson.errorCode),pjson.errorMessage);
							} 
							if (pjson.exceptionClassName.equals(UrlDecodeException.class.getName())) {
								respObj = new UrlDecodeException(pjson.errorMessage);
							}
						}	
						if (respObj instanceof RequestException) throw ((RequestException)respObj); 
						if (respObj instanceof UrlDecodeException) throw ((UrlDecodeException)respObj);
					}
				} else throw new RequestException(RequestException.ReqExCode.CONTROLLER_NOT_RUNNING, "Service not reachable");
				
			}
		} catch (RemoteException e) {
			throw new RequestException(RequestException.ReqExCode.CONTROLLER_NOT_RUNNING, "Service not reachable", e);
		}
		return (JSONObject)respObj;
	}
	

	/**
	 * Close the connection to the DiAx service.
	 * Deregisters from the service and unbinds both service connections.
	 * @param context The context (usually an activity) that was passed to connect().
	 * @param shutdownService If true the service is asked to shut down while disconnecting. 
	 */
	public final void disconnect(Context context, boolean shutdownService) {
		// DEREGISTER is sent only while the message binding is up. arg1 = 1 asks the service to
		// shut down.
		if (connected)
			try {
				Message request = Message.obtain(); 
				request.what = DiaxService.Command.DEREGISTER.ordinal(); 
				request.replyTo = replyMessenger;
				if (shutdownService) request.arg1 = 1; 
				serviceMessenger.send(request);
				// send() does not wait for the service; the pause gives it time to handle the
				// deregistration before the bindings go.
				Thread.sleep(100);
			} catch (RemoteException e) {}
			  catch (InterruptedException e) {}	    			  	
		if (context!=null) {
			// unbindService throws when not bound; ignoring that lets disconnect run twice or
			// after a failed connect.
			try { context.unbindService(dataServiceConnection); } catch (IllegalArgumentException ex) {}
			try { context.unbindService(this); } catch (IllegalArgumentException ex) {}
		}
	}
	
	/**
	 * Initiates a connection with the DiAx service.
	 * If the service is not running it will be started.  
	 * @param context The context (Usually an activity).
	 * @return true The connection was established
	 */
	public final boolean connect(final Context context) {		
		// The service is started before binding so that a fresh start can be reported through
		// onStarted.
		boolean isServiceRunningFlag = isServiceRunning(context);
		serviceClass = null;
		boolean serviceConnected = false;
		if (!isServiceRunningFlag) {
			starting = true;
			startDiaxService(DiaxService.Command.START.ordinal(), context, null); 
		}
		try {
			Intent intent = new Intent(context, DiaxService.class);
			// The types "DATA" and "MSG" keep the two bindings apart; the message binding is tried
			// only if the data binding succeeded.
			intent.setType("DATA");
			serviceConnected = context.bindService(intent, dataServiceConnection, Context.BIND_ABOVE_CLIENT);
			if (serviceConnected) {
				Intent msgIntent = new Intent(context, DiaxService.class);
				msgIntent.setType("MSG");
				serviceConnected = context.bindService(msgIntent, this, Context.BIND_ABOVE_CLIENT);
			}
		} 
		catch (SecurityException e) {}
		// False if either bind fails or is refused with a SecurityException.
		return serviceConnected;		
	}
	
	/**
	 * Use this to restart the service with previously set parameters.
	 * @param context The context (Usually an activity).
	 */
	public final void restart(final Context context) {		
		// Uses the settings stored now plus the serviceClass field.
		startDiaxService(DiaxService.Command.RESTART.ordinal(), context , serviceClass); 
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
	}
	
	/**
	 * The internal message handler.
	 * This is where the update and idle signals are processed.
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		// Data updates and idle are forwarded only while a remote controller is set. Case 5
		// reports onStarted once, then onActive each time; case 7 is ignored.
		switch (msg.what) {			
		  case DiaxService.MSG_DATA : if (remoteController!=null) { // data update
			   String key = msg.getData().getString(DiaxService.ExtraKey.KEY.name());
		       dataUpdateListener.update(key, dataCallback);					       
			} break;
		  case DiaxService.MSG_IDLE : if (remoteController!=null) dataUpdateListener.onIdle(); break; // idle
		  case DiaxService.MSG_VCI_LOST : dataUpdateListener.onLostVci(); break; // VCI lost
		  case DiaxService.MSG_MISSING_ITEM: // missing item
			  String key = msg.getData().getString(DiaxService.ExtraKey.KEY.name());
			  dataUpdateListener.onMissingItem(key); 
			  break;
		  case DiaxService.MSG_ACTIVE : // service active
			  if (starting) {
				  starting = false;
				  statusListener.onStarted();
			  }
			  statusListener.onActive();
			  break;
		  case DiaxService.MSG_INACTIVE : statusListener.onInactive(); break; // service inactive
		  case 7 : break;
		  default: super.handleMessage(msg); break;			  			
		}				
	}

	/**
	 * Called when the message connection to the DiaxService is established; registers this controller.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Registering with replyTo tells the service where to send status and data messages. If
		// send fails, connected still stays true.
		serviceMessenger = new Messenger(service);
		connected = true;
		Message request = Message.obtain(); 
		request.what = DiaxService.Command.REGISTER.ordinal(); 
		request.replyTo = replyMessenger;
		try {
			serviceMessenger.send(request);
		} catch (RemoteException e) {}
		
	}
	
	/**
	 * Called when the connection to the DiaxService is lost; reports the service as inactive.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// With connected cleared, disconnect no longer tries to send DEREGISTER.
		this.connected = false;		
		statusListener.onInactive();
	}	

}
