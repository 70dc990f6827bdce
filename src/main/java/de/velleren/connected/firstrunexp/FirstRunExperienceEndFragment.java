/*
 * Shows the closing page of the first-run pager. onCreateView inflates fragment_fre_end, binds the
 * views and then fills title and picture from the resource ids that FirstRunExperiencePagerAdapter
 * stores in the arguments. The two click methods are called through the view injector.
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

public class FirstRunExperienceEndFragment extends Fragment {

    TextView pageTitle;

    ImageView pageImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fre_end, container, false);
        ButterKnife.inject(this, view);

        // With no arguments the layout's own text and image stay. If arguments are set, a missing
        // titleId reads as 0, and getString(0) throws, so the adapter must supply both keys.
        if (getArguments() != null && pageTitle != null) {
            pageTitle.setText(getResources().getString(getArguments().getInt("titleId")));
            pageImage.setImageResource(getArguments().getInt("imageId"));
        }
        return view;
    }

    public void toShopClick() {
    }

    public void moreQuestionsClick() {
    }
}
