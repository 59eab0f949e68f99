/*
 * A JPanel subclass that adds no members of its own.
 */
package com.daldalor.lib.util;

import javax.swing.JPanel;

public class mPanel extends JPanel{
}
