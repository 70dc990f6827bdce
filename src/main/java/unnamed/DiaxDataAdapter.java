/*
 * Implements IData by forwarding each call to the remote controller obtained from the wrapped
 * DiaxController and unwrapping parcel values into plain Java types. Every method first checks
 * that a remote controller exists and, if not, does nothing or returns false or null. A
 * RemoteException from the remote side is swallowed, so callers see a failed call the same way as
 * a missing key.
 */
package unnamed;

import android.os.RemoteException;

import com.bosch.diax.controller.android.DiaxController;
import com.bosch.diax.controller.android.ParcelableInteger;
import com.bosch.diax.controller.android.ParcelableJSON;
import com.bosch.diax.controller.android.ParcelableNumber;
import com.bosch.diax.controller.api.IData;
import com.bosch.diax.json.JSONObject;

public class DiaxDataAdapter implements IData {

    final DiaxController controller;

    public DiaxDataAdapter (DiaxController controller) {
        this.controller = controller;
    }

    @Override
    public final void reset() {

        try {

            if (DiaxController.getRemoteController(controller) != null) {

                // Clears the data on the remote side; with no remote controller this is a no-op.
                DiaxController.getRemoteController(controller).release();
            }
        } catch (RemoteException ignored) {}
    }

    @Override
    public final boolean contains(String key) {

        // Stays false when there is no remote controller or the call fails, so absence and failure
        // look the same.
        boolean returnValue = false;

        try {

            if (DiaxController.getRemoteController(controller) != null) {

                returnValue = DiaxController.getRemoteController(controller).hasKey(key);
            }
        } catch (RemoteException ignored) {}

        return returnValue;
    }

    @Override
    public final String getString(String key) {

        String retString = null;

        try {

            if (DiaxController.getRemoteController(controller) != null) {

                // Null when there is no controller, or when the call throws RemoteException or
                // NullPointerException.
                retString = DiaxController.getRemoteController(controller).getString(key);
            }
        } catch (RemoteException | NullPointerException ignored) {}

        return retString;
    }

    @Override
    public final Integer getInteger(String key) {

        Integer retInt = null;

        // A null key yields null without contacting the remote side.
        if (key != null) {

            try {

                if (DiaxController.getRemoteController(controller) != null) {

                    ParcelableInteger pInt = DiaxController.getRemoteController(controller).getInteger(key);
                    // A null parcel means the remote side had no value, and the result then stays
                    // null.
                    if (pInt != null) {
                        retInt = pInt.value;
                    }
                }
            } catch (RemoteException | NullPointerException ignored) {}
        }
        return retInt;
    }

    @Override
    public final Number getNumber(String key) {

        Number resultNumber = null;

        try {

            if (DiaxController.getRemoteController(controller) != null) {

                ParcelableNumber pNum = DiaxController.getRemoteController(controller).getNumber(key);
                // Unwraps the parcel's value; a null parcel leaves the result null.
                if (pNum != null) {
                    resultNumber = pNum.value;
                }
            }
        } catch (RemoteException ignored) {}

        return resultNumber;

    }

    @Override
    public final JSONObject getJson(String key) {

        JSONObject resultJSON = null;

        try {

            if (DiaxController.getRemoteController(controller) != null) {

                ParcelableJSON pJSON = DiaxController.getRemoteController(controller).getJson(key);
                if (pJSON != null) {

                    resultJSON = pJSON.json;
                }
            }
        } catch (RemoteException ignored) {}

        return resultJSON;
    }
}
