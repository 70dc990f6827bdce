/*
 * Shows a card of three filter buttons and turns taps on them into commands on the element's event
 * stream. The constructor fills the button and card fields through ButterKnife, so it must run
 * before bind uses them. bind wires each button to publish a filter index of 0, 1 or 2, then a
 * prompt update, and then mark itself selected. clearSelection runs before each selection, so at
 * most one button is selected at a time.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.commands.ActivityCommand;
import de.velleren.connected.mycar.overview.commands.FilterUpdateActivityCommand;
import de.velleren.connected.mycar.overview.commands.UpdatePromptActivityCommand;
import de.velleren.connected.mycar.overview.elements.FilterElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;

import rx.subjects.Subject;

public class FiltersViewHolder extends BaseViewHolder {

  Button mCarHealthAllFilter;
  Button mCarHealthConditionFilter;
  Button mCarHealthServiceFilter;
  CardView cardView;

  public FiltersViewHolder(View itemView) {
    super(itemView);
    ButterKnife.inject(this, itemView);
    // Below Lollipop the card gets negative margins on all sides
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // These params replace the card's layout params from the layout, giving it match_parent
      // width and wrap_content height. Each margin is the same dimension negated, so an offset of
      // 8 px gives -8 on all four sides.
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(-itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.car_dimen_00a7),
              -itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.car_dimen_00a7),
              -itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.car_dimen_00a7),
              -itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.car_dimen_00a7));
      cardView.setLayoutParams(params);
    }
  }

  @Override
  public void bind(StatusElement statusElement, final int position) {
    // The cast assumes the bound element is a FilterElement; any other StatusElement throws
    // ClassCastException here. The stream is held final so the listeners below can publish to it.
    final Subject<ActivityCommand, ActivityCommand> eventStream = ((FilterElement) statusElement).getEventStream();
    mCarHealthAllFilter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearSelection();
        eventStream.onNext(new FilterUpdateActivityCommand(0));
        eventStream.onNext(new UpdatePromptActivityCommand(false));
        view.setSelected(true);
      }
    });
    mCarHealthConditionFilter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearSelection();
        eventStream.onNext(new FilterUpdateActivityCommand(1));
        eventStream.onNext(new UpdatePromptActivityCommand(false));
        view.setSelected(true);
      }
    });
    mCarHealthServiceFilter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSelection();
        eventStream.onNext(new FilterUpdateActivityCommand(2));
        // Only this third filter sends the prompt command with true; the other two buttons send
        // false.
        eventStream.onNext(new UpdatePromptActivityCommand(true));
        v.setSelected(true);
      }
    });
  }

  final void clearSelection() {
    mCarHealthAllFilter.setSelected(false);
    mCarHealthConditionFilter.setSelected(false);
    mCarHealthServiceFilter.setSelected(false);
  }
}
