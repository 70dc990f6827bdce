/*
 * Declares the Dagger component that injects a ReminderManager and depends on
 * MileageManagerComponent. Its Producer assembles that dependency from a LibraryModule.
 */
package de.velleren.common.library.managers.reminders;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.ReminderManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

@Component(dependencies={MileageManagerComponent.class})
public abstract interface ReminderComponent
{
  public abstract void inject(ReminderManager reminderManager);
  
  public static class Producer
  {
    /**
     * Builds the mileage component from the same LibraryModule and feeds it into a new
     * ReminderComponent, giving a fresh component graph on each call.
     */
    public static ReminderComponent produce(LibraryModule libraryModule)
    {
      return DaggerReminderComponent.builder().mileageManagerComponent(
        MileageManagerComponent.Producer.produce(libraryModule)).build();
    }
  }
}
