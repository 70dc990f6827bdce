/*
 * A message dialog whose texts travel in the arguments Bundle and whose button taps go to an
 * OnClickListener callback. The getInstance factories resolve the string ids, store the strings
 * along with a flag saying whether the listener is the context passed in, and set the listener
 * directly. onCreateView reads the texts back into the layout. Each click calls the listener, if
 * there is one, and then dismisses.
 */
package de.velleren.connected.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import de.velleren.connected.R;

/**
 * Strings travel in the arguments Bundle and survive recreation; the listener is a plain field and
 * does not. A listener that was the hosting activity is taken up again from the new activity; any
 * other is lost, which is why the click handlers check it for null.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * These are filled from the arguments in onCreateView; a missing or null entry becomes an
     * empty string.
     */
    protected String title;
    protected String message;
    protected String negative;
    protected String positive;

    protected TextView titleDialog;
    protected LinearLayout messageLayout;
    protected TextView messageText;
    protected Button buttonPositive;
    protected Button buttonNegative;

    private OnClickListener listener;

    public CustomDialogFragment() {
    }

    /**
     * A negative id of 0 or less leaves out the "negative" key, which later hides the second
     * button; the other three ids must be valid string resources.
     */
    public static CustomDialogFragment getInstance(Context context, int title, int message, int positive, int negative, OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getString(title));
        bundle.putString("message", context.getString(message));
        bundle.putString("positive", context.getString(positive));
        if (negative > 0) {
            bundle.putString("negative", context.getString(negative));
        }
        // This compares references, so it is true only when the listener is the very object passed
        // as context, such as an activity that implements OnClickListener and passes itself twice.
        bundle.putBoolean("activityListener", listener == context);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setListener(listener);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    /**
     * This overload never stores a negative label, so the dialog has a single button; a null title
     * or message is read back as an empty string.
     */
    public static CustomDialogFragment getInstance(Context context, String title, String message, int positive, OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", context.getString(positive));
        bundle.putBoolean("activityListener", listener == context);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setListener(listener);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    public static CustomDialogFragment getInstance(Context context, String title, String message, int positive, int negative, OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", context.getString(positive));
        if (negative > 0) {
            bundle.putString("negative", context.getString(negative));
        }
        bundle.putBoolean("activityListener", listener == context);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setListener(listener);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must be non-null, so instances need to come from getInstance; the cast
        // succeeds only if the context implements OnClickListener.
        if (listener == null && getArguments().getBoolean("activityListener")) {
            listener = (OnClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_base, container);
        ButterKnife.inject(this, view);
        title = getArguments().getString("title", "");
        message = getArguments().getString("message", "");
        positive = getArguments().getString("positive", "");
        // With no "negative" key this yields "", which TextUtils.isEmpty treats as absent, so the
        // button is hidden; the positive button is never hidden here.
        negative = getArguments().getString("negative", "");
        titleDialog.setText(title);
        messageText.setText(message);

        if (TextUtils.isEmpty(negative)) {
            buttonNegative.setVisibility(View.GONE);
        } else {
            buttonNegative.setText(negative);
        }
        buttonPositive.setText(positive);

        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must come before the content view is set, which DialogFragment does
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onResume() {
        // The size is set before super.onResume, so the window is full width and wraps its content
        // by the time the dialog resumes.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback runs before dismiss, so the fragment is still attached when it runs.
     */
    protected void buttonNegativeClick() {
        if (listener != null) {
            listener.negativeButtonClick();
        }
        dismiss();
    }

    protected void buttonPositiveClick() {
        if (listener != null) {
            listener.positiveButtonClick();
        }
        dismiss();
    }

    /**
     * negativeButtonClick can fire only when a negative label was given, because otherwise its
     * button is hidden.
     */
    public interface OnClickListener {

        void positiveButtonClick();

        void negativeButtonClick();

    }

}
