/*
 * Shows a progress overlay on a translucent theme with no title bar and dims the screen behind it.
 * onCreate makes it non-cancelable, onCreateDialog builds the Dialog with the translucent theme
 * and sets its layout directly, and onStart applies the dim once the window exists. Closing goes
 * through the static dismiss helper, which accepts null and swallows failed dismissals.
 */
package de.velleren.connected.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import de.velleren.connected.R;

import timber.log.Timber;

public class TransparentProgressDialog extends DialogFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, neither the back key nor a touch outside closes the overlay; only
        // a dismiss call does.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.progress_dialog_transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, so both are set before the
        // attributes are written back.
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    public static void dismiss(TransparentProgressDialog dialog){
        if (dialog != null) {
            try {
                // Same fallback as the other progress dialog: a state-loss-tolerant dismiss first,
                // then a plain dismiss, and a second failure is only logged.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                try {
                    dialog.dismiss();
                } catch (Exception e1){
                    Timber.i(e1, "TransparentProgressDialog dismiss");
                }
            }
        }
    }
}
