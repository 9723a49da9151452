/*
 * Downloads the named plan files with the fragment's downloader and manager settings off the main
 * thread.
 */
package com.lorvavia.testerlib;

class PlanFilesDownloadThread extends Thread {
	private final TPDownloadFragment f;
	private final String[] names;

	PlanFilesDownloadThread(TPDownloadFragment f, String[] names) {
		this.f = f;
		this.names = names;
	}

	@Override
	public void run() {
		f.planDownloader.download(f.managerProp, names);
	}
}
