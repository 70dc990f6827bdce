/*
 * Holds a service row's icon and arrow images, which ParentHolder$$ViewInjector fills, and exposes
 * them through getters.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.ImageView;

public class ParentHolder extends BaseServiceTypeHolder {

    ImageView imageIcon;
    ImageView imageArrow;

    public ParentHolder(View v) {
        super(v);
    }

    public ImageView getImageIcon() {
        return imageIcon;
    }

    public ImageView getImageArrow() {
        return imageArrow;
    }
}
