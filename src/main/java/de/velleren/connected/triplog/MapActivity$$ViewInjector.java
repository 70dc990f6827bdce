/*
 * Binds a MapActivity's cancel image after the base class binding runs. It looks up a required
 * view by resource id, stores it as imageCancel, and sends debounced clicks to imageCancelClick.
 * reset calls the base reset, then clears the field.
 */
package de.velleren.connected.triplog;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class MapActivity$$ViewInjector<T extends MapActivity>
extends BaseActivity$$ViewInjector<T> {
	public void inject(ButterKnife.Finder finder, final T activity, Object source) {
		super.inject(finder, activity, source);
		View view = finder.findRequiredView(source, 2131427605, "field 'imageCancel' and method 'imageCancelClick'");
		activity.imageCancel = (ImageView) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clickedView) {
				activity.imageCancelClick();
			}
		});
	}

	public void reset(T target) {
		super.reset(target);
		target.imageCancel = null;
	}
}
