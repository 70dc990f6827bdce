/*
 * A compound view holding two text boxes. Every constructor inflates its layout into itself and
 * injects leftBox and rightBox, and callers fill the boxes through the getters because this class
 * sets no content.
 */
package de.velleren.connected.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class SideBoxesLinearLayout extends LinearLayout {

    TextView leftBox;

    TextView rightBox;

    public SideBoxesLinearLayout(final Context context) {
        super(context);
        init();
    }

    public SideBoxesLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBoxesLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SideBoxesLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns the injected view itself, so callers change its text and style directly; it is null
     * after a ButterKnife reset.
     */
    public TextView getLeftBox() {
        return leftBox;
    }

    public TextView getRightBox() {
        return rightBox;
    }

    /**
     * Inflating with attachToRoot true makes this layout the parent of the inflated content, so
     * inject finds both boxes beneath it.
     */
    private void init() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.layout_side_boxes, this, true);
        ButterKnife.inject(this);
    }
}
