/*
 * A waiting screen of the accident flow whose only action, the next button, is reported to the
 * owning Handler as message code 5.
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

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class WaitingProcessFragment extends Fragment {
	private FragmentManager fragmentManager;
	private Handler handler;

	/**
	 * The handler passed here is the only channel back to the owner; the fragment keeps no other
	 * reference to it.
	 */
	@SuppressLint("ValidFragment")
	public WaitingProcessFragment(FragmentManager fragmentManager,Handler handler) {
		this.fragmentManager = fragmentManager;
		this.handler = handler;
	}
	public WaitingProcessFragment()
	{
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_waiting, container,
				false);
		// Must run after inflation so the generated injector can find btnWaitingNext in the new
		// view.
		ButterKnife.inject(this, view);
		return view;
	}
	
	/**
	 * Bound to btnWaitingNext. The handler's owner interprets code 5; without a handler the tap
	 * does nothing.
	 */
	void onNext()
	{
		if (handler != null) {
			handler.sendEmptyMessage(5);
		}
	}
	
	
}
