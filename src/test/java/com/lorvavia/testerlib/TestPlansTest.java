/*
 * Exercises the test plan screens and TestPlanStore on plan files in a temporary folder set as
 * Paths.rootDir before each test. list() and click() idle the main looper first, so views from
 * committed transactions exist when they are looked up. answer() optionally types a name into
 * nameInput and presses the latest dialog's positive button. The tests add and copy plans, refuse
 * a duplicate name, edit and save an item's values, delete marked items and checked plans, and
 * cover the store's results for missing plans and items and for value lists with nulls.
 */
package com.lorvavia.testerlib;

import static com.lorvavia.TestHost.CONTAINER;
import static com.lorvavia.TestHost.host;
import static com.lorvavia.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavia.TestHost;
import com.lorvavia.testplan.TestPlanFiles;
import com.lorvavia.testplan.TestPlanStore;
import com.lorvavia.util.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestPlansTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	@Before
	public void planFolder() {
		Paths.rootDir = folder.getRoot().getPath();
	}

	private ListView list(int id) {
		idle();
		return (ListView) activity.findViewById(id);
	}

	private void click(int id) {
		idle();
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Rows are maps, and each field is read as a String by its key.
	 */
	private String row(ListView list, int position, String key) {
		return (String) ((Map) list.getItemAtPosition(position)).get(key);
	}

	/** Answers the latest dialog, typing the name first when the plan list asks for one. */
	private void answer(TestPlanListFragment plans, String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null name skips typing, which lets confirms and notices be answered even with a null
		// plans argument.
		if (name != null)
			plans.nameInput.setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addedPlanListedAndPingValuesSaved() {
		TestPlanListFragment plans = new TestPlanListFragment();
		activity = host(plans);
		click(ViewIds.planListAdd);
		answer(plans, "office");
		ListView planList = list(ViewIds.planList);
		assertEquals(1, planList.getCount());
		// The typed name is listed with ".xml" appended.
		assertEquals("office.xml", row(planList, 0, "PLAN_NAME"));
		// Adding "office" again is refused with a toast, and the list keeps one plan.
		click(ViewIds.planListAdd);
		answer(plans, "office");
		assertEquals("Give a name that no plan has yet", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(ViewIds.planList).getCount());

		shadowOf(planList).performItemClick(0);
		ListView items = list(ViewIds.planItemList);
		String[] names = activity.getResources().getStringArray(ArrayIds.testItemTypes);
		// A new plan lists seven items, in an order that differs from the type array: row 0 shows
		// names[6] and row 3 shows names[2].
		assertEquals(7, items.getCount());
		assertEquals(names[6], row(items, 0, "ITEM_NAME"));
		assertEquals(names[2], row(items, 3, "ITEM_NAME"));

		// Row 3 opens the PING item with id 0, whose defaults start with Host 127.0.0.1.
		shadowOf(items).performItemClick(3);
		ListView values = list(ViewIds.itemDetailsList);
		assertEquals("Host", row(values, 0, "ITEM_NAME"));
		assertEquals("127.0.0.1", row(values, 0, "ITEM_VALUE"));
		((EditText) values.getChildAt(0).findViewById(ViewIds.itemDetailsValue)).setText("localhost");
		((EditText) values.getChildAt(1).findViewById(ViewIds.itemDetailsValue)).setText("9");
		click(ViewIds.itemDetailsSave);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "localhost", "9" }, new TestPlanStore().readItemValues("office.xml", "PING", "0"));
		// A second save finds the numbered editors
		((EditText) values.findViewById(2)).setText("3");
		click(ViewIds.itemDetailsSave);
		assertArrayEquals(new String[] { "localhost", "3" }, new TestPlanStore().readItemValues("office.xml", "PING", "0"));
	}

	@Test
	public void itemsMarkedInEditAreDeleted() {
		// Store calls accept the bare name "office", while the screen shows and reads
		// "office.xml".
		new TestPlanStore().createPlan("office");
		activity = host(new TestPlanListFragment());
		shadowOf(list(ViewIds.planList)).performItemClick(0);
		click(ViewIds.planItemEdit);
		ListView items = list(ViewIds.itemDelList);
		// Row 4 is tapped twice and so ends up unmarked; only rows 1 and 3 are deleted, leaving
		// five of the seven items.
		shadowOf(items).performItemClick(4);
		shadowOf(items).performItemClick(1);
		shadowOf(items).performItemClick(4);
		shadowOf(items).performItemClick(3);
		click(ViewIds.itemDelConfirm);

		assertArrayEquals(new String[] { "BaseConfig", "WEB", "HTTP", "FTPU", "FTPD" }, new TestPlanStore().readItemList("office", false));
		ListView left = list(ViewIds.planItemList);
		assertEquals(5, left.getCount());
		// After the deletion, row 2 of the remaining list shows testItemTypes[3].
		assertEquals(activity.getResources().getStringArray(ArrayIds.testItemTypes)[3], row(left, 2, "ITEM_NAME"));
	}

	@Test
	public void checkedPlanCopiedAndPlansDeleted() {
		new TestPlanStore().createPlan("a");
		TestPlanListFragment plans = new TestPlanListFragment();
		activity = host(plans);
		// Copy with nothing checked only shows a toast.
		click(ViewIds.planListCopy);
		assertEquals("Tap a plan to copy first", ShadowToast.getTextOfLatestToast());
		ListView planList = list(ViewIds.planList);
		planList.setItemChecked(0, true);
		// With row 0 checked, the copy named "b" gets the same item list as "a".
		click(ViewIds.planListCopy);
		answer(plans, "b");
		assertEquals(2, list(ViewIds.planList).getCount());
		assertArrayEquals(new TestPlanStore().readItemList("a", false), new TestPlanStore().readItemList("b", false));

		click(ViewIds.planListDelete);
		TextView count = (TextView) activity.findViewById(ViewIds.plan_count);
		// The counter reads checked/total: 0/2, then 1/2 after one tap, then 0/1 once "a" is
		// deleted and its file is gone.
		assertEquals("0/2", count.getText().toString());
		shadowOf(list(ViewIds.plan_list)).performItemClick(0);
		assertEquals("1/2", count.getText().toString());
		click(ViewIds.plan_delete_button);
		assertEquals("0/1", count.getText().toString());
		assertFalse(TestPlanFiles.file("a").exists());
		click(ViewIds.plan_confirm_button);
		assertEquals("b.xml", row(list(ViewIds.planList), 0, "PLAN_NAME"));

		// A long press deletes the last one after the confirm
		planList = list(ViewIds.planList);
		// The long-press listener returns true and opens a confirm that answer() accepts without a
		// name.
		assertTrue(planList.getOnItemLongClickListener().onItemLongClick(planList, planList.getChildAt(0), 0, 0));
		answer(plans, null);
		assertEquals(0, list(ViewIds.planList).getCount());
	}

	@Test
	public void missingItemsAndShortValueLists() {
		TestPlanStore store = new TestPlanStore();
		// A missing plan gives an empty array, and a second createPlan of the same name returns
		// false.
		assertEquals(0, store.readItemList("none", false).length);
		store.createPlan("p");
		assertFalse(store.createPlan("p"));
		// A missing item reads as an empty array and cannot be deleted; writing it creates it with
		// the values given, including an empty string.
		assertEquals(0, store.readItemValues("p", "PING", "1").length);
		assertFalse(store.deleteItem("p", "PING", "1"));
		assertTrue(store.writeItemValues("p", "PING", "1", new String[] { "", "2" }));
		assertArrayEquals(new String[] { "", "2" }, store.readItemValues("p", "PING", "1"));
		assertEquals("1", store.readItemList("p", true)[7]);

		// Too few values: the notice, the defaults, and its OK opens the item's settings, which
		// are written into the plan when left
		store.writeItemValues("p", "PING", "0", new String[] { null, null });
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("config_ping_count", "6").commit();
		TPItemDetailsFragment details = new TPItemDetailsFragment();
		Bundle args = new Bundle();
		args.putString("TPFILENAME", "p.xml");
		args.putString("typeName", "PING");
		args.putString("typeId", "0");
		details.setArguments(args);
		activity = host(details);
		// With null values the list falls back to the default host 127.0.0.1.
		assertEquals("127.0.0.1", row(list(ViewIds.itemDetailsList), 0, "ITEM_VALUE"));
		answer(null, null);
		assertTrue(activity.getFragmentManager().findFragmentById(CONTAINER) instanceof TPItemDetailsFragment.PrefsFragment);
		// A rotation makes the settings anew; leaving them still writes the plan
		TestHost.screen.recreate();
		activity = TestHost.screen.get();
		activity.getFragmentManager().popBackStack();
		idle();
		assertArrayEquals(new String[] { "127.0.0.1", "6" }, store.readItemValues("p", "PING", "0"));
	}
}
