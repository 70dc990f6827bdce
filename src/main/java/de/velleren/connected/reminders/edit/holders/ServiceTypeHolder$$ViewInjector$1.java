package de.velleren.connected.reminders.edit.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for the delete control. clickDelete ignores the click when iDeleteService is null.
 */
class ServiceTypeHolder$$ViewInjector$1
  extends DebouncingOnClickListener
{
  final ServiceTypeHolder$$ViewInjector injector;
  final ServiceTypeHolder target;

  ServiceTypeHolder$$ViewInjector$1(ServiceTypeHolder$$ViewInjector injector, ServiceTypeHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void doClick(View view)
  {
    this.target.clickDelete();
  }
}
