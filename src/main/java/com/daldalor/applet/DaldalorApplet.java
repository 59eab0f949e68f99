package com.daldalor.applet;

/**
 * Entry class; all behaviour is inherited from DaldalorApplet_0.
 */
public class DaldalorApplet extends DaldalorApplet_0 {
}
