package com.lorvavia.testerlib;

import android.os.Bundle;

import com.lorvavia.util.Callbacks;

/** Callbacks that drop every call, for a fragment with no host. */
class NoOpCallbacks implements Callbacks {
	@Override
	public void onCallback(Bundle result, int resultCode) {
	}
}
