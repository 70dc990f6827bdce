/*
 * Shows a page of the first-run pager that has a title and a picture taken from resource ids in
 * its arguments. The views are bound by the companion injector during onCreateView.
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

public class FirstRunExperienceGenericFragment extends Fragment {

    TextView pageTitle;

    ImageView pageImage;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fre_generic, container, false);
        ButterKnife.inject(this, view);

        // The adapter's default case creates this fragment with no arguments, and then the
        // layout's own title and image are left as they are.
        if (getArguments() != null && pageTitle != null) {
            pageTitle.setText(getResources().getString(getArguments().getInt("titleId")));
            pageImage.setImageResource(getArguments().getInt("imageId"));
        }
        return view;
    }
}
