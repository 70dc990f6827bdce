package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the holder's view fields and listeners to views found under source. It runs from
 * ButterKnife.inject in the holder's constructor.
 */
public class MainViewReminderHolder$$ViewInjector<T extends MainViewReminderHolder>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, final T holder, Object source)
  {
    Object view = (View)finder.findRequiredView(source, 2131428063, "field 'addNoteView' and method 'clickAddNote'");
    holder.addNoteView = ((TextView)((View)view));
    ((View)view).setOnClickListener(new MainViewReminderHolder$$ViewInjector$1(this, holder));
    view = (View)finder.findRequiredView(source, 2131428062, "field 'imageNote' and method 'clickEditNote'");
    holder.imageNote = ((ImageView)((View)view));
    ((View)view).setOnClickListener(new MainViewReminderHolder$$ViewInjector$2(this, holder));
    // The watcher is attached before init fills the field, so showMileage's setText already
    // triggers mileageChange.
    view = (View)finder.findRequiredView(source, 2131427912, "field 'editMileage' and method 'mileageChange'");
    holder.editMileage = ((EditText)((View)view));
    ((TextView)view).addTextChangedListener(new MainViewReminderHolder$$ViewInjector$3(this, holder));
    // textDate gets both a click listener and a text watcher.
    view = (View)finder.findRequiredView(source, 2131427629, "field 'textDate', method 'clickDate', and method 'dateChange'");
    holder.textDate = ((TextView)((View)view));
    ((View)view).setOnClickListener(new MainViewReminderHolder$$ViewInjector$4(this, holder));
    ((TextView)view).addTextChangedListener(new MainViewReminderHolder$$ViewInjector$5(this, holder));
    view = (View)finder.findRequiredView(source, 2131427909, "field 'moreInfo' and method 'moreInfoClick'");
    holder.moreInfo = ((TextView)((View)view));
    ((View)view).setOnClickListener(new MainViewReminderHolder$$ViewInjector$6(this, holder));
    // moreInfoContent and minMileage get fields but no listeners. The add-service and two clear
    // controls get listeners but no fields.
    holder.moreInfoContent = ((TextView)((View)finder.findRequiredView(source, 2131427910, "field 'moreInfoContent'")));
    view = (View)finder.findRequiredView(source, 2131427915, "field 'deleteReminder' and method 'removeReminderClick'");
    holder.deleteReminder = ((TextView)((View)view));
    ((View)view).setOnClickListener(new MainViewReminderHolder$$ViewInjector$7(this, holder));
    holder.minMileage = ((TextView)((View)finder.findRequiredView(source, 2131427914, "field 'minMileage'")));
    ((View)finder.findRequiredView(source, 2131427908, "method 'clickAddService'")).setOnClickListener(new MainViewReminderHolder$$ViewInjector$8(this, holder));
    ((View)finder.findRequiredView(source, 2131427913, "method 'clickDeleteMileage'")).setOnClickListener(new MainViewReminderHolder$$ViewInjector$9(this, holder));
    ((View)finder.findRequiredView(source, 2131427911, "method 'clickDeleteDate'")).setOnClickListener(new MainViewReminderHolder$$ViewInjector$10(this, holder));
  }
  
  /**
   * Clears only the field references; listeners stay attached to the views.
   */
  public void reset(T holder)
  {
    holder.addNoteView = null;
    holder.imageNote = null;
    holder.editMileage = null;
    holder.textDate = null;
    holder.moreInfo = null;
    holder.moreInfoContent = null;
    holder.deleteReminder = null;
    holder.minMileage = null;
  }
}
