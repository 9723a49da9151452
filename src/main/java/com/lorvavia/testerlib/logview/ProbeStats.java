package com.lorvavia.testerlib.logview;

/** Pass counts and averages of one probe over the reports read; index and indexPercent are its limits. */
class ProbeStats {
	int total, passed, index, indexPercent;
	/** ms */
	double averageDelay;
	/** kBps */
	double averageSpeed;
	private int delayCount;
	private double delaySum, kBSum, secondsSum;

	/** A passed item that counts as runs passed runs, with its delay in ms. */
	void add(double delay, int rssi, int runs) {
		total += runs;
		passed += runs;
		delayCount++;
		delaySum += delay;
		averageDelay = delaySum / delayCount;
	}

	/** A passed FTP transfer of kB kilobytes in seconds. */
	void add(double kB, int rssi, double seconds) {
		total++;
		passed++;
		kBSum += kB;
		secondsSum += seconds;
		averageSpeed = secondsSum > 0 ? kBSum / secondsSum : 0;
	}

	void addFailures(int n) {
		total += n;
	}
}
