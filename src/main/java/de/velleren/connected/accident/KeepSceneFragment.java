/*
 * A screen of the accident flow that reports navigation to its owner through a Handler: the back
 * and next buttons post message codes 1 and 3, and the police button passes the emergency number
 * to callPhone.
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

public class KeepSceneFragment extends BaseFragment{

	private FragmentManager fragmentManager;
	private Handler handler;
	
	@SuppressLint("ValidFragment")
	public KeepSceneFragment(FragmentManager fragmentManager,Handler handler)
	{
		this.fragmentManager = fragmentManager;
		this.handler = handler;
	}
	/**
	 * The no-argument form leaves handler and fragmentManager null, so onLast and onNext then do
	 * nothing.
	 */
	public KeepSceneFragment()
	{
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_keep_scene, container,
				false);
		ButterKnife.inject(this, view);
		return view;
	}
	void callPolice()
	{
		callPhone("110",R.string.accident_call_police_title,R.string.dealership_assist_dialog_message, fragmentManager);
	}

	void onLast()
	{
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
	void onNext()
	{
		if (handler != null) {
			handler.sendEmptyMessage(3);
		}
	}
}
