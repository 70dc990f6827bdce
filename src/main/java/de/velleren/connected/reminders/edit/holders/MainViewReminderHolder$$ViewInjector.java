/*
 * Binds the reminder edit row's views into a MainViewReminderHolder and routes their events to the
 * holder's package-private handler methods. inject looks up each view by id through the
 * ButterKnife Finder, stores it in the matching holder field and attaches a small listener whose
 * only work is to call one holder method. reset nulls the same eight fields. The date view gets
 * both a click listener and a text watcher, the mileage field gets only a text watcher, and three
 * views are wired for clicks without being kept in a field.
 */
package de.velleren.connected.reminders.edit.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainViewReminderHolder$$ViewInjector<T extends MainViewReminderHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView throws if source lacks a view, and its message includes the description
   * string naming the field and methods that needed it. So a layout missing any of these ids fails
   * here rather than later with a null field. The type parameter T lets the same code fill
   * subclasses of MainViewReminderHolder.
   */
  public void inject(ButterKnife.Finder finder, final T holder, Object source)
  {
    // The local is reused for every lookup and cast to the widget type of the target field, so a
    // view of another class at this id throws ClassCastException.
    Object view = (View)finder.findRequiredView(source, 2131428063, "field 'addNoteView' and method 'clickAddNote'");
    holder.addNoteView = ((TextView)((View)view));
    ((View)view).setOnClickListener(new AddNoteClickListener(this, holder));
    view = (View)finder.findRequiredView(source, 2131428062, "field 'imageNote' and method 'clickEditNote'");
    holder.imageNote = ((ImageView)((View)view));
    ((View)view).setOnClickListener(new EditNoteClickListener(this, holder));
    // Mileage is observed with a text watcher rather than a click. mileageChange therefore runs on
    // every keystroke, and also whenever the holder itself calls setText on this field.
    view = (View)finder.findRequiredView(source, 2131427912, "field 'editMileage' and method 'mileageChange'");
    holder.editMileage = ((EditText)((View)view));
    ((TextView)view).addTextChangedListener(new MileageWatcher(this, holder));
    // The date view takes two listeners: a click reaches clickDate, and any text change, including
    // one made by setText, reaches dateChange.
    view = (View)finder.findRequiredView(source, 2131427629, "field 'textDate', method 'clickDate', and method 'dateChange'");
    holder.textDate = ((TextView)((View)view));
    ((View)view).setOnClickListener(new DateClickListener(this, holder));
    ((TextView)view).addTextChangedListener(new DateWatcher(this, holder));
    view = (View)finder.findRequiredView(source, 2131427909, "field 'moreInfo' and method 'moreInfoClick'");
    holder.moreInfo = ((TextView)((View)view));
    ((View)view).setOnClickListener(new MoreInfoClickListener(this, holder));
    holder.moreInfoContent = ((TextView)((View)finder.findRequiredView(source, 2131427910, "field 'moreInfoContent'")));
    view = (View)finder.findRequiredView(source, 2131427915, "field 'deleteReminder' and method 'removeReminderClick'");
    holder.deleteReminder = ((TextView)((View)view));
    ((View)view).setOnClickListener(new RemoveReminderClickListener(this, holder));
    // minMileage, like moreInfoContent, only receives a field. The three lookups after it attach
    // click listeners without keeping a reference, which is why reset clears eight fields and not
    // eleven.
    holder.minMileage = ((TextView)((View)finder.findRequiredView(source, 2131427914, "field 'minMileage'")));
    ((View)finder.findRequiredView(source, 2131427908, "method 'clickAddService'")).setOnClickListener(new AddServiceClickListener(this, holder));
    ((View)finder.findRequiredView(source, 2131427913, "method 'clickDeleteMileage'")).setOnClickListener(new DeleteMileageClickListener(this, holder));
    ((View)finder.findRequiredView(source, 2131427911, "method 'clickDeleteDate'")).setOnClickListener(new DeleteDateClickListener(this, holder));
  }
  
  /**
   * Only drops the holder's view references. The listeners attached in inject stay on the views
   * and still point at the holder.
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

  /**
   * Click listener for the add-note text. Its doClick is reached through the ButterKnife
   * debouncing base class, which ignores further clicks on any debounced view until a runnable it
   * posts to the view has run.
   */
  private static class AddNoteClickListener
    extends DebouncingOnClickListener
  {
    /**
     * target is the holder whose handler doClick calls; it is fixed when inject builds the
     * listener.
     */
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    AddNoteClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickAddNote();
    }
  }

  /**
   * Same pattern for the note image; clickEditNote opens the same note editor as clickAddNote.
   */
  private static class EditNoteClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    EditNoteClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickEditNote();
    }
  }

  /**
   * Only onTextChanged does work, and the other two callbacks are empty. The holder is notified
   * once per change, at a point where the field already holds the new text.
   */
  private static class MileageWatcher
    implements TextWatcher
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    MileageWatcher(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
      this.target.mileageChange();
    }
  }

  private static class DateClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    DateClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickDate();
    }
  }

  /**
   * Same as MileageWatcher but calls dateChange. A date cleared by clickDeleteDate is therefore
   * reported the same way as any other text change.
   */
  private static class DateWatcher
    implements TextWatcher
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    DateWatcher(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
      this.target.dateChange();
    }
  }

  /**
   * Toggles the expandable information section through moreInfoClick.
   */
  private static class MoreInfoClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    MoreInfoClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.moreInfoClick();
    }
  }

  /**
   * Calls removeReminderClick, which asks the activity to delete the reminder.
   */
  private static class RemoveReminderClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    RemoveReminderClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.removeReminderClick();
    }
  }

  /**
   * Calls clickAddService, which starts the service type search for a result.
   */
  private static class AddServiceClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    AddServiceClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickAddService();
    }
  }

  /**
   * Calls clickDeleteMileage; the cleared text then reaches MileageWatcher.
   */
  private static class DeleteMileageClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    DeleteMileageClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickDeleteMileage();
    }
  }

  /**
   * Calls clickDeleteDate; the cleared text then reaches DateWatcher.
   */
  private static class DeleteDateClickListener
    extends DebouncingOnClickListener
  {
    final MainViewReminderHolder$$ViewInjector injector;
    final MainViewReminderHolder target;

    DeleteDateClickListener(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
    {
      this.injector = injector;
      this.target = target;
    }

    public void doClick(View view)
    {
      this.target.clickDeleteDate();
    }
  }
}
