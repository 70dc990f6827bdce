/*
 * Child row in the search list; adds nothing to its base.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;

public class ChildHolder extends BaseServiceTypeHolder {

	public ChildHolder(View itemView) {
		super(itemView);
	}
}
