/*
 * Fills an OilLevelViewHolder's image and text fields with views that the finder locates in the
 * source by numeric id. Each lookup is required, so a missing view fails inside inject. The reset
 * method sets both fields back to null.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OilLevelDashboardViewHolder$OilLevelViewHolder$$ViewInjector<T extends OilLevelDashboardViewHolder.OilLevelViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.oilLevel = ((ImageView)((View)finder.findRequiredView(source, 2131428032, "field 'oilLevel'")));
    target.oilLevelText = ((TextView)((View)finder.findRequiredView(source, 2131428030, "field 'oilLevelText'")));
  }

  @Override
  public void reset(T target)
  {
    target.oilLevel = null;
    target.oilLevelText = null;
  }
}
