/*
 * Stand-in for the Asset-Base query tool's network factories (com.daldalor.AB.AbstractFactory),
 * which are not in the tree and whose protocol and server are specified nowhere. It only records
 * what it was asked for; it opens no connection.
 */
package com.daldalor.AB;

public class AbstractFactory {
	public final int type;
	public final String server;

	private AbstractFactory(int type, String server) {
		this.type = type;
		this.server = server;
	}

	public static AbstractFactory createAssetFactory(int type, String server) {
		return new AbstractFactory(type, server);
	}

	public static AbstractFactory createSearcher(int type, String server) {
		return new AbstractFactory(type, server);
	}
}
