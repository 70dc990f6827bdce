/*
 * Supplies the health overview list with three things: a view holder for each CarHealthTypes value
 * used as a RecyclerView view type, the three status filter predicates, and the action behind the
 * add-reminder button. generateViewHolder reads the view type as an enum ordinal, so whatever
 * reports view types has to use the same ordinals for the right layout to be inflated. The
 * predicates are static instances, so getFilters and getDefaultFilter hand out the same objects on
 * every call, and callers can match a selected filter by identity.
 */
package de.velleren.connected.mycar.overview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.StatusElement;
import de.velleren.connected.mycar.overview.viewholders.BaseViewHolder;
import de.velleren.connected.mycar.overview.viewholders.CheckOkViewHolder;
import de.velleren.connected.mycar.overview.viewholders.ErrorFixedViewHolder;
import de.velleren.connected.mycar.overview.viewholders.ErrorHeaderViewHolder;
import de.velleren.connected.mycar.overview.viewholders.ErrorViewHolder;
import de.velleren.connected.mycar.overview.viewholders.FiltersViewHolder;
import de.velleren.connected.mycar.overview.viewholders.FooterViewHolder;
import de.velleren.connected.mycar.overview.viewholders.NoErrorsHolder;
import de.velleren.connected.mycar.overview.viewholders.NoServiceViewHolder;
import de.velleren.connected.mycar.overview.viewholders.PagedReminderViewHolder;
import de.velleren.connected.mycar.overview.viewholders.ServiceViewHolder;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * Holds no instance state, and every method here is non-final, so subclasses inherit this
 * behaviour and may override any part of it.
 */
public abstract class ViewHoldersProvider {

    /**
     * One instance of each predicate is shared by all providers and by every list getFilters
     * builds.
     */
    private static Func1<StatusElement, Boolean> FILTER_ALL_PRED = new AllStatusFilter();
    private static Func1<StatusElement, Boolean> FILTER_CONDITION_PRED = new ConditionStatusFilter();
    private static Func1<StatusElement, Boolean> FILTER_SERVICE_PRED = new ServiceStatusFilter();

    /**
     * Generate new view holder depends on view type which is index of CarHealthTypes
     *
     * @param viewType index of CarHealthTypes
     * @param parent   parent ViewGroup
     * @return recycler view holder
     */
    public BaseViewHolder generateViewHolder(int viewType, ViewGroup parent) {
        // viewType is read as an ordinal; a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException before the switch is reached.
        CarHealthTypes carHealthType = CarHealthTypes.values()[viewType];
        switch (carHealthType) {
            // Every branch inflates with attachToRoot false, which leaves attaching the row to the
            // RecyclerView.
            case FILTERS:
                return new FiltersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_filters, parent, false));

            case REMINDERS:
                return new PagedReminderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_reminders, parent, false));

            case CHECK_OK:
                return new CheckOkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_check_ok, parent, false));

            case DAYS_WITHOUT_ERROR:
                return new NoErrorsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_no_errors, parent, false));

            case FOOTER:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_footer, parent, false));

            case SERVICE:
                return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_service, parent, false));

            case NO_SERVICE:
                return new NoServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_no_service, parent, false));

            case ERROR_HEADER:
                return new ErrorHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_error_header, parent, false));

            case ERROR:
                return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_error, parent, false));

            case ERROR_FIXED:
                return new ErrorFixedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_error_fixed, parent, false));

            // Any enum constant without a case above ends here, so a new CarHealthTypes value
            // needs its own holder branch.
            default:
                throw new RuntimeException("Missing implementation detected!");
        }
    }

    /**
     * @return list of available status filters
     */
    public ArrayList<Func1<StatusElement, Boolean>> getFilters() {
        // A new list is built on each call, ordered all, condition, service.
        ArrayList<Func1<StatusElement, Boolean>> result = new ArrayList<>();
        result.add(FILTER_ALL_PRED);
        result.add(FILTER_CONDITION_PRED);
        result.add(FILTER_SERVICE_PRED);
        return result;
    }

    /**
     * @return default status filter
     */
    public Func1<StatusElement, Boolean> getDefaultFilter() {
        // Returns the same all-but-NO_SERVICE instance that sits at index 0 of getFilters.
        return FILTER_ALL_PRED;
    }

    /**
     * Opens the reminder editor when add-reminder is clicked.
     *
     * @param currentFilter currently selected filter
     * @param activity      activity starting the editor
     */
    public void handleActivityFilter(Func1<StatusElement, Boolean> currentFilter, Activity activity) {
        // Builds the bottom-to-top slide-and-fade options and starts ReminderEditActivity with
        // them as the options bundle; the Intent carries no extras.
        ActivityOptionsCompat transitionOption = TransitionAnimation.getBottomToTopSlideWithFade(activity);
        ActivityCompat.startActivity(activity, new Intent(activity, ReminderEditActivity.class), transitionOption.toBundle());
    }

}
