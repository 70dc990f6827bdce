/*
 * Asks whether the current trip should be continued or a new one started, with a 30-second
 * countdown that continues the trip when it runs out. onCreate posts CountdownRunnable to a
 * main-thread handler and fetches the library's continue-response subscriber. The buttons and the
 * timeout send a boolean answer to it. The buttons, the timeout, back and engine off all clear
 * stopEngineEvent, so onDestroy skips forcing an engine stop. Between onStart and onStop,
 * EngineStateObserver watches for the engine being turned off.
 */
package de.velleren.connected.livedashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.TextView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.TransitionAnimation;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@ToolbarNoBackButton
public class StartOrContinueTripActivity extends BaseActivity
{
	/**
	 * Created in onCreate and read directly by CountdownRunnable and EngineStateObserver.
	 */
	Handler handler;

	/**
	 * Receives the answer: true continues the trip, false starts a new one.
	 */
	Subscriber continueResponse;

	/**
	 * Stays true until the user answers or leaves; if it is still true in onDestroy, the engine is
	 * forced to stop.
	 */
	boolean stopEngineEvent = true;

	@Inject
	AccountDataProvider accountDataProvider;

	TextView mTimerTextView;

	private Subscription engineSubscribe;
	/**
	 * One shared instance, so removeCallbacks(timer) can cancel whatever tick is pending.
	 */
	Runnable timer = new CountdownRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean showScreen = intent.getBooleanExtra("show", false);

		// Without the "show" extra (default false), the health monitor starts at once and the
		// engine-stop flag is cleared, yet the layout and countdown still follow.
		if (!showScreen)
		{
			stopEngineEvent = false;
			startHealthMonitor();
		}

		setContentView(R.layout.activity_continue_trip);

		// Subscriber waiting for the user's continue/new trip response
		continueResponse = VellerenLibrary.getInstance().getContinueResponse();

		// Initiate count down timer
		handler = new Handler();
		handler.post(timer);
	}

	void continueTripClick()
	{
		stopEngineEvent = false;
		ActivityOptionsCompat transition = TransitionAnimation.getLeftToRightSlide(this);
		// The destination depends on the current user's live-view configuration: the live
		// dashboard if allowed, else the plain dashboard. CountdownRunnable makes the same choice
		// at zero.
		Intent intent = new Intent(this,accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed()?LivedashboardActivity.class:DashboardActivity.class);
		ActivityCompat.startActivity(this, intent, transition.toBundle());
		sendUserResponseToContinueTrip(true);
		finish();
	}

	void startNewTripClick()
	{
		stopEngineEvent = false;
		ActivityOptionsCompat transition = TransitionAnimation.getLeftToRightSlide(this);
		// A new trip goes to the live health check instead, and it too falls back to the dashboard
		// when the configuration does not allow it.
		Intent intent = new Intent(this, accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed()?LiveHealthCheckActivity.class:DashboardActivity.class);
		ActivityCompat.startActivity(this, intent, transition.toBundle());
		sendUserResponseToContinueTrip(false);
		finish();
	}

	void cancelClick()
	{
		stopEngineEvent = false;
		// Cancelling still answers true, so the waiting subscriber continues the trip; the screen
		// then closes through onBackPressed.
		sendUserResponseToContinueTrip(true);
		onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// Removes any pending tick so the runnable cannot navigate from a destroyed activity.
		handler.removeCallbacks(timer);

		//Unless the user has answered, force to engine_stop
		if (stopEngineEvent)
		{
			EngineManager.getInstance().forceToEngineStop();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		stopEngineEvent = false;
		super.onBackPressed();
	}

	@Override
	protected int getLabel()
	{
		return R.string.title_activity_start_or_continue;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		//Start engine subscription that listens for engine events
		if(engineSubscribe != null && !engineSubscribe.isUnsubscribed())
		{
			engineSubscribe.unsubscribe();
			engineSubscribe = null;
		}
		engineSubscribe = EngineManager.getInstance().getCachedEngineState().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new EngineStateObserver(this, ""));
	}

	@Override
	protected void onStop()
	{
		if(engineSubscribe != null && !engineSubscribe.isUnsubscribed())
		{
			engineSubscribe.unsubscribe();
			engineSubscribe = null;
		}

		super.onStop();
	}

	final void sendUserResponseToContinueTrip(boolean continueTrip)
	{
		// Send user response to the waiting subscriber
		if (continueResponse != null && !continueResponse.isUnsubscribed())
		{
			continueResponse.onNext(continueTrip);

			if(handler != null)
			{
				handler.removeCallbacks(timer);
			}
		}
	}

}
