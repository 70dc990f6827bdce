/*
 * Assigns the ten view fields of an ErrorHolder for ButterKnife. inject looks up each required
 * view in the source by its numeric id and casts it to the field's type. reset sets the same ten
 * fields back to null. The call to ButterKnife.inject in BaseErrorHolder's constructor leads here,
 * so every field is set before bindItem can use it.
 */
package de.velleren.connected.mycar.error.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ErrorHolder$$ViewInjector<T extends de.velleren.connected.mycar.error.holders.ErrorHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if a view is missing, so the row layout must contain every one of
   * these ids. The quoted field name only serves the failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.textShortInfo = (TextView) ((View) finder.findRequiredView(source, 2131427893, "field 'textShortInfo'"));
    target.textName = (TextView) ((View) finder.findRequiredView(source, 2131427440, "field 'textName'"));
    target.textInfo = (TextView) ((View) finder.findRequiredView(source, 2131427895, "field 'textInfo'"));
    target.textInfoExtra = (TextView) ((View) finder.findRequiredView(source, 2131427896, "field 'textInfoExtra'"));
    target.textRecentlyRecognized = (TextView) ((View) finder.findRequiredView(source, 2131427897, "field 'textRecentlyRecognized'"));
    target.textFirstDetected = (TextView) ((View) finder.findRequiredView(source, 2131427898, "field 'textFirstDetected'"));
    target.workshopsTitle = (TextView) ((View) finder.findRequiredView(source, 2131427899, "field 'workshopsTitle'"));
    target.layoutTitle = (LinearLayout) ((View) finder.findRequiredView(source, 2131427891, "field 'layoutTitle'"));
    target.layoutError = (LinearLayout) ((View) finder.findRequiredView(source, 2131427894, "field 'layoutError'"));
    target.imageError = (ImageView) ((View) finder.findRequiredView(source, 2131427892, "field 'imageError'"));
  }

  /**
   * Clears every field that inject set, so the holder no longer holds references to the row's
   * views.
   */
  @Override public void reset(T target) {
    target.textShortInfo = null;
    target.textName = null;
    target.textInfo = null;
    target.textInfoExtra = null;
    target.textRecentlyRecognized = null;
    target.textFirstDetected = null;
    target.workshopsTitle = null;
    target.layoutTitle = null;
    target.layoutError = null;
    target.imageError = null;
  }
}
