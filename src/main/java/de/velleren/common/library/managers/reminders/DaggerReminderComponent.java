/*
 * Implements ReminderComponent by giving a ReminderManager its MileageManager, which it takes from
 * a MileageManagerComponent. A Builder must be given that component before build. initialize then
 * wraps the component in a Provider and uses it to create a members injector, and inject delegates
 * to that injector.
 */
package de.velleren.common.library.managers.reminders;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velleren.common.library.managers.ReminderManager;
import de.velleren.common.library.managers.ReminderManager_MembersInjector;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

public final class DaggerReminderComponent
  implements ReminderComponent
{
  /**
   * Created once in initialize and reused by every inject call.
   */
  private MembersInjector<ReminderManager> reminderManagerMembersInjector;
  /**
   * Calls the upstream component again on each get, so it caches nothing and returns whatever that
   * component hands out each time.
   */
  private Provider<MileageManager> getMileageManagerProvider;
  
  private DaggerReminderComponent(Builder builder)
  {
    assert (builder != null);
    initialize(builder);
  }
  
  public static Builder builder()
  {
    return new Builder();
  }
  
  /**
   * The anonymous Factory captures the builder itself, so its mileageManagerComponent field is
   * read on each get rather than once.
   */
  private void initialize(final Builder builder)
  {
    getMileageManagerProvider = new Factory<MileageManager>()
    {
      public MileageManager get()
      {
        MileageManager provided = builder.mileageManagerComponent.getMileageManager();
        // A null MileageManager from the upstream component fails here with a
        // NullPointerException, so the injected field is never set to null.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The noOp injector stands in for ReminderManager's supertype members, so only the members
    // handled by ReminderManager_MembersInjector are filled, using getMileageManagerProvider.
    reminderManagerMembersInjector = ReminderManager_MembersInjector.create(MembersInjectors.noOp(), getMileageManagerProvider);
  }
  
  public final void inject(ReminderManager manager)
  {
    reminderManagerMembersInjector.injectMembers(manager);
  }
  
  public static final class Builder
  {
    MileageManagerComponent mileageManagerComponent;
    
    private Builder() {}
    
    public final ReminderComponent build()
    {
      // build fails with IllegalStateException if the setter was never called; the setter rejects
      // null, so this field is either unset or non-null.
      if (mileageManagerComponent == null) {
        throw new IllegalStateException("mileageManagerComponent must be set");
      }
      return new DaggerReminderComponent(this);
    }
    
    public final Builder mileageManagerComponent(MileageManagerComponent mileageManagerComponent)
    {
      if (mileageManagerComponent == null) {
        throw new NullPointerException("mileageManagerComponent");
      }
      this.mileageManagerComponent = mileageManagerComponent;
      return this;
    }
  }
}
