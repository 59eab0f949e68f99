/*
 * Stand-in for the Asset-Base query tool's window (com.daldalor.AB.bin.Interfaz), which is not in
 * the tree. It shows the server and the project the real tool would query, and queries nothing.
 */
package com.daldalor.AB.bin;

import com.daldalor.AB.AbstractFactory;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class Interfaz extends JFrame {

	/** What the query tool works with: the server and its factories. */
	public static class SearchData {
		public String server;
		public String port;
		public AbstractFactory asset_factory;
		public AbstractFactory searcher;
	}

	public SearchData search_data = new SearchData();
	private JLabel serverLabel = new JLabel();

	public Interfaz(Dimension size, String projectPath) {
		super("Asset Base (stand-in)");
		search_data.server = System.getProperty("com.daldalor.AB.net.serverHost");
		search_data.port = System.getProperty("com.daldalor.AB.net.serverPort");
		getContentPane().setLayout(new GridLayout(2, 1));
		getContentPane().add(serverLabel);
		getContentPane().add(new JLabel("Project: " + projectPath));
		getRootPane().setPreferredSize(size);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** The server may be changed after construction, so it is shown when the window opens. */
	public void setVisible(boolean b) {
		serverLabel.setText("Server: " + search_data.server + ":" + search_data.port);
		super.setVisible(b);
	}
}
