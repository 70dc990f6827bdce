/*
 * Binds RefuelDetailsActivity's views after the base class binding runs. It looks up the toolbar
 * right icon and nine more required views by resource id, assigns each to its field, and sends
 * debounced clicks on the icon to edit(). reset calls the base reset, then sets the same ten
 * fields to null.
 */
package de.velleren.connected.triplog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class RefuelDetailsActivity$$ViewInjector<T extends RefuelDetailsActivity>
extends BaseActivity$$ViewInjector<T> {
	public void inject(ButterKnife.Finder finder, final T activity, Object source) {
		super.inject(finder, activity, source);
		View view = finder.findRequiredView(source, 2131427503, "field 'mToolbarRightIcon' and method 'edit'");
		activity.mToolbarRightIcon = (ToolbarExtraView) view;
		// Butter Knife's DebouncingOnClickListener filters clicks that follow each other in quick
		// succession, so a rapid double tap does not call edit twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clickedView) {
				activity.edit();
			}
		});
		activity.mTextDate = (finder.findRequiredView(source, 2131427629, "field 'mTextDate'"));
		activity.mTextMileage = (finder.findRequiredView(source, 2131427630, "field 'mTextMileage'"));
		activity.mTextLitres = (finder.findRequiredView(source, 2131427631, "field 'mTextLitres'"));
		activity.mTextCostPerLiter = (finder.findRequiredView(source, 2131427632, "field 'mTextCostPerLiter'"));
		activity.mTextCost = (finder.findRequiredView(source, 2131427633, "field 'mTextCost'"));
		activity.mGasStationImageView = (finder.findRequiredView(source, 2131427634, "field 'mGasStationImageView'"));
		activity.mGasStationTextView = (finder.findRequiredView(source, 2131427635, "field 'mGasStationTextView'"));
		activity.noteTitle = (finder.findRequiredView(source, 2131428066, "field 'noteTitle'"));
		activity.fuelNote = (finder.findRequiredView(source, 2131428067, "field 'fuelNote'"));
	}

	/**
	 * After reset the activity no longer holds these views, so inject must run again before they
	 * are used.
	 */
	public void reset(T target) {
		super.reset(target);
		target.mToolbarRightIcon = null;
		target.mTextDate = null;
		target.mTextMileage = null;
		target.mTextLitres = null;
		target.mTextCostPerLiter = null;
		target.mTextCost = null;
		target.mGasStationImageView = null;
		target.mGasStationTextView = null;
		target.noteTitle = null;
		target.fuelNote = null;
	}
}
