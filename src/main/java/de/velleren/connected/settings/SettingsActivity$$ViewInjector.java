/*
 * Binds the views of the settings screen to the fields of a SettingsActivity and turns clicks on
 * them into calls of its handler methods. inject runs the base activity binding first, then looks
 * up each view by id in source, stores it in the matching field and, where a handler exists,
 * attaches a debouncing click listener. reset undoes the field binding after the base reset, so
 * the order is inject, then use, then reset.
 */
package de.velleren.connected.settings;

import android.view.View;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> extends de.velleren.connected.BaseActivity$$ViewInjector<T> {
  /**
   * Base bindings come first so the inherited fields are set before any handler here can run;
   * findRequiredView throws if an id is absent, and the quoted description names the field or
   * method in that error.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // One local is reused for every lookup; each listener closes over the final target, not over
    // this variable, so reassigning it later does not change earlier bindings.
    View view;
    // Bound as a field only; no click handler is attached to the menu icon.
    view = finder.findRequiredView(source, de.velleren.connected.R.id.menu_more_imageview, "field 'menuMoreImageView'");
    target.menuMoreImageView = finder.castView(view, de.velleren.connected.R.id.menu_more_imageview, "field 'menuMoreImageView'");
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_account, "field 'accountView' and method 'accountViewClick'");
    target.accountView = finder.castView(view, de.velleren.connected.R.id.tv_more_account, "field 'accountView' and method 'accountViewClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a fast double tap opens one screen, not two.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.accountViewClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_garage, "field 'garageView' and method 'garageViewClick'");
    target.garageView = finder.castView(view, de.velleren.connected.R.id.tv_more_garage, "field 'garageView' and method 'garageViewClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.garageViewClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_settings, "field 'settingsView' and method 'settingsViewClick'");
    target.settingsView = finder.castView(view, de.velleren.connected.R.id.tv_more_settings, "field 'settingsView' and method 'settingsViewClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.settingsViewClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_addshop, "field 'addOnShopView' and method 'addOnShopViewClick'");
    target.addOnShopView = finder.castView(view, de.velleren.connected.R.id.tv_more_addshop, "field 'addOnShopView' and method 'addOnShopViewClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addOnShopViewClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_diaxapp, "field 'diaxApp' and method 'diaxAppClick'");
    target.diaxApp = finder.castView(view, de.velleren.connected.R.id.tv_more_diaxapp, "field 'diaxApp' and method 'diaxAppClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // diaxAppClick is the only handler here that is given the clicked view as its argument.
          target.diaxAppClick(p0);
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.accident_help, "field 'accidentHelp' and method 'accidentHelpClick'");
    target.accidentHelp = finder.castView(view, de.velleren.connected.R.id.accident_help, "field 'accidentHelp' and method 'accidentHelpClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.accidentHelpClick();
        }
      });
    // The header search view is stored for the activity but gets no listener.
    view = finder.findRequiredView(source, de.velleren.connected.R.id.settings_header_search, "field 'settingsHeaderSearchView'");
    target.settingsHeaderSearchView = finder.castView(view, de.velleren.connected.R.id.settings_header_search, "field 'settingsHeaderSearchView'");
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_nearby_workshops, "field 'workshopsView' and method 'workshopsClick'");
    target.workshopsView = finder.castView(view, de.velleren.connected.R.id.tv_nearby_workshops, "field 'workshopsView' and method 'workshopsClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.workshopsClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_nearby_gas_stations, "field 'gasStationView' and method 'gasStationClick'");
    target.gasStationView = finder.castView(view, de.velleren.connected.R.id.tv_nearby_gas_stations, "field 'gasStationView' and method 'gasStationClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gasStationClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.favorites, "field 'favorites' and method 'toFavorites'");
    target.favorites = finder.castView(view, de.velleren.connected.R.id.favorites, "field 'favorites' and method 'toFavorites'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toFavorites();
        }
      });
    // These two views are bound for their click only and have no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, de.velleren.connected.R.id.break_down_service_header, "method 'breakdownServiceClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.breakdownServiceClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.tv_more_help, "method 'helpViewClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.helpViewClick();
        }
      });
  }

  /**
   * Only the field references are dropped; the click listeners set in inject stay on the views and
   * still point at target.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.menuMoreImageView = null;
    target.accountView = null;
    target.garageView = null;
    target.settingsView = null;
    target.addOnShopView = null;
    target.diaxApp = null;
    target.accidentHelp = null;
    target.settingsHeaderSearchView = null;
    target.workshopsView = null;
    target.gasStationView = null;
    target.favorites = null;
  }
}
