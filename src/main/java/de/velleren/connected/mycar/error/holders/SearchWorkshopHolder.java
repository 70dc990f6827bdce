/*
 * Row holder with no data: bindItem does nothing, so the row shows its layout as inflated.
 */
package de.velleren.connected.mycar.error.holders;

import android.view.View;

public class SearchWorkshopHolder extends BaseErrorHolder<Void> {

  public SearchWorkshopHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bindItem(Void item) {
  }

}
