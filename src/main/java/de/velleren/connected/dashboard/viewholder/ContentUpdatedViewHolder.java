/*
 * Dashboard card whose only action is dismissal. bindItem keeps the item as a NotificationItem
 * when it is valid, and the ButterKnife-wired click passes the view's context to that item's
 * dismissNotification.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import butterknife.ButterKnife;

public class ContentUpdatedViewHolder extends BaseDashboardViewHolder {

    private NotificationItem notificationItem;

    public ContentUpdatedViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bindItem(DashboardItem item) {
        // An invalid item leaves the previously stored item in place. The cast expects every valid
        // item to be a NotificationItem.
        if (item.isValid()) {
            this.notificationItem = (NotificationItem) item;
        }
    }

    void dismissClick(View view) {
        notificationItem.dismissNotification(view.getContext());
    }

}
