/*
 * Fills the six view fields of a TriplogOverviewViewHolder: the date selector, three side box
 * rows, the summary pager and its page indicator. Each view is found in the source by numeric id.
 * Because every lookup is required, a layout without one of these views fails in inject, and a
 * later call can never see that field as null. The reset method sets all six fields back to null.
 */
package de.velleren.connected.dashboard.viewholder;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.dashboard.DateSelectorFrameLayout;
import de.velleren.connected.dashboard.SideBoxesLinearLayout;
import de.velleren.connected.livedashboard.CirclePageIndicator;

public class TriplogOverviewViewHolder$$ViewInjector<T extends TriplogOverviewViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.tripOverviewSelectionRoot = ((DateSelectorFrameLayout)((View)finder.findRequiredView(source, 2131428033, "field 'tripOverviewSelectionRoot'")));
    target.triplogOverviewDriveInfo = ((SideBoxesLinearLayout)((View)finder.findRequiredView(source, 2131428034, "field 'triplogOverviewDriveInfo'")));
    target.triplogOverviewSummaries = ((ViewPager)((View)finder.findRequiredView(source, 2131428035, "field 'triplogOverviewSummaries'")));
    target.triplogOverviewConsumption = ((SideBoxesLinearLayout)((View)finder.findRequiredView(source, 2131428037, "field 'triplogOverviewConsumption'")));
    target.triplogOverviewCost = ((SideBoxesLinearLayout)((View)finder.findRequiredView(source, 2131428038, "field 'triplogOverviewCost'")));
    target.mCirclePageIndicator = ((CirclePageIndicator)((View)finder.findRequiredView(source, 2131428036, "field 'mCirclePageIndicator'")));
  }

  @Override
  public void reset(T target)
  {
    target.tripOverviewSelectionRoot = null;
    target.triplogOverviewDriveInfo = null;
    target.triplogOverviewSummaries = null;
    target.triplogOverviewConsumption = null;
    target.triplogOverviewCost = null;
    target.mCirclePageIndicator = null;
  }
}
