/*
 * Base holder for every service row: its title view is bound at construction, and update stores
 * the type and shows its title.
 */
package de.velleren.connected.reminders.edit.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.reminders.ServiceType;

abstract public class BaseServiceTypeHolder extends RecyclerView.ViewHolder {

	TextView textName;

	ServiceType serviceType;

	public BaseServiceTypeHolder(View itemView) {
		super(itemView);
		ButterKnife.inject(this, itemView);
	}

	/**
	 * The adapter calls this on every bind, before any holder-specific setup.
	 */
	public void update(ServiceType serviceType) {
		this.serviceType = serviceType;
		textName.setText(serviceType.getTitle());
	}

	public TextView getTextName() {
		return textName;
	}
}
