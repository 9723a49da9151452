package com.lorvavia.testerlib;

import com.lorvavia.util.TestManager;

/**
 * Starts the test screen that the one-key run opened, then checks each second whether it still
 * runs; once it ends (or refuses to start) the list comes back for the next item.
 */
class DelayedNextTask implements Runnable {
	private final OneKeyTestFragment f;
	private final TestFragment target;
	private boolean started;

	DelayedNextTask(OneKeyTestFragment f) {
		this.f = f;
		this.target = (TestFragment) f.currentFragment;
	}

	@Override
	public void run() {
		if (f.currentFragment != target || !target.isAdded())
			return;
		if (!started) {
			started = true;
			if (target.activate())
				f.handler.postDelayed(this, 1000);
			else
				next();
		} else if (running()) {
			f.handler.postDelayed(this, 1000);
		} else {
			next();
		}
	}

	private boolean running() {
		if (target instanceof PingTestFragment)
			return TestManager.pingRunning;
		if (target instanceof PeapTestFragment)
			return TestManager.peapRunning;
		if (target instanceof HttpTestFragment)
			return ((HttpTestFragment) target).testRunner.running;
		return TestManager.testRunning;
	}

	private void next() {
		OneKeyTestFragment.currentItem++;
		((OneKeyHandler) f.handler).advance = true;
		f.getFragmentManager().popBackStack();
	}
}
