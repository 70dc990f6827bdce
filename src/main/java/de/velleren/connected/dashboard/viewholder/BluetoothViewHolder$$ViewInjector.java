/*
 * Butter Knife injector for BluetoothViewHolder: inject looks up the status image by resource id
 * and stores it in statusImageView, and reset clears that field again.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class BluetoothViewHolder$$ViewInjector<T extends de.velleren.connected.dashboard.viewholder.BluetoothViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.statusImageView = (ImageView) ((View) finder.findRequiredView(source, 2131428029, "field 'statusImageView'"));
  }

  @Override public void reset(T target) {
    target.statusImageView = null;
  }
}
