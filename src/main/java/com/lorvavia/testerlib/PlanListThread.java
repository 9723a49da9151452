/*
 * Fetches the server's plan list off the main thread and stores it in the fragment's serverFiles.
 */
package com.lorvavia.testerlib;

class PlanListThread extends Thread {
	private final TPDownloadFragment f;

	PlanListThread(TPDownloadFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		f.serverFiles = f.planDownloader.listPlans(f.managerProp);
	}
}
