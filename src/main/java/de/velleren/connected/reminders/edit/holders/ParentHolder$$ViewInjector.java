/*
 * Extends the service type holder binding with two image views for ParentHolder. inject and reset
 * call the base class first, so the inherited fields are handled before imageIcon and imageArrow.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class ParentHolder$$ViewInjector<T extends ParentHolder>
  extends BaseServiceTypeHolder$$ViewInjector<T>
{
  public void inject(ButterKnife.Finder finder, T holder, Object source)
  {
    super.inject(finder, holder, source);
    // A missing id throws from findRequiredView.
    holder.imageIcon = ((ImageView)((View)finder.findRequiredView(source, 2131427940, "field 'imageIcon'")));
    holder.imageArrow = ((ImageView)((View)finder.findRequiredView(source, 2131427941, "field 'imageArrow'")));
  }
  
  public void reset(T holder)
  {
    super.reset(holder);
    holder.imageIcon = null;
    holder.imageArrow = null;
  }
}
