package com.lorvavia.testerlib;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.lorvavia.util.Callbacks;

/**
 * Base fragment that forwards events to its hosting activity through Callbacks.
 */
public class MyListFragment extends Fragment {
	
	protected Callbacks callbacks;

	/**
	 * After detach, callbacks points to this no-op instance instead of the old activity, so late
	 * calls are dropped.
	 */
	private static Callbacks dummyCallbacks = new NoOpCallbacks();

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public MyListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			// Fails at attach time, so a host without Callbacks is caught before any call is made.
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		callbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		callbacks = dummyCallbacks;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
}
