/*
 * Checkbox row for a child of the open parent; a change in the checked state writes the selection
 * to the type and recolours the title.
 */
package de.velleren.connected.reminders.edit.holders;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import de.velleren.common.library.model.reminders.ServiceType;

public class ChildSelectionHolder extends BaseServiceTypeHolder {

	CheckBox checkBox;

	/**
	 * This field hides the base class's field of the same name, which update fills; only
	 * setServiceType sets this one.
	 */
	ServiceType serviceType = null;

	public ChildSelectionHolder(View itemView) {
		super(itemView);
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * With no type set, only the colour changes: black when checked, gray when not.
	 */
	void changeChecked(boolean checked) {
		if (serviceType != null) {
			serviceType.setSelected(checked);
		}
		if (checked) {
			getTextName().setTextColor(Color.BLACK);
		} else {
			getTextName().setTextColor(Color.GRAY);
		}
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
