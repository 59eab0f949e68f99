/*
 * Keeps a history of up to ten strings with the newest in slot 0; getPrevious returns slot 1 and
 * drops slot 0, and isEmpty is true when slot 1 is empty.
 */
package com.daldalor.dve;

import java.util.Vector;

public class StoreXML {
	private Vector vect = new Vector();
	private final static int MAX = 10;

	protected StoreXML() {
		vect.setSize(MAX);
	}

	public void add(String s) {
		vect.insertElementAt(s, 0);
		vect.setSize(MAX);
	}

	public String getPrevious() {
		String previous = (String)vect.elementAt(1);

		vect.removeElementAt(0);
		vect.setSize(MAX);

		return previous;
	}

	public void removeAll() {
		vect.removeAllElements();
		vect.setSize(MAX);
	}

	public boolean isEmpty() {
		return vect.elementAt(1) == null;
	}

}
