/*
 * Maps the tapped menu row, by position, to a fragment and puts it in the container that holds the
 * menu, with a back-stack entry so Back returns to the menu. Positions 0 to 7 are the rows in
 * order. Any other position returns without a transaction.
 */
package com.lorvavia.testerlib;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavia.testerlib.logview.LogFileListFragment;

/** Opens the screen of a menu cell in the menu's place; log upload is an activity of its own. */
class TestMainItemClickListener implements AdapterView.OnItemClickListener {
	private final TestMainFragment fragment;

	TestMainItemClickListener(TestMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment next;
		switch (position) {
		case 0:
			next = new TesterTabsFragment();
			break;
		case 1:
			next = new AuthTestFragment();
			Bundle args = new Bundle();
			// The auth screen opened from the menu is told it is not running as part of a one-key
			// test.
			args.putBoolean("IS_ONEKEY_TEST", false);
			next.setArguments(args);
			break;
		case 2:
			next = new TestPlanListFragment();
			break;
		case 3:
			next = new TPDownloadFragment();
			break;
		case 4:
			next = new TPUploadFragment();
			break;
		case 5:
			next = new LogFileListFragment();
			break;
		case 6:
			fragment.startActivity(new Intent(fragment.getActivity(), LogUploadActivity.class));
			return;
		case 7:
			next = new WebAthLearningtActivity();
			break;
		default:
			return;
		}
		// fragment.getId() is the container of the menu fragment, so the new screen takes its
		// place rather than going into a separate pane.
		fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), next).addToBackStack(null).commit();
	}
}
