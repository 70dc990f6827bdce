/*
 * Shows the insurance step, the fourth step. A four-column grid lists insurers built from three
 * parallel arrays of logo, name and phone number. The arrays are passed to InsuranceCompanyAdpater
 * together with the fragment manager and activity. The arrows post step codes to the activity's
 * handler to move back or forward.
 */
package de.velleren.connected.accident;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.accident.overview.InsuranceCompanyAdpater;
import de.velleren.connected.utils.DividerItemDecoration;

public class CallInsuranceFragment extends Fragment {

    RecyclerView recyCallInsurance;
    private FragmentManager fragmentManager;
    private Handler handler;
    private GridLayoutManager gridLayoutManager;
    /**
     * resDrs, resText and resPhone are parallel: index i is the same company in all three. Each
     * holds 16 entries, so adding or removing a company means editing all three in the same
     * position.
     */
    private int[] resDrs={
            R.drawable.zhongguopingan,
            R.drawable.renbao,
            R.drawable.taipingyang,
            R.drawable.tianping,
            R.drawable.anbang,
            R.drawable.tianan,
            R.drawable.dadi,
            R.drawable.zhongguotaiping,
            R.drawable.zhonghualianhe,
            R.drawable.yongan,
            R.drawable.zhongguorenshou,
            R.drawable.yongcheng,
            R.drawable.dazhong,
            R.drawable.huaan,
            R.drawable.huatai,
            R.drawable.yangguang,
    };
    private int[] resText={
            R.string.accident_pinan,
            R.string.accident_renbao,
            R.string.accident_taipingyang,
            R.string.accident_tianping,
            R.string.accident_anbang,
            R.string.accident_tianan,
            R.string.accident_dadi,
            R.string.accident_zhongguotaiping,
            R.string.accident_zhonghualianhe,
            R.string.accident_yongan,
            R.string.accident_zhongguorenshou,
            R.string.accident_yongcheng,
            R.string.accident_dazhong,
            R.string.accident_huaan,
            R.string.accident_huatai,
            R.string.accident_yangguang,
    };
    /**
     * Numbers are stored as int, so each must fit in an int and cannot keep leading zeros.
     */
    private int[] resPhone={
            95511,95518,95500,95550,95569,95505,95590,95589,
    95585,95502,95519,95552,95507,95556,95509,95510,};

    private InsuranceCompanyAdpater insuranceCompanyAdpater;


    /**
     * A fragment built through this constructor, which the framework uses when it recreates
     * fragments, has null handler and fragmentManager. The arrow buttons then do nothing.
     */
    public CallInsuranceFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed because the framework recreates fragments only
     * through the no-argument constructor, which drops these arguments.
     */
    @SuppressLint("ValidFragment")
    public CallInsuranceFragment(FragmentManager fragmentManager, Handler handler) {
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_insurance, container, false);
        // Injection has to come before recyCallInsurance is used below.
        ButterKnife.inject(this, view);
        recyCallInsurance.addItemDecoration(new DividerItemDecoration(getActivity(),1));
        recyCallInsurance.addItemDecoration(new DividerItemDecoration(getActivity(),0));
        // Four columns, so the 16 companies fill four rows.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyCallInsurance.setLayoutManager(gridLayoutManager);
        insuranceCompanyAdpater = new InsuranceCompanyAdpater(resDrs,resText,resPhone,fragmentManager,getActivity());
        recyCallInsurance.setAdapter(insuranceCompanyAdpater);
        return view;
    }

    /**
     * Back to index 2, the keep-scene step; a null handler means nothing happens.
     */
    void onLast() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Forward to index 4, the waiting step.
     */
    void onNext() {
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }
}
