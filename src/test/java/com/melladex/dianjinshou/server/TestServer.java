package com.melladex.dianjinshou.server;

/**
 * The one stub server of a test run, on a free port of 127.0.0.1; the app's server setting
 * (dianjinshou.host / dianjinshou.port) is pointed at it.
 */
public class TestServer {

	private static StubServer server;

	public static synchronized StubServer get() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("dianjinshou.host", "127.0.0.1");
			System.setProperty("dianjinshou.port", String.valueOf(server.getPort()));
		}
		return server;
	}
}
