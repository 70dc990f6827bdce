/*
 * Fills the three public view fields of an AccidentViewHorder from an inflated insurance item: the
 * clickable row layout, its icon and its label. Each lookup uses findRequiredView, so an item
 * layout missing any of these ids fails at bind time instead of leaving a null field.
 */
package de.velleren.connected.accident.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class InsuranceCompanyAdpater$AccidentViewHorder$$ViewInjector<T extends InsuranceCompanyAdpater.AccidentViewHorder>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, T target, Object source) {

        target.accidentLinItem = (LinearLayout) ((View) finder.findRequiredView(source, R.id.accidentLinItem, "field 'accidentLinItem'"));

        target.accidentImgItem = (ImageView) ((View) finder.findRequiredView(source, R.id.accidentImgItem, "field 'accidentImgItem'"));

        target.accidentTextItem = (TextView) ((View) finder.findRequiredView(source, R.id.accidentTextItem, "field 'accidentTextItem'"));
    }

    /**
     * Nulls all three fields again.
     */
    public void reset(T target) {
        target.accidentLinItem = null;
        target.accidentImgItem = null;
        target.accidentTextItem = null;
    }
}
