package com.daldalor.lib.util;

/**
 * Minimum required by main windows.
 */
public interface mWindow {
	/**
	 * Main windows implement this so shared code can show and close them.
	 */
	public abstract void setVisible(boolean x);
	public abstract void closingAction(boolean canbeTerminated, boolean closeTuteAcrobat);
}
