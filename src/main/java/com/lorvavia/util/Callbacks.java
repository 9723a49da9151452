package com.lorvavia.util;

import android.os.Bundle;

/**
 * Implemented by the activities that host MyListFragment screens.
 */
public interface Callbacks {
	void onCallback(Bundle result, int resultCode);
}
