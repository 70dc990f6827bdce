/*
 * Routes an incoming deep link to a screen by the host part of its URI, then finishes itself so it
 * never stays on the back stack. The hosts passwordChangeConfirmation, passwordResetConfirmation,
 * activate and confirm map to four activities. Any other host, a missing URI or a missing host
 * only finishes.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.UserAccountActivity;

import timber.log.Timber;

public class ProtocolSwitchActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_change);
    Uri data = getIntent().getData();
    if (data == null || data.getHost() == null) {
      finish();
      return;
    }

    // only the host is logged, the path carries confirmation tokens
    Timber.d("ProtocolSwitch :: " + data.getHost());
    Intent intent = null;

    if (data.getHost().equals("passwordChangeConfirmation")) {
      intent = new Intent(this, PasswordChangeActivity.class);
    } else if (data.getHost().equals("passwordResetConfirmation")) {
      intent = new Intent(this, ChangeForgottenPasswordActivity.class);
    } else if (data.getHost().equals("activate")) {
      intent = new Intent(this, ActivationActivity.class);
    }   else if (data.getHost().equals("confirm")) {
      // This is the only route that adds an extra, under the key "confirm".
      intent = new Intent(this,UserAccountActivity.class).putExtra("confirm","confirm_extra");
    }

    if (intent != null) {
      // The whole original URI is forwarded, so the target reads its own data, such as the last
      // path segment that PasswordChangeActivity uses.
      intent.setData(getIntent().getData());
      startActivity(intent);
    }

    finish();
  }

  @Override protected int getLabel() {
    return R.string.title_activity_car_detection;
  }
}
