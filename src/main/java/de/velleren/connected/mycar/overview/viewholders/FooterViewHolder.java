/*
 * Holds the footer row: the constructor fills carHealthFooter through ButterKnife, and bind
 * attaches a click listener that shows a short toast with fixed text in the tapped view's context.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.velleren.connected.mycar.overview.elements.StatusElement;

public class FooterViewHolder extends BaseViewHolder {

  ViewGroup carHealthFooter;

  public FooterViewHolder(View item) {
    super(item);
    ButterKnife.inject(this, item);
  }

  @Override
  public void bind(StatusElement item, int position) {
    carHealthFooter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(v.getContext(), "Search for werkstatt todo", Toast.LENGTH_SHORT).show();
      }
    });
  }
}
