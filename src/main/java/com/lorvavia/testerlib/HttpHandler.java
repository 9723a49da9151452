package com.lorvavia.testerlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvavia.prop.vos.result.HttpResult;

/** The HTTP screen's side of a run: LOAD (1) the page, RESULT (2) a row, DONE (3). */
final class HttpHandler extends Handler {
	private final HttpTestFragment fragment;

	HttpHandler(HttpTestFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		HttpTestFragment f = fragment;
		// The worker posts its result after Back or the drawer left the screen: dropped
		if (!f.isAdded())
			return;
		switch (msg.what) {
		case 1:
			f.pendingUrl = (String) msg.obj;
			f.elapsedTime = 0;
			HttpTestFragment.startedAt = HttpTestFragment.lastCheckedAt = System.currentTimeMillis();
			f.progressBar.setProgress(0);
			f.statusText.setText(msg.arg1 + "/" + f.httpProp.count + " " + f.pendingUrl);
			if (f.webView != null)
				f.webView.loadUrl(f.pendingUrl);
			break;
		case 2:
			HttpResult r = (HttpResult) msg.obj;
			// arg1 is the run's number; the averages cover the runs of this test
			if (msg.arg1 == 1)
				f.totalDelay = f.totalSize = 0;
			f.resultItems.add(r);
			f.displayItems.add(f.buildRow(r));
			f.resultAdapter.notifyDataSetChanged();
			f.totalDelay += r.total_delay;
			f.totalSize += r.page_size;
			f.averageSpeed = f.totalDelay > 0 ? Math.round(f.totalSize / 1.024 / f.totalDelay * 100) / 100.0 : 0;
			f.summaryText.setText(f.getString(R.string.http_average, f.totalDelay / 1000.0 / msg.arg1, f.averageSpeed));
			break;
		case 3:
			f.testRunner.running = false;
			f.startButton.setEnabled(true);
			f.startButton.setText(R.string.httptest_buttonstop);
			break;
		}
	}
}
