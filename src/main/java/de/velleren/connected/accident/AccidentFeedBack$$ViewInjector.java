/*
 * Binds the views of the accident step indicator into an AccidentFeedBack after the base
 * activity's own bindings. Each required id is looked up in the source and stored in the matching
 * field: icons and titles are cast to their field types, and connector lines are kept as plain
 * View. reset clears the same fields after the base reset. showHeaderShaft dereferences every one
 * of these fields, so they must be set before bindSubFragment runs.
 */
package de.velleren.connected.accident;

import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class AccidentFeedBack$$ViewInjector<T extends AccidentFeedBack> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings go first, so the target is fully bound when the subclass fields are set.
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the source layout. The quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.accidentImg1, "field 'accidentImg1'");
    // castView converts the found view to the field's declared type and fails with the same
    // description if the view has another type.
    target.accidentImg1 = finder.castView(view, R.id.accidentImg1, "field 'accidentImg1'");
    view = finder.findRequiredView(source, R.id.accidentImg2, "field 'accidentImg2'");
    target.accidentImg2 = finder.castView(view, R.id.accidentImg2, "field 'accidentImg2'");
    view = finder.findRequiredView(source, R.id.accidentImg3, "field 'accidentImg3'");
    target.accidentImg3 = finder.castView(view, R.id.accidentImg3, "field 'accidentImg3'");
    view = finder.findRequiredView(source, R.id.accidentImg4, "field 'accidentImg4'");
    target.accidentImg4 = finder.castView(view, R.id.accidentImg4, "field 'accidentImg4'");
    view = finder.findRequiredView(source, R.id.accidentImg5, "field 'accidentImg5'");
    target.accidentImg5 = finder.castView(view, R.id.accidentImg5, "field 'accidentImg5'");
    view = finder.findRequiredView(source, R.id.textTitle1, "field 'textTitle1'");
    target.textTitle1 = finder.castView(view, R.id.textTitle1, "field 'textTitle1'");
    view = finder.findRequiredView(source, R.id.textTitle2, "field 'textTitle2'");
    target.textTitle2 = finder.castView(view, R.id.textTitle2, "field 'textTitle2'");
    view = finder.findRequiredView(source, R.id.textTitle3, "field 'textTitle3'");
    target.textTitle3 = finder.castView(view, R.id.textTitle3, "field 'textTitle3'");
    view = finder.findRequiredView(source, R.id.textTitle4, "field 'textTitle4'");
    target.textTitle4 = finder.castView(view, R.id.textTitle4, "field 'textTitle4'");
    view = finder.findRequiredView(source, R.id.textTitle5, "field 'textTitle5'");
    target.textTitle5 = finder.castView(view, R.id.textTitle5, "field 'textTitle5'");
    view = finder.findRequiredView(source, R.id.linView1, "field 'linView1'");
    // The connector fields are declared as View, so no cast is needed and the found view is stored
    // directly.
    target.linView1 = view;
    view = finder.findRequiredView(source, R.id.linView21, "field 'linView21'");
    target.linView21 = view;
    view = finder.findRequiredView(source, R.id.linView22, "field 'linView22'");
    target.linView22 = view;
    view = finder.findRequiredView(source, R.id.linView31, "field 'linView31'");
    target.linView31 = view;
    view = finder.findRequiredView(source, R.id.linView32, "field 'linView32'");
    target.linView32 = view;
    view = finder.findRequiredView(source, R.id.linView41, "field 'linView41'");
    target.linView41 = view;
    view = finder.findRequiredView(source, R.id.linView42, "field 'linView42'");
    target.linView42 = view;
    view = finder.findRequiredView(source, R.id.linView5, "field 'linView5'");
    target.linView5 = view;
  }

  @Override public void reset(T target) {
    // The base state is reset first, then every field set by inject is nulled, so the target holds
    // no views after teardown.
    super.reset(target);

    target.accidentImg1 = null;
    target.accidentImg2 = null;
    target.accidentImg3 = null;
    target.accidentImg4 = null;
    target.accidentImg5 = null;
    target.textTitle1 = null;
    target.textTitle2 = null;
    target.textTitle3 = null;
    target.textTitle4 = null;
    target.textTitle5 = null;
    target.linView1 = null;
    target.linView21 = null;
    target.linView22 = null;
    target.linView31 = null;
    target.linView32 = null;
    target.linView41 = null;
    target.linView42 = null;
    target.linView5 = null;
  }
}
