/*
 * Binds the five views of one nearby-workshop row to the fields of a ServicesViewHorder, and
 * clears them again. inject looks up each view through the ButterKnife finder and casts it to its
 * field's type. findRequiredView fails when a view is absent, so a row layout missing any of them
 * cannot bind. reset nulls the same five fields so the holder stops referencing its views.
 */
package de.velleren.connected.reminders.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

public class ReminderDetailServiceListAdapter$ServicesViewHorder$$ViewInjector<T extends ReminderDetailServiceListAdapter.ServicesViewHorder> implements ButterKnife.Injector<T> {
  /**
   * The fields are filled in the order listed, and the key passed with each lookup must match the
   * view the field expects.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.linbtn = (RelativeLayout) ((View) finder.findRequiredView(source, 2131427438, "field 'linbtn'"));
    target.imageWorkshop = (NetworkImageView) ((View) finder.findRequiredView(source, 2131427439, "field 'imageWorkshop'"));
    target.textName = (TextView) ((View) finder.findRequiredView(source, 2131427440, "field 'textName'"));
    target.textDistance = (TextView) ((View) finder.findRequiredView(source, 2131427442, "field 'textDistance'"));
    target.textAddress = (TextView) ((View) finder.findRequiredView(source, 2131427441, "field 'textAddress'"));
  }

  @Override public void reset(T target) {
    target.linbtn = null;
    target.imageWorkshop = null;
    target.textName = null;
    target.textDistance = null;
    target.textAddress = null;
  }
}
