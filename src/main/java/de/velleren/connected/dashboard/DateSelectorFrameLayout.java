/*
 * A month navigator with an all/month scope toggle that reports each change of scope or month to a
 * TriplogOverviewTimeChangeCallback. Arrow clicks and horizontal swipes both go through
 * setMonthSelected. That method moves the shared Calendar by one month, refuses to go past the
 * starting month, copies month and year into the selected fields and notifies the callback. The
 * label, arrows and scope colours are then redrawn from monthSelected and calendar.
 * setTimeChangeCallback must be called before any click or swipe, because the callback is used
 * without a null check.
 */
package de.velleren.connected.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.dashboard.viewholder.TriplogOverviewTimeChangeCallback;
import de.velleren.connected.utils.DateTools;

import java.util.Calendar;

/**
 * This class provides methods allowing to toggle between month/all and to navigate through different months.
 */
public class DateSelectorFrameLayout extends FrameLayout {

    RelativeLayout timeChooser;
    ImageView leftArrow;
    TextView selectedDate;
    ImageView rightArrow;
    TextView allTextButton;
    TextView monthTextButton;

    private TriplogOverviewTimeChangeCallback timeChangeCallback;

    /**
     * Read from the calendar once in init and never changed afterwards; they mark the latest month
     * the user can navigate to.
     */
    private int currentYear;
    private int currentMonth;
    private Calendar calendar;

    /**
     * True while a single month is shown and false for the all scope; month steps and swipes move
     * the calendar only while it is true.
     */
    boolean monthSelected;
    private int currentlySelectedMonth;
    private int currentlySelectedYear;

    /**
     * Flips the scope without moving the calendar, so returning to month scope shows the month
     * last navigated to. The callback gets the current selection in both scopes.
     */
    public void onTimeScopeClick() {
        monthSelected = !monthSelected;
        updateTimeText();
        updateNavigationArrows();
        updateTimeScopeChooser();
        timeChangeCallback.timeRangeChanged(monthSelected, currentlySelectedYear, currentlySelectedMonth);
    }

    /**
     * Passing false moves the calendar back one month while month scope is active, then redraws
     * the label.
     */
    public void onPreviousClick() {
        setMonthSelected(false);
        updateTimeText();
    }

    /**
     * Passing true moves the calendar one month forward unless it already shows the starting
     * month.
     */
    public void onNextClick() {
        setMonthSelected(true);
        updateTimeText();
    }

    public DateSelectorFrameLayout(Context context) {
        super(context);
        init();
    }

    public DateSelectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateSelectorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateSelectorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflation must come before ButterKnife.inject, which looks up the child views inside this
     * layout. The redraw calls at the end read those fields and the calendar, so they run last.
     */
    private void init() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.layout_date_selector, this, true);
        ButterKnife.inject(this);

        calendar = DateTools.getCalendar();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);

        currentlySelectedMonth = currentMonth;
        currentlySelectedYear = currentYear;

        monthSelected = true;
        initializeGestureDetection();
        updateTimeScopeChooser();
        updateNavigationArrows();
        updateTimeText();
    }

    public void setText(final String text) {
        selectedDate.setText(text);
    }

    public int getCurrentlySelectedYear() {
        return currentlySelectedYear;
    }

    public int getCurrentlySelectedMonth() {
        return currentlySelectedMonth;
    }

    public void setTimeChangeCallback(TriplogOverviewTimeChangeCallback timeChangeCallback) {
        this.timeChangeCallback = timeChangeCallback;
    }

    /**
     * A horizontal move of more than 75 pixels between press and release counts as a swipe, and
     * moves are ignored outside month scope. The listener returns true for every event, consuming
     * it.
     */
    private void initializeGestureDetection() {
        timeChooser.setOnTouchListener(new View.OnTouchListener() {
            private float touchStartX;
            private float touchEndX;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (monthSelected) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchEndX = event.getX();
                            final float difference = touchEndX - touchStartX;
                            if (Math.abs(difference) > 75) {
                                // A finger moving right, for example from x 100 to x 200
                                // (difference 100), steps back a month; moving left steps forward.
                                final boolean leftSwipe = touchEndX > touchStartX;
                                if (leftSwipe) {
                                    setMonthSelected(false);
                                    updateTimeText();
                                } else {
                                    setMonthSelected(true);
                                    updateTimeText();
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The argument picks the direction, with true meaning forward. A forward step is refused when
     * the calendar already equals currentMonth/currentYear, and in that case it returns before
     * notifying; if a forward step lands there, the right arrow is hidden. A backward step shows
     * the right arrow again if it was hidden. Calendar.add carries into the year, so stepping back
     * from month 0 gives month 11 of the year before. In all scope the calendar is untouched, but
     * the callback still fires.
     */
    final void setMonthSelected(boolean next) {
        final int num = next ? +1 : -1;
        if (monthSelected) {
            if (next) {
                if (currentMonth == calendar.get(Calendar.MONTH) && currentYear == calendar.get(Calendar.YEAR)) {
                    return;
                }
                calendar.add(Calendar.MONTH, num);
                if (currentMonth == calendar.get(Calendar.MONTH) && currentYear == calendar.get(Calendar.YEAR)) {
                    toggleArrow(false, false);
                }
            } else {
                calendar.add(Calendar.MONTH, num);
                if (!rightArrow.isEnabled()) {
                    toggleArrow(false, true);
                }
            }
        }
        currentlySelectedMonth = calendar.get(Calendar.MONTH);
        currentlySelectedYear = calendar.get(Calendar.YEAR);
        timeChangeCallback.timeRangeChanged(monthSelected, currentlySelectedYear, currentlySelectedMonth);
    }

    final void updateTimeText() {
        final int year = calendar.get(Calendar.YEAR);
        if (monthSelected) {
            // Shows the long month name in DateTools' locale, followed by the calendar year.
            setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, DateTools.getLocale()) + " " + year);
        } else {
            setText(getContext().getString(R.string.dashboard_triplog_overview_all));
        }
    }

    /**
     * In all scope both arrows are hidden. In month scope the left arrow always shows, and the
     * right arrow shows only while the calendar is before the starting month.
     */
    private void updateNavigationArrows() {
        if (!monthSelected) {
            toggleArrow(true, false);
            toggleArrow(false, false);
        } else {
            if (currentMonth == calendar.get(Calendar.MONTH) && currentYear == calendar.get(Calendar.YEAR)) {
                toggleArrow(true, true);
                toggleArrow(false, false);
            } else {
                toggleArrow(true, true);
                toggleArrow(false, true);
            }
        }
    }

    private void updateTimeScopeChooser() {
        if (monthSelected) {
            monthTextButton.setTextColor(monthTextButton.getContext().getResources().getColor(R.color.text_blue));
            allTextButton.setTextColor(allTextButton.getContext().getResources().getColor(R.color.text_grey));
        } else {
            allTextButton.setTextColor(allTextButton.getContext().getResources().getColor(R.color.text_blue));
            monthTextButton.setTextColor(monthTextButton.getContext().getResources().getColor(R.color.text_grey));
        }
    }

    /**
     * A disabled arrow is also made INVISIBLE rather than GONE, so it still takes its space, and
     * being disabled it receives no clicks.
     */
    private void toggleArrow(final boolean left, final boolean enabled) {
        if (left) {
            if (!enabled) {
                leftArrow.setEnabled(false);
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setEnabled(true);
                leftArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (!enabled) {
                rightArrow.setEnabled(false);
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setEnabled(true);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
