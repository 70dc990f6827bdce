/*
 * Counts down from 30 on the activity's handler and writes the remaining seconds, in bold, into
 * the activity's timer view once per second. At zero it does what continueTripClick does: it opens
 * the live dashboard if the current user's configuration allows it, or the plain dashboard
 * otherwise, reports "continue" and finishes the activity.
 */
package de.velleren.connected.livedashboard;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.utils.TransitionAnimation;

class CountdownRunnable implements Runnable {
  final  StartOrContinueTripActivity activity;

  /**
   * Seconds still to show: the screen reads 30 down to 0, so the timeout acts about 30 seconds
   * after the first post.
   */
  private int count;

  CountdownRunnable( StartOrContinueTripActivity activity) {
    this.activity = activity;
    this.count = 30;
  }

  @Override
  public void run() {
    TextView timerView = this.activity.mTimerTextView;
    Spanned timerText = Html.fromHtml("<b>" + this.count + "</b>" + " " + this.activity.getString(R.string.seconds));
    timerView.setText(timerText);
    // A null handler ends the loop without rescheduling, though the text above has already been
    // set for this tick.
    if (this.activity.handler != null) {
      if (this.count == 0) {
		// Cleared first so onDestroy does not force an engine stop after the trip is continued by
		// timeout.
		this.activity.stopEngineEvent = false;
        ActivityOptionsCompat transition = TransitionAnimation.getLeftToRightSlide(this.activity);
        Intent intent = new Intent(this.activity,activity.accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed()?LivedashboardActivity.class:DashboardActivity.class);
        ActivityCompat.startActivity(this.activity, intent, transition.toBundle());
        this.activity.sendUserResponseToContinueTrip(true);
        this.activity.finish();
      } else {
        --this.count;
        // The runnable reposts itself, and it is the activity's timer instance, so
        // removeCallbacks(timer) anywhere stops the loop.
        this.activity.handler.postDelayed(this, 1000L);
      }
    }
  }
}
