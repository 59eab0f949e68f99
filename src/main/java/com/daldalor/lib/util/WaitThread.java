/*
 * Abstract one-shot timer: start runs a thread that polls the clock every 100 ms and calls
 * ifTimeIsUp once waitMillis have elapsed.
 */
package com.daldalor.lib.util;

public abstract class WaitThread implements Runnable {
	// not volatile
	private long waitMillis;
	
	private Thread thr;
	private volatile boolean isRunning;
	
	public WaitThread() {
		waitMillis = Long.MAX_VALUE;
	}

	public WaitThread(long millis) {
		waitMillis = millis;
	}

	public void start() {
		if (thr==null) {
			thr = new Thread(this);
			thr.start();
		}
	}

	public void stop() {
		if (thr!=null) {
			thr.stop();
			thr = null;
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	public void run() {
		long T = System.currentTimeMillis();
		isRunning = true;
		try {
			while (true) {
				Thread.sleep(100);
				// Fires on the first poll at or past the deadline, so it can be up to 100 ms late;
				// the default of Long.MAX_VALUE never fires.
				if (System.currentTimeMillis() - T < waitMillis) continue;
				break;
			}
			isRunning = false;
			ifTimeIsUp();
		}
		catch(InterruptedException ie) {}
	}
	
	public abstract void ifTimeIsUp();
}
