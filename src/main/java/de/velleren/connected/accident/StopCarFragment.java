/*
 * A screen of the accident flow with one next button, whose tap is forwarded to the owner as
 * Handler message code 1; the layout is inflated and bound in onCreateView.
 */
package de.velleren.connected.accident;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class StopCarFragment extends Fragment{

	/**
	 * Package-private so the generated injector can assign it; null until onCreateView runs.
	 */
	Button btnNext;
	private FragmentManager fragmentManager;
	private Handler handler;
	
	@SuppressLint("ValidFragment")
	public StopCarFragment(FragmentManager fragmentManager,Handler handler)
	{
		this.fragmentManager =fragmentManager;
		this.handler = handler;
	}
	
	/**
	 * Leaves handler null, so the next button has no effect.
	 */
	public StopCarFragment()
	{
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view ;
		view = inflater.inflate(R.layout.fragment_stop_car, container,false);
		ButterKnife.inject(this, view);
		return view;
	}
	/**
	 * Bound to btnNext. Does nothing if the fragment was built without a handler.
	 */
	void onNext()
	{
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
