/*
 * Setup screen that shows the OBD2 connect layout and offers two ways on: the socket-finder screen
 * or Bluetooth activation directly. Both click handlers copy every extra of the intent that
 * started this screen into the next intent before starting it.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;

@IdentLock
public class ConnectToOBD2Activity extends BaseActivity {

    /**
     * Set by the generated view injector, not in this class.
     */
    TextView connectFindDongle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_to_odb2);

        // Hands this activity to the static visibility hook once the layout is inflated, so the
        // find-dongle view already exists.
        FindDongleVisibility.hideFindDongleOption(this);
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_connect_to_odb2;
    }

    /**
     * Called by the debounced click listener the view injector attaches to the find-dongle view.
     */
    void findDongleClick() {
        // The socket finder forwards these extras on to Bluetooth activation, as proceed does.
        Intent intent = new Intent(this, FindOBD2ConnectorActivity.class);
        intent.putExtras(getIntent().getExtras());

        startActivityWithDefaultAnimaton(intent);
    }

    void proceedButtonClick() {
        Intent intent = new Intent(this, BluetoothActivationActivity.class);
        intent.putExtras(getIntent().getExtras());

        startActivityWithDefaultAnimaton(intent);
    }

}
