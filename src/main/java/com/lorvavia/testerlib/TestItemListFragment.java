/*
 * Shows the items of the test plan named in its arguments, one row per known item type. It reads
 * the plan's base config into OneKeyTestFragment.totalCount and the parent's delaySeconds. The
 * parent is passed to the constructor or, after the system recreates the fragment, found again as
 * the target fragment. onCreateView reads parent.itemTypes, itemParams, countText and handler, so
 * the parent's view must already exist.
 */
package com.lorvavia.testerlib;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.lorvavia.testplan.TestPlanStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TestItemListFragment extends ListFragment {

    private ArrayList itemList = new ArrayList();
    private SimpleAdapter itemAdapter = null; 
    /**
     * Taken from the "key_test_control" argument; OneKeyTestFragment reads it to detect control
     * 275.
     */
    public int testControl;
    OneKeyTestFragment parent;

    /** For the system, which makes the list anew; its parent is its target. */
    public TestItemListFragment() {
    	super();
    }

    public TestItemListFragment(OneKeyTestFragment parent) {
    	super();
    	this.parent = parent;
    	// Setting the target lets an instance rebuilt through the empty constructor find its
    	// parent again.
    	setTargetFragment(parent, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testitemlist, container, false);
        
        if (parent == null)
        	parent = (OneKeyTestFragment) getTargetFragment();
        testControl = getArguments().getInt("key_test_control");
        OneKeyTestFragment.testPlanFile = getArguments().getString("TPFILENAME");
        // onCreateView can run again on the same instance, so old rows are dropped before
        // rebuilding.
        itemList.clear();
        
        for(int i=0; i < parent.itemTypes.length; i++){
        	String itemType = parent.itemTypes[i];
        	
        	Map<String,String> map = new HashMap<String,String>();
            String[] names = getResources().getStringArray(R.array.test_item_names);
            String[] params = new TestPlanStore().readItemValues(OneKeyTestFragment.testPlanFile, itemType, parent.itemParams[i]);
            
            // Column positions differ by type. AP, PING and HTTP take the count from index 1, WEB
            // from index 2, and FTPU and FTPD take the count from index 4 and the description from
            // index 7. Any other type is left out.
            if(itemType.equals("AP")){
            	map.put("item_count", params[1]);
                map.put("item_text", names[0]);
                map.put("item_desc", params[0]);
            } else if(itemType.equals("WEB")){
            	map.put("item_count", params[2]);
                map.put("item_text", names[1]);
                map.put("item_desc", params[0]);
            } else if(itemType.equals("PING")){
            	map.put("item_count", params[1]);
                map.put("item_text", names[2]);
                map.put("item_desc", params[0]);
            }  else if(itemType.equals("HTTP")){
            	map.put("item_count", params[1]);
                map.put("item_text", names[3]);
                map.put("item_desc", params[0]);
            }  else if(itemType.equals("FTPU")){
            	map.put("item_count", params[4]);
                map.put("item_text", names[4]);
                map.put("item_desc", params[7]);
            }  else if(itemType.equals("FTPD")){
            	map.put("item_count", params[4]);
                map.put("item_text", names[5]);
                map.put("item_desc", params[7]);
            } else {
            	// unknown item types are not listed
            	continue;
            }
            
            //add item to list
            itemList.add(map);
        }
       
        itemAdapter = new SimpleAdapter(this.getActivity(), itemList, R.layout.testitem,
                new String[]{"item_text", "item_desc", "item_count"},
                new int[]{R.id.testitem_text, R.id.testitem_desc, R.id.testitem_counts});
        this.setListAdapter(itemAdapter);
        
        /**
         * Get & Set  total count and delay time for onekey test
         */
        TestPlanStore store = new TestPlanStore();
        String[] basearray = store.readItemValues(OneKeyTestFragment.testPlanFile, "BaseConfig", "-1");
        // At least two values are needed. For example, {"3","10"} gives totalCount 3 and a delay
        // of 10 seconds. Anything shorter falls back to 1 and 5. Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        if (basearray != null && basearray.length > 1){
        	OneKeyTestFragment.totalCount = Integer.valueOf(basearray[0]);
        	parent.delaySeconds = Integer.valueOf(basearray[1]);
        } else {
        	OneKeyTestFragment.totalCount = 1;
        	parent.delaySeconds = 5;
        }

        // Shows progress as "0/" plus the total, for example "0/3".
        parent.countText.setText("0/" + OneKeyTestFragment.totalCount);
        // Only control 9 signals the parent with message 1.
        if(testControl == 9){
    		parent.handler.sendEmptyMessage(1);
    	}
        
        return rootView;
    }


}
