/*
 * Serves the IDataAccess binder interface by reading from the session that DiaxService.getSession
 * returns for the wrapped service. Key lookups go to the session's data object and are wrapped
 * into parcel types; request forwards a JSON request with a timeout to the session. With no
 * session, most methods return null, 0 or false; with a session but no data, the JSON, integer and
 * number getters still return a parcel holding null. Its method names match those that
 * DiaxDataAdapter calls on its remote controller.
 */
package unnamed;

import com.bosch.diax.controller.android.DiaxService;
import com.bosch.diax.controller.android.ParcelableInteger;
import com.bosch.diax.controller.android.ParcelableJSON;
import com.bosch.diax.controller.android.ParcelableNumber;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

public class DiaxServiceBinder extends IDataAccess.Stub {

    final DiaxService service;

    public DiaxServiceBinder(DiaxService diaxService) {

        service = diaxService;
    }

    @Override
    public final int getCount() {

        int retValue = 0;

        if (DiaxService.getSession(service) != null) {

            // Counts the session's entries; the result is also 0 when there is no session, so an
            // empty session and a missing one look alike.
            retValue = DiaxService.getSession(service).entries.size();
        }

        return retValue;
    }

    @Override
    public final ParcelableJSON getJson(String key) {

        ParcelableJSON parcelableJSON = null;

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);

            JSONObject json = null;
            if (session.data != null) {

                json = session.data.getJson(key);
            }
            // A parcel is returned even when data is missing or has no value for the key, so
            // callers must check the wrapped json and not just the parcel.
            parcelableJSON = new ParcelableJSON(json);
        }
        return parcelableJSON;
    }

    @Override
    public final ParcelableJSON request(String uri, ParcelableJSON requestJSON, long timeout) {

        ParcelableJSON parcelableJSON = null;

        try {

            // With no session the result is null, unlike the error case below, which returns a
            // parcel.
            if (DiaxService.getSession(service) != null) {

                JSONObject json = DiaxService.getSession(service).request(uri, requestJSON.json, timeout);
                parcelableJSON = new ParcelableJSON(json);
            }
        } catch (RequestException e) {

            // Request failures are returned, not thrown: an empty parcel carries
            // RequestException's class name, the message and the code's enum name.
            parcelableJSON = new ParcelableJSON();

            final RequestException.ReqExCode reqExCode = e.code;
            final String className = RequestException.class.getName();
            final String errorMsg = e.getMessage();

            parcelableJSON.exceptionClassName = className;
            parcelableJSON.errorMessage = errorMsg;
            parcelableJSON.errorCode = reqExCode.name();
        }
        return parcelableJSON;
    }

    @Override
    public final String getString(String key) {

        String retValue = null;

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);
            if (session.data != null) {

                retValue = session.data.getString(key);
            }
        }
        return retValue;
    }

    @Override
    public final void release() {

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);
            if (session.data != null) {

                // Delegates to the data object's reset; without a session or data, nothing
                // happens.
                session.data.reset();
            }
        }
    }

    @Override
    public final ParcelableInteger getInteger(String key) {

        ParcelableInteger parcelableInteger = null;

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);

            Integer retValue = null;
            if (session.data != null) {

                retValue = session.data.getInteger(key);
            }
            parcelableInteger = new ParcelableInteger(retValue);
        }
        return parcelableInteger;
    }

    @Override
    public final boolean isReady() {

        // Readiness comes from the service itself rather than the session, so it is answered even
        // before a session exists.
        return DiaxService.isReady(service);
    }

    @Override
    public final boolean hasKey(String key) {

        boolean retValue = false;

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);
            if (session.data != null) {

                retValue = session.data.contains(key);
            }
        }
        return retValue;
    }

    @Override
    public final ParcelableNumber getNumber(String key) {

        ParcelableNumber parcelableNumber = null;

        if (DiaxService.getSession(service) != null) {

            DiaxService.Session session = DiaxService.getSession(service);

            Number retNumber = null;
            if (session.data != null) {
                retNumber = session.data.getNumber(key);
            }
            parcelableNumber = new ParcelableNumber(retNumber);
        }
        return parcelableNumber;
    }
}
