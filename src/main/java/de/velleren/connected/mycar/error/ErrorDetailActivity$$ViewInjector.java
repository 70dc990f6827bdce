/*
 * ButterKnife binder for ErrorDetailActivity. inject lets the base activity bind its own views
 * first, then stores the recyclerWorkshops view in recycleWorkshops, and reset clears that field
 * after the base reset.
 */
package de.velleren.connected.mycar.error;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class ErrorDetailActivity$$ViewInjector<T extends ErrorDetailActivity> extends BaseActivity$$ViewInjector<T>
{
   @Override
   public void inject(final ButterKnife.Finder finder, final T target, final Object source)
   {
      super.inject(finder, target, source);

      // findRequiredView fails when the layout has no such view, and the quoted field name appears
      // in that error.
      target.recycleWorkshops = (RecyclerView)((View)finder.findRequiredView(source, R.id.recyclerWorkshops, "field 'recycleWorkshops'"));
   }

   @Override
   public void reset(final T target)
   {
      super.reset(target);

      target.recycleWorkshops = null;
   }
}
