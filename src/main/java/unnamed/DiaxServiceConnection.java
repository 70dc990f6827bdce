/*
 * Feeds Android service binding events to a DiaxController: connecting hands it a proxy over the
 * service binder, and disconnecting clears it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bosch.diax.controller.android.DiaxController;

public class DiaxServiceConnection implements ServiceConnection {
    final DiaxController controller;

    public DiaxServiceConnection(DiaxController diaxController) {
        this.controller = diaxController;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Wraps the binder as a IDataAccess proxy and hands it to the controller.
        DiaxController.setRemoteController(this.controller, IDataAccess.Stub.asInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Passing null leaves the controller with no remote side until onServiceConnected runs
        // again.
        DiaxController.setRemoteController(this.controller, null);
    }
}
