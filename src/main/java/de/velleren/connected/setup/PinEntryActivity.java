/*
 * Screen where the user types an eight-digit pairing PIN. The continue button is enabled only
 * while the text is exactly eight digits. On continue, whitespace is stripped from the PIN. If a
 * selected device MAC was passed in, the PIN is saved under "pairingKey", set as the pairing
 * communicator's default passkey, and restartDiax is called on the dongle manager. The activity
 * then moves to Bluetooth activation when a MODE extra is present, otherwise to the OBD2
 * connection screen, passing the PIN along.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.StringPreference;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;
import de.velleren.connected.utils.HideKeyboardInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@IdentLock
@HideKeyboardInterface
public class PinEntryActivity extends BaseActivity {
    public static int SETTINGS = 1;

    public static String MODE = "ModeKey";

    /**
     * Matches the whole text only when it is exactly eight digits 0 to 9. "12345678" matches,
     * while "1234567" and "1234 5678" do not.
     */
    private static Pattern EIGHT_DIGITS = Pattern.compile("^\\d{8}$");

    Button buttonContinue;

    EditText editTextPairingPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_entry);

    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_pin_entry;
    }

    void buttonConnectClick() {
        // Removes every whitespace character, so " 12345678\n" becomes "12345678".
        String pin = editTextPairingPin.getText().toString().replaceAll("\\s", "");
        if (getIntent().hasExtra("SELECTED_DEVICE_MAC")) {
            StringPreference dongleName = new StringPreference(AccountManager.getPreferences(this), "pairingKey");
            dongleName.set(pin);
            // The passkey and the saved preference are set before the restart, so the restart runs
            // with the new PIN.
            PairingCommunicator.getInstance().setDefaultPasskey(pin);
            DongleMgr.getInstance().restartDiax();
        }
        // Only the presence of the MODE extra matters here; its value is not read.
        Class nextActivity = getIntent().hasExtra(MODE)? BluetoothActivationActivity.class : ConnectToOBD2Activity.class;
        Intent intent = new Intent(this, nextActivity);
        intent.putExtra("PAIRING_PIN", pin);
        startActivityWithDefaultAnimaton(intent);
    }

    void editTextTextChanged(CharSequence text) {
        Matcher englishNumbers = EIGHT_DIGITS.matcher(text);
        buttonContinue.setEnabled(englishNumbers.matches());
    }
}
