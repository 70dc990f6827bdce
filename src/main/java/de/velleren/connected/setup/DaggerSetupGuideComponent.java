/*
 * Dagger component that wires setup-guide activities from two parent components. The Builder
 * collects an AppComponent and a MileageComponent; build refuses to continue unless both are set,
 * then the private constructor runs initialize once. initialize wraps each parent accessor in a
 * Factory that calls the parent on every get and rejects null. It then builds the BaseActivity
 * injector from those factories and layers the MileageSupportActivity injector on top, so both
 * share the same providers.
 */
package de.velleren.connected.setup;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.connected.AppComponent;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.BaseActivity_MembersInjector;

import javax.inject.Provider;

public final class DaggerSetupGuideComponent implements SetupGuideComponent {
  /**
   * None of these factories caches; every get() asks the parent component again.
   */
  private Provider<GarageVehicleProvider> garageVehicleProvider;
  private Provider<AccountDataProvider> accountDataProvderProvider;
  private Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private Provider<ManualVinStatusProvider> manualVinStatusProvider;
  private Provider<ErrorProvider> errorProvider;
  /**
   * The only provider sourced from mileageComponent; the other six come from appComponent.
   */
  private Provider<MileageProvider> mileageSystemProvider;
  private Provider<Tracker> trackerProvider;
  /**
   * Reused as the supertype injector for MileageSupportActivity, so BaseActivity fields are wired
   * the same way in both.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<MileageSupportActivity> mileageSupportActivityMembersInjector;

  /**
   * Only reachable through Builder.build, which has already checked that both parent components
   * are non-null.
   */
  private DaggerSetupGuideComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The factories must be assigned before the two injector lines at the end, because create
   * receives the current field values and would get null for any factory not yet built.
   */
  private void initialize(final Builder builder) {  
    this.garageVehicleProvider = new Factory<GarageVehicleProvider>() {
      @Override
      public GarageVehicleProvider get() {    
        // builder is captured by the anonymous class and its appComponent is read on each get, not
        // once here.
        GarageVehicleProvider provided = builder.appComponent.garageVehicleProvider();
        // A parent that returns null fails here at lookup time instead of leaving a null field in
        // the activity.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.accountDataProvderProvider = new Factory<AccountDataProvider>() {
      @Override
      public AccountDataProvider get() {    
        AccountDataProvider provided = builder.appComponent.accountDataProvder();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.dongleLiveDataProvider = new Factory<DongleLiveDataProvider>() {
      @Override
      public DongleLiveDataProvider get() {    
        DongleLiveDataProvider provided = builder.appComponent.dongleLiveDataProvider();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.manualVinStatusProvider = new Factory<ManualVinStatusProvider>() {
      @Override
      public ManualVinStatusProvider get() {    
        ManualVinStatusProvider provided = builder.appComponent.manualVinStatusProvider();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.errorProvider = new Factory<ErrorProvider>() {
      @Override
      public ErrorProvider get() {    
        ErrorProvider provided = builder.appComponent.errorProvider();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.mileageSystemProvider = new Factory<MileageProvider>() {
      @Override
      public MileageProvider get() {    
        MileageProvider provided = builder.mileageComponent.mileageSystemProvider();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.trackerProvider = new Factory<Tracker>() {
      @Override
      public Tracker get() {    
        Tracker provided = builder.appComponent.tracker();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The no-op AppCompatActivity injector means nothing above BaseActivity is injected; the
    // provider arguments are passed by position, so their order must match create's parameters.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(MembersInjectors.<AppCompatActivity>noOp(), garageVehicleProvider, accountDataProvderProvider, dongleLiveDataProvider, manualVinStatusProvider, errorProvider, mileageSystemProvider, trackerProvider);
    // Receives the same account, dongle and mileage providers as the base injector, plus the base
    // injector itself for the inherited fields.
    this.mileageSupportActivityMembersInjector = MileageSupportActivity_MembersInjector.create(baseActivityMembersInjector, accountDataProvderProvider, dongleLiveDataProvider, mileageSystemProvider);
  }

  public static final class Builder {
    /**
     * Package-private so the component's factories can read the two parents directly.
     */
    MileageComponent mileageComponent;
    AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * Checks mileageComponent first, so with neither set the error names mileageComponent.
     */
    public SetupGuideComponent build() {  
      if (mileageComponent == null) {
        throw new IllegalStateException("mileageComponent must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerSetupGuideComponent(this);
    }
  
    /**
     * Rejects null at once; calling it again replaces the earlier value, and returning this allows
     * chaining.
     */
    public Builder mileageComponent(MileageComponent mileageComponent) {  
      if (mileageComponent == null) {
        throw new NullPointerException("mileageComponent");
      }
      this.mileageComponent = mileageComponent;
      return this;
    }
  
    public Builder appComponent(AppComponent appComponent) {  
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
