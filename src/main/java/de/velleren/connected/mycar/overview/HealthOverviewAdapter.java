/*
 * Feeds a RecyclerView with status elements from the factory's stream, kept newest first, and
 * supplies day and month headers for sticky header decoration. onResume clears the list and
 * subscribes to the stream, filtered by the current predicate, with the adapter itself as
 * observer. onNext only inserts; the view is refreshed once the stream completes or fails, and
 * that step also rebuilds the month lookup table. Header ids, the lookup table and header binding
 * share one Calendar, and each sets its time before reading it. onDestroy must follow an onResume,
 * since it drops the subscription that onResume created.
 */
package de.velleren.connected.mycar.overview;

import android.graphics.Typeface;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.NoErrorsElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;
import de.velleren.connected.mycar.overview.stickyheaders.StickyOverviewAdapter;
import de.velleren.connected.mycar.overview.viewholders.BaseViewHolder;
import de.velleren.connected.utils.DateTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

import timber.log.Timber;

public final class HealthOverviewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements StickyOverviewAdapter, Observer<StatusElement> {
    /**
     * Creates row holders for each view type and supplies the filter list and the default filter.
     */
    private final ViewHoldersProvider mViewProvider;
    private final ArrayList<Func1<StatusElement, Boolean>> mFilters;
    /**
     * Maps local midnight of a month's first day to midnight of the first day, in list order and
     * so the newest, that holds a SERVICE or ERROR_FIXED element in that month.
     */
    private final LongSparseArray<Long> headerLookup = new LongSparseArray<>();
    /**
     * Kept in descending timestamp order by onNext; an element's index equals its adapter
     * position.
     */
    private final List<StatusElement> carHealthElements = new ArrayList<>();
    private Subscription disposable;
    private Func1<StatusElement, Boolean> currentFilterPred;
    /**
     * Shared scratch calendar. Each method that uses it sets its time first, so no state carries
     * over between calls.
     */
    private Calendar helperCalendar = DateTools.getCalendar();
    private final Observable<StatusElement> statusElementObservable;

    HealthOverviewAdapter(final OverviewElementFactory factory, final ViewHoldersProvider viewProvider) {

        mFilters = viewProvider.getFilters();
        mViewProvider = viewProvider;
        currentFilterPred = viewProvider.getDefaultFilter();

        statusElementObservable = factory.getStatusElements();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is the CarHealthTypes ordinal returned by getItemViewType, so the provider must
        // map those same ordinals.
        return mViewProvider.generateViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.bind(carHealthElements.get(position), position);
    }

