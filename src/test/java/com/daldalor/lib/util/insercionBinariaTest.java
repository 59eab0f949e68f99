/*
 * Checks the sorter, which sorts an array in place. By default it ignores case and keeps equal
 * names in their given order, and a supplied comparison can reverse the result.
 */
package com.daldalor.lib.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class insercionBinariaTest {
	@Test
	public void sortsIgnoringCaseAndKeepsEqualsInOrder() {
		String[] a = {"c.xml", "B.xml", "a.xml", "b.xml", "A.xml"};
		new insercionBinaria(a).ordena();
		assertArrayEquals(new String[] {"a.xml", "A.xml", "B.xml", "b.xml", "c.xml"}, a);
	}

	@Test
	public void followsTheOrderGiven() {
		Integer[] a = {3, 1, 2};
		new insercionBinaria(a, new ordenable() {
			public boolean lthoe(Object o1, Object o2) { return (Integer) o1 >= (Integer) o2; }
		}).ordena();
		assertArrayEquals(new Integer[] {3, 2, 1}, a);
	}
}
