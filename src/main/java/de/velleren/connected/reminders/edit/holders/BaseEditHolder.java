/*
 * Base view holder whose annotated fields ButterKnife binds from the item view as soon as it is
 * constructed.
 */
package de.velleren.connected.reminders.edit.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

abstract public class BaseEditHolder extends RecyclerView.ViewHolder {
	public BaseEditHolder(View itemView) {
		super(itemView);
		ButterKnife.inject(this, itemView);
	}
}