    /**
     * Rebuilt in onCompleted and onError. Until the stream ends, header binds find no entry and hide
     * the month line.
     */
    private void prepareHeadersLookupTable() {
        headerLookup.clear();
        int size = carHealthElements.size();
        for (int i = 0; i < size; i++) {
            switch (carHealthElements.get(i).getType()) {
                case SERVICE:
                case ERROR_FIXED: {
                    helperCalendar.setTimeInMillis(carHealthElements.get(i).getTimestamp());
                    // get current day of the month
                    clearTime(helperCalendar);
                    long currentDay = helperCalendar.getTimeInMillis();
                    // get day 1 of the month of the current day from helper calendar
                    helperCalendar.set(Calendar.DAY_OF_MONTH, helperCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    // add a mapping only if the month has none yet
                    if (headerLookup.get(helperCalendar.getTimeInMillis()) == null) {
                        headerLookup.put(helperCalendar.getTimeInMillis(), currentDay);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return carHealthElements.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return carHealthElements.size();
    }

    public void selectedFilter(int position) {
        // Filters are compared by reference, so choosing the active one again does nothing.
        if (mFilters.get(position) != currentFilterPred) {
            currentFilterPred = mFilters.get(position);
            // Rebuilds the list under the new predicate, then notifies so the view matches the
            // list as it now stands.
            onResume();
            notifyDataSetChanged();
        }
    }

    public Func1<StatusElement, Boolean> getCurrentFilter() {
        return currentFilterPred;
    }

    @Override
    public void onCompleted() {
        // Headers need the complete list, so the table is built only here and in onError.
        prepareHeadersLookupTable();
        notifyDataSetChanged();
    }

    @Override
    public void onError(final Throwable e) {
        // Logs, then rebuilds the table and notifies for the elements received so far.
        Timber.i(e, "overview creation error");
        prepareHeadersLookupTable();
        notifyDataSetChanged();
    }

    @Override
    public void onNext(final StatusElement element) {
        int position = 0;
        // Skips every element at least as new as the incoming one, so equal timestamps keep their
        // arrival order. Example: with 30, 20, 10 and a new 20, the result is 30, 20, new 20, 10.
        // Nothing is notified here.
        while (position < carHealthElements.size() && carHealthElements.get(position).getTimestamp() >= element.getTimestamp()) {
            position++;
        }
        carHealthElements.add(position, element);
    }

    public void onResume() {
        // Cleared before subscribing so that a repeated call does not add the same elements twice.
        carHealthElements.clear();
        disposable = statusElementObservable
                .filter(currentFilterPred)
                .subscribe(this);
    }

    public void onDestroy() {
        // Requires a prior onResume; disposable is null before one and after this call.
        disposable.unsubscribe();
        disposable = null;
    }

    @Override
    public long getHeaderId(int position) {
        // Past the end, and for types other than SERVICE and ERROR_FIXED, this returns -1. Those
        // two types get local midnight of their day, so elements on the same day share one id.
        if (position >= carHealthElements.size()) {
            return -1;
        }
        switch (carHealthElements.get(position).getType()) {
            case SERVICE:
            case ERROR_FIXED: {
                helperCalendar.setTimeInMillis(carHealthElements.get(position).getTimestamp());
                // clear the time so only the day of the year is remaining
                clearTime(helperCalendar);
                return helperCalendar.getTimeInMillis();
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        return new DayHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_day_report, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        final DayHeaderViewHolder headerViewHolder = (DayHeaderViewHolder) viewholder;
        StatusElement status = carHealthElements.get(position);
        helperCalendar.setTimeInMillis(status.getTimestamp());
        // clear the time so only the day of the year is remaining
        clearTime(helperCalendar);
        SpannableString dayAndWeekDay = new SpannableString(helperCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                helperCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, DateTools.getLocale()));
        // Bolds the first two characters. For day 7 the text "7 Monday" has "7 " in bold; for day
        // 17, "17" is bold.
        dayAndWeekDay.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        headerViewHolder.dayView.setText(dayAndWeekDay);

        // get the time of element to check if MONTH_HEADER is required
        long elementTimestamp = helperCalendar.getTimeInMillis();
        // get the first day of the month in which element lays
        helperCalendar.set(Calendar.DAY_OF_MONTH, helperCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // get the mapped value from helper table
        Long mapped = headerLookup.get(helperCalendar.getTimeInMillis());
        // No entry means the table is not yet built for the current list, as before the stream
        // ends; the month line is then hidden.
        if (mapped == null) {
            Timber.e("Lookup table for day headers is missing entry for following timestamp:" +
                    helperCalendar.getTimeInMillis() + " to check whether it is required!\n Lookup table has size of "
                    + headerLookup.size() + " elements.\n"
                    + carHealthElements.get(position).getType() + " <= type of element that tries to get header with timestamp:" + carHealthElements.get(position).getTimestamp());
            headerViewHolder.monthView.setVisibility(View.GONE);
        } else if (mapped == elementTimestamp) {
            // if it is first
            String month = helperCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, DateTools.getLocale()).toUpperCase(DateTools.getLocale());
            // The month line shows the upper-cased month name in bold, then the year. It appears
            // only on the day the table holds for that month.
            dayAndWeekDay = new SpannableString(month + " " + helperCalendar.get(Calendar.YEAR));
            dayAndWeekDay.setSpan(new StyleSpan(Typeface.BOLD), 0, month.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            headerViewHolder.monthView.setText(dayAndWeekDay);
            headerViewHolder.monthView.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.monthView.setVisibility(View.GONE);
        }
    }

    /**
     * used to clear the time of day from calendar
     *
     * @param date calendar which needs to have hours removed
     */
    private static void clearTime(Calendar date) {
        // Sets the fields instead of rounding, so the result is midnight in the calendar's own
        // time zone.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    public int getCalendarPosition() {
        if (carHealthElements != null) {
            // Scans from the end, where the oldest element sits, down to index 1 and returns the
            // highest index holding a NoErrorsElement. A result of 0 means none was found, or only
            // one at the top.
            for (int i = carHealthElements.size() - 1; i > 0; i--) {
                if (carHealthElements.get(i) instanceof NoErrorsElement) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static class DayHeaderViewHolder extends BaseViewHolder {

        TextView dayView;
        TextView monthView;

        @Override
        public void bind(StatusElement element, int position) {
            //not used
        }

        public DayHeaderViewHolder(final View itemView) {
            super(itemView);
            // Sets dayView and monthView from the inflated card_day_report view.
            ButterKnife.inject(this, itemView);
        }
    }
}
