/*
 * Base for the accident step fragments, providing callPhone. It shows a confirm dialog made from a
 * title resource and a message resource with the number appended. When the user confirms, it opens
 * the dialer with that number already filled in.
 */
package de.velleren.connected.accident;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

public class BaseFragment extends Fragment {
    protected void callPhone(final String phone,int title,int message,FragmentManager fragmentManager) {
        String mTitle = getResources().getString(title);
        // The number is appended straight after the message text with no separator.
        String mMessage = getResources().getString(message)+phone;
        CustomDialogFragment.getInstance(getActivity(), mTitle, mMessage,
                R.string.breakdown_assist_dialog_call,
                R.string.dialog_cancel, new CustomDialogFragment.OnClickListener() {
            @Override
            public void positiveButtonClick() {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + phone));
                // resolveActivity returns null when no app handles the intent; the tap then does
                // nothing instead of crashing.
                if (phoneIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(phoneIntent);
                }
            }

            // Cancel takes no extra action.
            @Override
            public void negativeButtonClick() {
            }
        }).show(fragmentManager, "CallTag");
    }
}
