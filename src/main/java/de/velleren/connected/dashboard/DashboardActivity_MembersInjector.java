/*
 * Fills DashboardActivity's injected fields from providers held since construction. injectMembers
 * rejects a null instance with a NullPointerException and runs the BaseActivity injector first so
 * inherited fields are set. It then calls get on each provider once per injection and assigns the
 * result to the matching field. create is a static factory taking the same arguments as the
 * constructor.
 */
package de.velleren.connected.dashboard;

import dagger.MembersInjector;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class DashboardActivity_MembersInjector implements MembersInjector<DashboardActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<BluetoothProvider> bluetoothProvider;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<DashboardItemsProvider> elementsProvider;
  private final Provider<SyncManager> syncManagerProvider;
  /**
   * One provider per injected field; whether each get returns a new or a shared object depends on
   * the provider's binding.
   */
  private final Provider<ViewHolderBuilder> viewHolderBuilderProvider;

  public DashboardActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<DashboardItemsProvider> elementsProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ViewHolderBuilder> viewHolderBuilderProvider) {
    // These checks only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert elementsProvider != null;
    this.elementsProvider = elementsProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
    assert viewHolderBuilderProvider != null;
    this.viewHolderBuilderProvider = viewHolderBuilderProvider;
  }

  @Override
  public final void injectMembers(DashboardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are injected first, so a failure there stops before any dashboard field is set.
    supertypeInjector.injectMembers(instance);
    instance.bluetoothProvider = bluetoothProvider.get();
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.elementsProvider = elementsProvider.get();
    instance.syncManager = syncManagerProvider.get();
    instance.viewHolderBuilder = viewHolderBuilderProvider.get();
  }

  public static MembersInjector<DashboardActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<DashboardItemsProvider> elementsProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ViewHolderBuilder> viewHolderBuilderProvider) {
    return new DashboardActivity_MembersInjector(supertypeInjector, bluetoothProvider,
        dongleLiveDataProvider, elementsProvider, syncManagerProvider, viewHolderBuilderProvider);
  }
}
