/*
 * Holds a labelled character range by its start code and count.
 */
package com.daldalor.lib.text;

class UnicodePair {
	String description;
	int start, size;
	
	UnicodePair(String d, int start, int end) {
		this.description = d;
		this.start = start;
		// End is inclusive, so 0x20 to 0x7E gives size 95.
		size = end+1 - start;
	}
}
