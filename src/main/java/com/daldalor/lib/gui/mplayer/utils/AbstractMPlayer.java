package com.daldalor.lib.gui.mplayer.utils;

import java.awt.Dimension;

/**
 * AbstractMPlayer defines the API for the JMF Player Things.
 */

public abstract class AbstractMPlayer {

    /**
     * Sets the thread to interrupt once playback is stopped.
     */
    public abstract void setThreadToInterrupt(Thread t);

    /**
     * Checks to see if the player is playing
     */
    public abstract boolean isPlaying();
    
    /**
     * Checks to see if the player exists
     */
    public abstract boolean exists();

    /**
     * Starts the player
     */
    public abstract void start();

    /**
     * Stops the player
     */
    public abstract void shutDown();

    /**
     * Sets the Video Visibility
     */
    public abstract void setVideoVisibility(boolean visible);

    /**
     * Returns space needed for display.
     */
    public abstract Dimension getSize();

    /**
     * Updates the Graphic Display.  This may, for instance, resize a
     * frame.
     */
    public abstract void updateGraphicDisplay();

    /**
     * Sets the shortest duration to show the video in a window.
     */
    public abstract void setShowIfLonger(int shortest);
    
}
