/*
 * Keeps all sniffer state in statics shared by every screen: the address, the attached handlers, a
 * count of capture users, and one scheduled poll. Screens set the address, attach a handler, then
 * pair startCapture with stopCapture. While the count is above zero, each poll fetches SITES then
 * STAS, parses every line into a map and hands both lists to WifiHelper. Every ask runs on the one
 * executor thread, so requests never overlap.
 */
package com.lorvavia.analyzerlib;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lorvavia.util.WifiHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The client of the sniffer device: one line request per TCP connection, answered by lines up to
 * END, OK or ERR. Requests run in call order on one thread; results reach the attached handlers as
 * codes 1 (answered), 2 (not connected, obj = reason) and 3 (new data in WifiHelper).
 */
public final class SnifferControl {
	static final String ADDRESS_KEY = "analyzer_address";
	private static final String BROADCAST = "ff:ff:ff:ff:ff:ff";

	public static volatile boolean capturing;
	public static volatile boolean scanning;
	private static volatile String address = "";
	/**
	 * The number of startCapture calls not yet matched by stopCapture; written under the class
	 * lock and read without it by poll.
	 */
	private static volatile int users;
	private static ScheduledFuture<?> poll;
	/**
	 * Copy-on-write, so notifyHandlers can iterate on the executor thread while screens attach and
	 * detach on the main thread.
	 */
	private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	/**
	 * One daemon thread runs requests and polls in submission order, so START reaches the device
	 * before the first poll and before STOP.
	 */
	private static final ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "sniffer");
					thread.setDaemon(true);
					return thread;
				}
			});

	static void loadAddress(Context context) {
		setAddress(PreferenceManager.getDefaultSharedPreferences(context).getString(ADDRESS_KEY, ""));
	}

	static void setAddress(String hostPort) {
		address = hostPort == null ? "" : hostPort.trim();
	}

	static void attachHandler(Handler handler) {
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	static void detachHandler(Handler handler) {
		handlers.remove(handler);
	}

	static void setChannel(int channel) {
		send("CHANNEL " + channel);
	}

	static void setTargetMac(String mac) {
		send("TARGET " + mac);
	}

	static synchronized void startCapture() {
		// Counted on every call even when already capturing: two screens that start give users 2,
		// and the first stopCapture then leaves the capture running.
		users++;
		if (capturing)
			return;
		capturing = true;
		send("START");
		if (poll != null)
			poll.cancel(false);
		// Fixed delay: each poll starts 1000 ms after the previous one ends, so a slow device
		// stretches the interval instead of stacking polls.
		poll = executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}

	static synchronized void stopCapture() {
		// Clamped at 0 so an extra stop cannot push the count below zero; STOP goes out only when
		// the count reaches 0.
		users = Math.max(0, users - 1);
		if (users > 0)
			return;
		capturing = false;
		if (poll != null)
			poll.cancel(false);
		poll = null;
		send("STOP");
	}

	/** Asks the device once: code 1 if it answers, else code 2. */
	static void connect() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ask("SITES");
					notifyHandlers(1, null);
				} catch (IOException e) {
					notifyHandlers(2, e.getMessage());
				}
			}
		});
	}

	private static void send(final String command) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ask(command);
				} catch (IOException e) {
					notifyHandlers(2, e.getMessage());
				}
			}
		});
	}

	// Runs while a screen uses the capture: the settings screen's detach clears capturing after Home resumed
	private static void poll() {
		if (users == 0)
			return;
		try {
			List<Map<String, String>> sites = new ArrayList<Map<String, String>>();
			for (String line : ask("SITES"))
				sites.add(record(line));
			List<Map<String, String>> stations = new ArrayList<Map<String, String>>();
			for (String line : ask("STAS"))
				stations.add(record(line));
			// Reached only when both fetches parsed; WifiHelper receives both lists together, then
			// code 3 tells the screens to reload.
			WifiHelper.update(sites, stations);
			notifyHandlers(3, null);
		} catch (IOException e) {
			// The last fetch stays in WifiHelper
			notifyHandlers(2, e.getMessage());
		}
	}

	// SITE <bssid> <channel> <ssid> or STA <mac> <bssid> <channel> <rssi> <ip>
	private static Map<String, String> record(String line) throws IOException {
		// The split limit keeps the last field whole: "SITE a:b 6 My Net" gives 4 parts with SSID
		// "My Net", while a STA line must give exactly 6. Any other line throws and fails the
		// whole poll.
		String[] w = line.split(" ", line.startsWith("SITE ") ? 4 : 6);
		Map<String, String> record = new HashMap<String, String>();
		if (w[0].equals("SITE") && w.length >= 3) {
			record.put("APSTA_TYPE", "0");
			record.put("APSTA_CHANNEL", w[2]);
			record.put("APSTA_SSID", w.length > 3 ? w[3] : "");
		} else if (w[0].equals("STA") && w.length == 6) {
			// A station whose BSSID is the broadcast address gets type 2, any other gets type 1;
			// SITE records get type 0.
			record.put("APSTA_TYPE", BROADCAST.equals(w[2]) ? "2" : "1");
			record.put("APSTA_BSSID", w[2]);
			record.put("APSTA_CHANNEL", w[3]);
			record.put("APSTA_RSSI", w[4]);
			if (!w[5].equals("0.0.0.0"))
				record.put("APSTA_IP", w[5]);
		} else {
			throw new IOException("Bad answer from " + address + ": " + line);
		}
		// For SITE this is the BSSID; for STA it is the station's own MAC.
		record.put("APSTA_MAC", w[1]);
		return record;
	}

	/** Sends one request and returns the lines before its END or OK. */
	private static List<String> ask(String command) throws IOException {
		// Read once so that a concurrent setAddress cannot change the host and port during a
		// request.
		String hostPort = address;
		if (hostPort.isEmpty())
			throw new IOException("No analyzer address");
		InetSocketAddress device;
		try {
			int colon = hostPort.lastIndexOf(':');
			device = new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
		} catch (RuntimeException e) {
			throw new IOException("Bad analyzer address " + hostPort);
		}
		List<String> lines = new ArrayList<String>();
		String last = null;
		Socket socket = new Socket();
		try {
			socket.connect(device, 2000);
			socket.setSoTimeout(3000);
			OutputStream out = socket.getOutputStream();
			out.write((command + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Lines are read with a 3000 ms read timeout. The terminator is not returned, and a
			// stream that closes before one counts as no answer.
			while ((last = in.readLine()) != null && !last.equals("END") && !last.equals("OK") && !last.startsWith("ERR"))
				lines.add(last);
		} catch (IOException e) {
			// Any I/O failure is reported as "No answer", and lines already read are dropped.
			last = null;
		} finally {
			socket.close();
		}
		if (last == null)
			throw new IOException("No answer from " + hostPort);
		if (last.startsWith("ERR"))
			throw new IOException(hostPort + ": " + last);
		return lines;
	}

	private static void notifyHandlers(int what, String reason) {
		for (Handler handler : handlers)
			handler.obtainMessage(what, reason).sendToTarget();
	}

	private SnifferControl() {
	}
}
