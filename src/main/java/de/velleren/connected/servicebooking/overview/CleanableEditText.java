/*
 * Text field that shows a clear icon at its end while it holds text. A tap inside the icon's area
 * empties the field and calls the registered CleanLoaction listener. The field watches its own
 * text to toggle the icon, so clean triggers a text change that hides the icon again.
 */
package de.velleren.connected.servicebooking.overview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Address field with a clear button at its end. The button shows while the field holds text;
 * tapping it empties the field and tells the CleanLoaction listener that the typed location is
 * gone.
 */
public class CleanableEditText extends AppCompatEditText implements TextWatcher {

    public interface CleanLoaction {
        void removed();
    }

    private Drawable clearDrawable;
    private CleanLoaction cleanLoaction;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right one; a drawable set in XML is used,
        // otherwise a system clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's bounds as they are, so they must be set before
        // it is shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Hidden at start; text set later shows it through onTextChanged.
        setClearIconVisible(false);
        // Registers itself as the watcher, so its own onTextChanged drives the icon.
        addTextChangedListener(this);
    }

    public void setCleanLoaction(CleanLoaction cleanLoaction) {
        this.cleanLoaction = cleanLoaction;
    }

    /**
     * Empties the field and reports the removal.
     */
    public void clean() {
        // Emptying the text also hides the icon through onTextChanged; the listener is called
        // after that and may be absent.
        setText("");
        if (cleanLoaction != null) {
            cleanLoaction.removed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon exists only while there is text, so taps are checked only then. The hit area
        // runs from the start of the right total padding to the inner padding edge. For example,
        // width 500, total right padding 60 and right padding 10 accept x between 440 and 490.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean onClear = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onClear) {
                clean();
                // Consuming the tap keeps the text view from also moving the cursor or opening the
                // keyboard for it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables stay as they were.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows the text length: shown for any character, hidden when empty.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
