/*
 * Creates, initialises, starts and stops MA instances for a host applet, casting each Applet
 * argument to MA.
 */
package com.daldalor.applet;

import java.applet.Applet;

class auxMA {
	static Applet createMA(Applet A) {
		Applet ja = new MA();
		((MA)ja).A = A;
		((MA)ja).init();
		
		return ja;
	}
	
	static void start(Applet ja) {
		((MA)ja).start();
	}
	
	static void stop(Applet ja) {
		((MA)ja).stop();
	}
}
