/*
 * An ImageView meant to sit inside a Toolbar. On each measure it pins itself to the right edge,
 * centred vertically and as tall as the toolbar. Its enable and disable methods switch the
 * clickable state and the dimmed look together.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

public class ToolbarExtraView extends ImageView {

    public ToolbarExtraView(Context context) {
        super(context);
    }

    public ToolbarExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast requires the parent to be a Toolbar; any other kind of layout params throws
        // ClassCastException.
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.height = Toolbar.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void disable() {
        // Checking the current state first turns a repeated call into a no-op.
        if (isEnabled()) {
            setEnabled(false);
            setAlpha(.33f);// Ghost state
        }
    }

    public void enable() {
        if (!isEnabled()) {
            setEnabled(true);
            setAlpha(1f);
        }
    }

}
