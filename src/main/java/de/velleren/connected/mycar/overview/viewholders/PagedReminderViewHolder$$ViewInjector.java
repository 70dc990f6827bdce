/*
 * Fills PagedReminderViewHolder's three view fields from the item layout and sends clicks on the
 * empty view to noRemindersViewClick. ButterKnife runs inject from the holder's constructor; reset
 * clears the same three fields.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PagedReminderViewHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.PagedReminderViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = (TextView) ((View) finder.findRequiredView(source, 2131427880, "field 'titleView'"));
        target.viewPager = (ViewPager) ((View) finder.findRequiredView(source, 2131427881, "field 'viewPager'"));
        // A single lookup serves both the emptyView field and the click method, so the description
        // names both.
        View view = (View) finder.findRequiredView(source, 2131427882, "field 'emptyView' and method 'noRemindersViewClick'");
        target.emptyView = (TextView) view;
        // DebouncingOnClickListener filters out rapid repeat taps, so one quick double tap does
        // not open the editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.noRemindersViewClick(clickedView);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the holder's references to the views.
        target.titleView = null;
        target.viewPager = null;
        target.emptyView = null;
    }
}
