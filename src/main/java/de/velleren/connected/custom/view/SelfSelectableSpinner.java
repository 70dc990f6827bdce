/*
 * Spinner that reports repeat selections and the opening and closing of its dropdown. Both
 * setSelection overloads call the item-selected listener themselves when the position does not
 * change. setSelected tints the text1 label with its selected-state color. performClick and
 * onWindowFocusChanged drive OnSpinnerEventsListener through the mOpenInitiated flag.
 */
package de.velleren.connected.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.TextView;

public class SelfSelectableSpinner extends Spinner {
    private OnSpinnerEventsListener mListener;
    /**
     * True from performClick until the next window focus gain; read through hasBeenOpened.
     */
    private boolean mOpenInitiated = false;

    /**
     * Original text colors of the text1 label, captured on the first setSelected call and reused
     * after that.
     */
    ColorStateList colors;
    int[] state_selected = {android.R.attr.state_selected};
    /**
     * False until the first setSelection(int) call.
     */
    boolean initialized = false;

    public SelfSelectableSpinner(Context context) {
        super(context);
    }

    public SelfSelectableSpinner(Context context, int mode) {
        super(context, mode);
    }

    public SelfSelectableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfSelectableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelfSelectableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfSelectableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    /**
     * Notifies the listener even when the same item is selected again.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        // Spinner does not call onItemSelected itself when the position is unchanged, so the match
        // is checked before super moves the selection. For example, with item 2 current, setting 2
        // gives sameSelected true and one manual listener call.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * 0 item is just label on spinner, so the first selection of 0 also selects 1.
     */
    @Override
    public void setSelection(int position) {
        // The nested setSelection(1) sets initialized to true, so this branch runs at most once;
        // after it returns, the call goes on with position 0.
        if (!initialized && position == 0) {
            setSelection(1);
        }
        initialized = true;
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        TextView tv = (TextView) findViewById(android.R.id.text1);
        if (tv != null) {
            // The colors are captured only once because setTextColor(int) replaces the label's
            // color list with a single color. Reading the list again would lose the selected-state
            // entry.
            if (colors == null) {
                colors = tv.getTextColors();
            }
            tv.setTextColor(selected ? colors.getColorForState(state_selected, colors.getDefaultColor()) :
                    colors.getDefaultColor());
        }
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the onWindowFocusChanged(hasFocus) event
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    // perform the same operations as you would above when the spinner is closed
    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Opening the dropdown takes window focus away from the spinner's window. Getting focus
        // back while the flag is set is treated as the close, and performClosedEvent clears the
        // flag so later focus gains do not fire it again.
        if (hasBeenOpened() && hasWindowFocus) {
            performClosedEvent();
        }
    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();

    }

}
