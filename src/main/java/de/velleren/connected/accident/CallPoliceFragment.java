/*
 * Shows the police step, the second step. Two buttons offer to dial a fixed emergency number
 * through BaseFragment.callPhone, which confirms in a dialog shown on the given fragment manager.
 * The arrows post step codes to the activity's handler.
 */
package de.velleren.connected.accident;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class CallPoliceFragment extends BaseFragment {

    private FragmentManager fragmentManager;
    private Handler handler;

    /**
     * Arguments come from AccidentFeedBack.bindSubFragment. A framework-recreated instance would
     * have both fields null.
     */
    @SuppressLint("ValidFragment")
    public CallPoliceFragment(FragmentManager fragmentManager, Handler handler) {
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }
    public CallPoliceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_police, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Both call buttons share one message resource; only the title and the appended number differ.
     */
    void callPolice() {
        callPhone("110",R.string.accident_call_police_title,R.string.dealership_assist_dialog_message,fragmentManager);

    }
    void callSave() {
        callPhone("120",R.string.accident_call_save_title,R.string.dealership_assist_dialog_message,fragmentManager);
    }
    /**
     * Back to index 0, the first step.
     */
    void onLast() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Forward to index 2, the keep-scene step.
     */
    void onNext() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
