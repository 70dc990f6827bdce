/*
 * Shows the first-run start page, the one the activity opens on. onCreateView inflates
 * fragment_fre_start, binds three views and fills them from the titleId, subtitleId and imageId
 * resource ids the pager adapter places in the arguments.
 */
package de.velleren.connected.firstrunexp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import de.velleren.connected.R;

public class FirstRunExperienceStartFragment extends Fragment {

    TextView pageTitle;

    TextView pageSubtitle;

    ImageView pageImage;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fre_start, container, false);
        ButterKnife.inject(this, view);

        // Only the title's null state is checked, yet all three views are used; binding sets all
        // three or fails. Each key must be present, because a missing one reads as 0, which
        // getString rejects.
        if (getArguments() != null && pageTitle != null) {
            pageTitle.setText(getResources().getString(getArguments().getInt("titleId")));
            pageSubtitle.setText(getResources().getString(getArguments().getInt("subtitleId")));
            pageImage.setImageResource(getArguments().getInt("imageId"));
        }
        return view;
    }
}
