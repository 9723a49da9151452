// Stand-in for the analyzer's sniffer device, a network host this project cannot reach. It answers
// the app's own sniffer protocol (see SnifferControl) on 127.0.0.1 from a data file of SITE and STA
// lines, and records the channel, target and capture state it is sent.
// By hand: java stubs/com/lorvavia/analyzerlib/SnifferDevice.java src/test/resources/sniffer-data.txt 7070
package com.lorvavia.analyzerlib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnifferDevice {
	// Open to the tests, which add a site that the capture finds later
	final List<String> sites = new CopyOnWriteArrayList<>();
	private final List<String> stations = new ArrayList<>();
	private ServerSocket server;
	public volatile int channel;
	public volatile String target;
	public volatile boolean capturing;

	public SnifferDevice(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("SITE "))
				sites.add(line);
			else if (line.startsWith("STA "))
				stations.add(line);
		}
	}

	/** Listens on the port (0 = any free one) and returns it. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "sniffer-device");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				String request = in.readLine();
				out.write(answer(request == null ? "" : request.trim()));
				out.flush();
			} catch (IOException e) {
				// Closed, or the client went away
			}
		}
	}

	private String answer(String request) {
		String[] w = request.split(" ");
		try {
			switch (w[0]) {
			case "SITES":
				return String.join("\n", sites) + (sites.isEmpty() ? "" : "\n") + "END\n";
			case "STAS":
				return String.join("\n", stations) + (stations.isEmpty() ? "" : "\n") + "END\n";
			case "CHANNEL":
				channel = Integer.parseInt(w[1]);
				return "OK\n";
			case "TARGET":
				if (!w[1].matches("[0-9a-fA-F]{12}"))
					break;
				target = w[1];
				return "OK\n";
			case "START":
				capturing = true;
				return "OK\n";
			case "STOP":
				capturing = false;
				return "OK\n";
			default:
				return "ERR unknown request\n";
			}
		} catch (RuntimeException e) {
			// A missing or bad argument
		}
		return "ERR bad argument\n";
	}

	public static void main(String[] args) throws Exception {
		SnifferDevice device = new SnifferDevice(new File(args[0]));
		int port = device.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Sniffer device on 127.0.0.1:" + port + ", " + device.sites.size() + " sites, "
				+ device.stations.size() + " stations");
		Thread.currentThread().join();
	}
}
