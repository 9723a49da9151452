package com.lorvavia.testerlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvavia.testplan.TestPlanStore;

import java.util.function.Predicate;

/** Asks for a name and makes a new plan of that name with every item at its defaults. */
class TestPlanListAddListener implements View.OnClickListener {
	private final TestPlanListFragment fragment;

	TestPlanListAddListener(TestPlanListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		askName(fragment, name -> new TestPlanStore().createPlan(name));
	}

	/** Asks for a plan name and hands it to the maker, which fails on a name in use. */
	static void askName(final TestPlanListFragment fragment, final Predicate<String> maker) {
		fragment.nameInput = new EditText(fragment.getActivity());
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.plan_name)
				.setView(fragment.nameInput)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String name = fragment.nameInput.getText().toString().trim();
					if (name.length() == 0 || !maker.test(name))
						Toast.makeText(fragment.getActivity(), R.string.plan_name_taken, Toast.LENGTH_SHORT).show();
					fragment.loadPlans();
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
