/*
 * Binds a ServiceTypeHolder's icon and name views, and sends clicks on a delete view, which is not
 * kept in a field, to the holder's clickDelete. reset nulls only those two fields.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ServiceTypeHolder$$ViewInjector<T extends ServiceTypeHolder>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, final T holder, Object source)
  {
    holder.imageIcon = ((ImageView)((View)finder.findRequiredView(source, 2131427940, "field 'imageIcon'")));
    holder.textName = ((TextView)((View)finder.findRequiredView(source, 2131427440, "field 'textName'")));
    ((View)finder.findRequiredView(source, 2131427942, "method 'clickDelete'")).setOnClickListener(new DeleteClickListener(this, holder));
  }
  
  public void reset(T holder)
  {
    holder.imageIcon = null;
    holder.textName = null;
  }

  /**
   * The ButterKnife debouncing base ignores further clicks on any debounced view until a runnable
   * it posts to the view has run. After that, this listener calls clickDelete on the holder it was
   * built with.
   */
  private static class DeleteClickListener
    extends DebouncingOnClickListener
  {
    final ServiceTypeHolder$$ViewInjector injector;
    final ServiceTypeHolder target;

    DeleteClickListener(ServiceTypeHolder$$ViewInjector injector, ServiceTypeHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickDelete();
    }
  }
}
