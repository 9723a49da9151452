/*
 * Runs a test plan with one key. It reads the plan's item types and parameters, puts a
 * TestItemListFragment into fragment_container, and reacts to each back-stack change. A
 * TestFragment on top schedules DelayedNextTask after delaySeconds. A list fragment with control
 * 275 stops the chaining and sends message 2. testPlanFile and the counters are static, so
 * TestItemListFragment can read the plan name and set totalCount directly. The state is saved in
 * the bundle and restored in onCreateView.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavia.testplan.TestPlanStore;
import com.lorvavia.util.TestManager;

public class OneKeyTestFragment extends Fragment implements FragmentManager.OnBackStackChangedListener{
	private View rootView;

	private boolean testRunning;
	
	private TextView planNameText;

	ProgressBar progressBar;
	TextView countText;
	private FragmentManager fragmentManager;
	
	Handler handler;
	Fragment currentFragment;
	private boolean toNext;
	
	static String testPlanFile ;

    /**
     * Static counters shared across instances, reset to item 0 and count 1 on a fresh start.
     */
    static int currentItem = 0;
    static int currentCount = 1;
    static int totalCount = 1;
	
	String[] itemTypes, itemParams;
	TestManager settings;
	int delaySeconds = 5;

	
    public OneKeyTestFragment() {
    	super();
    	handler = new OneKeyHandler(this);
    	toNext = true;
    }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    fragmentManager = activity.getFragmentManager();
	    // Registered on the activity's manager and removed in onDetach, so back-stack events only
	    // arrive while attached.
	    fragmentManager.addOnBackStackChangedListener(this);
	    
	}
	
	@Override
	public void onBackStackChanged() {
		currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
		if( currentFragment != null){
			if(currentFragment instanceof TestFragment){
				testRunning = true;
				// With the default of 5 seconds, the next step is posted after 5000 ms.
				handler.postDelayed(new DelayedNextTask(this), delaySeconds * 1000);
			} else if(currentFragment instanceof TestItemListFragment){
				// Control 275 clears toNext, so no further items are chained.
				if(((TestItemListFragment)currentFragment).testControl == 275){
					System.out.println("ONEKEY_TEST_CANCEL");
					toNext = false;
					handler.sendEmptyMessage(2);
				}
			}
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_onekey_test, container, false);
        
        settings = new TestManager(getActivity());
        // onCreateView runs on the main thread, so this raises the UI thread's priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        
        if(savedInstanceState != null){
        	toNext = savedInstanceState.getBoolean("tonext");
        	testPlanFile = savedInstanceState.getString("testplan");
            currentCount = savedInstanceState.getInt("curCount");
            currentItem = savedInstanceState.getInt("curItermNum");
            testRunning = savedInstanceState.getBoolean("testrunning");
        } else {
        	// On a fresh start, the plan file comes from the arguments and the run starts at item
        	// 0, count 1.
        	testPlanFile = getArguments().getString("TPFILENAME");
        	toNext = true;
        	currentCount = 1;
            currentItem = 0;
            testRunning = false;
        }
        TestPlanStore store = new TestPlanStore();
		// false reads the item types and true reads their parameter strings, giving parallel
		// arrays that TestItemListFragment indexes by position.
		itemTypes = store.readItemList(testPlanFile, false);
		itemParams = store.readItemList(testPlanFile, true);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.onekey_progress);
        countText = (TextView) rootView.findViewById(R.id.onekey_count);
        planNameText = (TextView)rootView.findViewById(R.id.onekey_planname);
        planNameText.setText(testPlanFile);
        // Check whether the activity is using the layout version with
		// the fragment_container FrameLayout. If so, we must add the first fragment
		if (rootView.findViewById(R.id.fragment_container) != null && !testRunning) {

			// Begin a new FragmentTransaction
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

			// Put the item list into the 'fragment_container' FrameLayout
			Fragment contentListFg = new TestItemListFragment(this);
				// Control 9 makes the list fragment send message 1 to this fragment's handler once
				// it is created.
				Bundle bundle = new Bundle();
				bundle.putString("TPFILENAME", testPlanFile);
				bundle.putInt("key_test_control", 9);
				contentListFg.setArguments(bundle);
			// Skipped while a test is running, so recreation during a run does not replace the
			// active test fragment.
			fragmentTransaction.replace(R.id.fragment_container, contentListFg).commit();
		} 
        
        // The screen stays on while the plan runs, until onDetach clears it.
        rootView.setKeepScreenOn(true);
        return rootView;
    }

	@Override
	public void onDetach() {
		super.onDetach();
		rootView.setKeepScreenOn(false);
		fragmentManager.removeOnBackStackChangedListener(this);
		fragmentManager = null;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The counters are static, so saving them lets a new process restore the position in the
		// plan.
		outState.putBoolean("tonext", toNext);
		outState.putString("testplan", testPlanFile);
		outState.putInt("curCount", currentCount);
		outState.putInt("curItermNum", currentItem);
		outState.putBoolean("testrunning", testRunning);
	}
}
