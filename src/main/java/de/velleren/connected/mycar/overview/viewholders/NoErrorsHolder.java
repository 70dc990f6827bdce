/*
 * Shows the no-errors card: a title with the count of days without repair, which can be opened to
 * reveal a month calendar of health checks. bind reads the NoErrorsElement, sets the title and
 * calls updateUi, which shows or hides the calendar according to the element's open state. Tapping
 * the title wrapper flips that state and publishes a calendar command and an item-changed command
 * carrying this position. While the card is open, the arrow buttons and a horizontal fling on the
 * grid page the shared CalendarAdapter by month and refresh the arrows and the month label.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.commands.CalendarChangeActivityCommand;
import de.velleren.connected.mycar.overview.commands.ItemChangedActivityCommand;
import de.velleren.connected.mycar.overview.customview.CalendarAdapter;
import de.velleren.connected.mycar.overview.elements.NoErrorsElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;

public class NoErrorsHolder extends BaseViewHolder {
  TextView noErrorsTitle;
  RecyclerView calendarGrid;
  FrameLayout mCarHealthNoErrorsTitleWrapper;
  ImageView mCarHealthLeftArrow;
  TextView mCarHealthCalendarMonth;
  ImageView mCarHealthRightArrow;
  ViewGroup carHealthOverviewHeader;
  LinearLayout noErrorsRoot;

  public NoErrorsHolder(View view) {
    super(view);
    ButterKnife.inject(this, view);
  }

  @Override
  public void bind(StatusElement statusElement, final int position) {
    // The cast assumes a NoErrorsElement; any other StatusElement throws ClassCastException before
    // any view is touched.
    final NoErrorsElement noErrorsElement = (NoErrorsElement) statusElement;
    mCarHealthNoErrorsTitleWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // changeOpenState runs first, so the calendar command carries the negation of isOpen as it
        // stands after that call.
        noErrorsElement.changeOpenState();
        noErrorsElement.getEventStream().onNext(new CalendarChangeActivityCommand(!noErrorsElement.isOpen()));
        noErrorsElement.getEventStream().onNext(new ItemChangedActivityCommand(position));
      }
    });

    Context context = itemView.getContext();
    noErrorsTitle.setText(createTitle(context.getResources(), noErrorsElement.getDaysWithoutRepair()));
    updateUi(noErrorsElement, context);
  }

  /**
   * Uses the plural string only when the count is above 1, so 0 and negative counts take the
   * singular one. The bold and color spans end at the total length minus the text length. For
   * example, 12 with a 20-character text gives a length of 23 and spans over 0..3, which covers
   * "12 " only.
   */
  private static SpannableString createTitle(Resources resources, int daysWithoutError) {
    String daysWithoutString;
    if (daysWithoutError > 1) {
      daysWithoutString = resources.getString(R.string.car_health_days_without_error);
    } else {
      daysWithoutString = resources.getString(R.string.car_health_day_without_error);
    }
    SpannableString title = new SpannableString(daysWithoutError + " " + daysWithoutString);
    title.setSpan(new StyleSpan(Typeface.BOLD), 0, (title.length() - daysWithoutString.length()),
            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    title.setSpan(new ForegroundColorSpan(resources.getColor(R.color.fuel_level_unit)), 0,
            (title.length() - daysWithoutString.length()), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    return title;
  }

  private void updateUi(final NoErrorsElement noErrorsElement, final Context context) {
    // The layout manager is set only when the grid has none, so rebinding a reused holder keeps
    // the existing 7-span vertical staggered grid.
    if (calendarGrid.getLayoutManager() == null) {
      calendarGrid.setHasFixedSize(true);
      calendarGrid.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
    }
    if (noErrorsElement.isOpen()) {
      noErrorsTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_ok, 0, R.drawable.car_drawable_00cf, 0);

      final CalendarAdapter adapter;
      // The adapter is built from the element's health checks only when the grid has none. Later
      // binds reuse the grid's adapter and cast it to CalendarAdapter, so the month it shows
      // carries over.
      if (calendarGrid.getAdapter() == null) {
        adapter = new CalendarAdapter(context, noErrorsElement.getHealthChecks());
        calendarGrid.setAdapter(adapter);
      } else {
        adapter = (CalendarAdapter) calendarGrid.getAdapter();
      }
      mCarHealthCalendarMonth.setText(adapter.getMonthTitle());
      mCarHealthLeftArrow.setEnabled(adapter.hasPreviousMonth());
      // Each arrow listener re-reads both hasPreviousMonth and hasNextMonth after paging, since
      // moving one way can re-enable the arrow for the other way.
      mCarHealthLeftArrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          adapter.previousMonth();
          mCarHealthLeftArrow.setEnabled(adapter.hasPreviousMonth());
          mCarHealthRightArrow.setEnabled(adapter.hasNextMonth());
          mCarHealthCalendarMonth.setText(adapter.getMonthTitle());
        }
      });
      mCarHealthRightArrow.setEnabled(adapter.hasNextMonth());
      mCarHealthRightArrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          adapter.advanceMonth();
          mCarHealthLeftArrow.setEnabled(adapter.hasPreviousMonth());
          mCarHealthRightArrow.setEnabled(adapter.hasNextMonth());
          mCarHealthCalendarMonth.setText(adapter.getMonthTitle());
        }
      });

      calendarGrid.setVisibility(View.VISIBLE);
      carHealthOverviewHeader.setVisibility(View.VISIBLE);
      // Runs on every open bind, building a new detector; setOnTouchListener replaces the grid's
      // previous listener, so only the latest adapter is paged.
      initializeGestureDetection(context, adapter);
    } else {
      // When closed, the same check icon stays at the start with a different end drawable, and
      // GONE removes the grid and header from the layout.
      noErrorsTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_ok, 0, R.drawable.car_drawable_00ce, 0);
      calendarGrid.setVisibility(View.GONE);
      carHealthOverviewHeader.setVisibility(View.GONE);
    }
  }

  private void initializeGestureDetection(Context context, final CalendarAdapter adapter) {
    final GestureDetectorCompat gestureDetector =
        new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onDown(MotionEvent e) {
            return true;
          }

          // A horizontal swipe switches to the previous or next month
          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when it is mostly horizontal, longer than 150 in x and faster
            // than 100 in x. For example, dx -200, dy 40 and velocityX -500 passes; x < 0 then
            // advances the month when a next month exists.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (Math.abs(x) > Math.abs(y) && Math.abs(x) > 150 && Math.abs(velocityX) > 100) {

              if (adapter.hasPreviousMonth() && x > 0) {
                adapter.previousMonth();
                mCarHealthLeftArrow.setEnabled(adapter.hasPreviousMonth());
                mCarHealthRightArrow.setEnabled(adapter.hasNextMonth());
                mCarHealthCalendarMonth.setText(adapter.getMonthTitle());
                return true;
              } else {
                if (adapter.hasNextMonth() && x < 0) {
                  adapter.advanceMonth();
                  mCarHealthLeftArrow.setEnabled(adapter.hasPreviousMonth());
                  mCarHealthRightArrow.setEnabled(adapter.hasNextMonth());
                  mCarHealthCalendarMonth.setText(adapter.getMonthTitle());
                  return true;
                }
              }
            }
            // Rejected flings, and flings toward a month that does not exist, return false so the
            // listener does not consume them.
            return false;
          }
        });
    calendarGrid.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true stops the event from reaching the grid's own onTouchEvent; because onDown
        // returns true, every down event is consumed this way.
        return gestureDetector.onTouchEvent(motionEvent);
      }
    });
  }
}
