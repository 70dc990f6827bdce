/*
 * Shows the registration thank-you screen. Its one button sends the user to the login screen in a
 * fresh task with a left-to-right slide.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import butterknife.OnClick;

import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.TransitionAnimation;

@IdentLock
public class RegisterThanksActivity extends BaseActivity {
	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_register_thanks );
	}

	@Override
	protected int getLabel() {
		return R.string.register_thanks_title;
	}

	@OnClick( R.id.register_thanks_button )
	void buttonClick( final View button ) {

		Intent i = new Intent( this, LoginActivity.class );
		// NEW_TASK with CLEAR_TASK drops the whole current task, so pressing back on the login
		// screen cannot return to this screen.
		i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK );
		// The slide comes in as an options bundle; ActivityCompat starts the activity without it
		// where activity options are not supported.
		ActivityCompat.startActivity( this, i, TransitionAnimation.getLeftToRightSlide( this ).toBundle() );


	}
}
