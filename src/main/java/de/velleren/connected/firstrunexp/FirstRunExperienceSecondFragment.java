/*
 * Shows the second first-run page. onCreateView inflates fragment_fre_second, binds the title
 * field and sets its text from the titleId string resource that the pager adapter passes.
 */
package de.velleren.connected.firstrunexp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import de.velleren.connected.R;

public class FirstRunExperienceSecondFragment extends Fragment {

    TextView pageTitle;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fre_second, container, false);
        ButterKnife.inject(this, view);

        // The adapter supplies only titleId here. Without arguments the layout's own title stays;
        // with arguments but no titleId, getInt returns 0 and getString throws.
        if (getArguments() != null && pageTitle != null) {
            pageTitle.setText(getResources().getString(getArguments().getInt("titleId")));
        }
        return view;
    }
}
