/*
 * Shows a small progress dialog with no title bar whose window wraps its inflated layout.
 * onCreateDialog drops the title feature, and onResume writes wrap-content sizing into the window
 * attributes again each time the fragment resumes. The static dismiss helper closes a dialog that
 * may be null or already torn down. It tries the state-loss-tolerant path first and falls back to
 * a plain dismiss.
 */
package de.velleren.connected.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import de.velleren.connected.R;

import timber.log.Timber;

public class SimpleProgressDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.progress_dialog_simple, container);
        return layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before any content view is set on the dialog,
        // which happens later when the fragment attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onResume() {
        // Runs on every resume, after the content view is in place, so the window always ends up
        // sized to wrap its content in both directions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public static void dismiss(SimpleProgressDialog dialog){
        if (dialog != null) {
            try {
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state. Any exception falls through to a plain dismiss, and a second failure is
                // only logged at info level, so callers never see an exception from this helper.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                try {
                    dialog.dismiss();
                } catch (Exception e1){
                    Timber.i(e1, "SimpleProgressDialog dismiss");
                }
            }
        }
    }
}
