/*
 * Base fragment for test screens that counts live instances in a static counter, reads one-key
 * test options from its arguments, and creates a test context and session when created. onCreate
 * raises the count and onDestroy lowers it, turning TestManager.instantMode off when the count
 * reaches zero. activate turns that mode on.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.lorvavia.analyzerlib.AnalyzerLib;

public class TestFragment extends Fragment {

	// For multi-task support, switching instant usage
	protected static int instanceCount;

	/** One key test flag */
	protected boolean oneKeyTest = false;
	private Object oneKeyProp = null;

	protected com.lorvavia.core.TestContext testContext;
	protected com.lorvavia.util.TestManager session;

	/**
	 * To activate instant mode
	 */
	public boolean activate() {
		// instantMode is static and shared by every screen; it stays on until the last instance is
		// destroyed. This method always returns true.
		com.lorvavia.util.TestManager.instantMode = true;
		return true;
	}

	protected final Object getOneKeyProp() {
		return this.oneKeyProp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		Log.d("TestActivity", "onCreate, InstanseCount=" + instanceCount);

		// Multi-task support
		instanceCount++;

		Bundle bundle = this.getArguments();
		if(bundle != null) {
			// getBoolean gives false when the key is absent, so one-key mode is off without it.
			this.oneKeyTest = bundle.getBoolean("IS_ONEKEY_TEST");
			if (this.oneKeyTest) {
				this.oneKeyProp = bundle.getSerializable("ONEKEY_TEST_PROP");
				// A retained fragment survives configuration changes, so oneKeyProp and
				// testContext are kept; the null check below then keeps the existing context.
				this.setRetainInstance(true);
			}
		}

		if (this.testContext == null) {
			this.testContext = new com.lorvavia.core.TestContext(getActivity());
		}

		this.session = new com.lorvavia.util.TestManager(getActivity());

		AnalyzerLib.init();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("TestActivity", "onDestroy");

		// Multi-task support
		instanceCount = instanceCount - 1;
		// For example, with two live instances the count goes from 2 to 1 and the mode stays on;
		// only going from 1 to 0 resets it.
		if (instanceCount == 0) {
			com.lorvavia.util.TestManager.instantMode = false;
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		Log.d("TestActivity", "onPause");
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.d("TestActivity", "onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.d("TestActivity", "onStart");
	}

	@Override
	public void onStop(){
		super.onStop();
		Log.d("TestActivity", "onStop");
	}

}
