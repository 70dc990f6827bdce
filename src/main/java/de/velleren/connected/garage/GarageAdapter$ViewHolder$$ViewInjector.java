/*
 * Binds the five views of one garage list row to the matching public fields of
 * GarageAdapter.ViewHolder and clears them again. ButterKnife calls inject while the holder is
 * being built and reset when the binding is dropped.
 */
package de.velleren.connected.garage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * A set of injection methods used by {@link butterknife.ButterKnife} to inject views for Android.
 *
 * IMPORTANT TO READ: Generated code: do not modify!
 */
public class GarageAdapter$ViewHolder$$ViewInjector<T extends GarageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a row layout that lacks one of these ids fails at once,
   * with the quoted field name in the message, instead of leaving a null field. A view of another
   * widget type fails on the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.carImage = (ImageView) ((View) finder.findRequiredView(source, 2131427797, "field 'carImage'"));
    target.carConnectivityView = (ImageView) ((View) finder.findRequiredView(source, 2131427798, "field 'carConnectivityView'"));
    target.carNameTextView = (TextView) ((View) finder.findRequiredView(source, 2131427793, "field 'carNameTextView'"));
    target.carBaseInfoTextView = (TextView) ((View) finder.findRequiredView(source, 2131427794, "field 'carBaseInfoTextView'"));
    target.carLicensePlateNumberTextView = (TextView) ((View) finder.findRequiredView(source, 2131427795, "field 'carLicensePlateNumberTextView'"));
  }

  /**
   * Nulls every field that inject assigned, so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.carImage = null;
    target.carConnectivityView = null;
    target.carNameTextView = null;
    target.carBaseInfoTextView = null;
    target.carLicensePlateNumberTextView = null;
  }
}
