/*
 * A menu item that sets a plain 11-point Dialog font on itself, whichever constructor is used.
 */
package com.daldalor.dve;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class DveMenuItem extends JMenuItem {

    private String family = "Dialog";
    private int style = Font.PLAIN;
    private int size = 11;

    public DveMenuItem(String text) {
        super(text);
        setFont(new Font(family,style,size));
    }

    public DveMenuItem(String text, Icon icon) {
        super(text, icon);
        setFont(new Font(family,style,size));
    }

    public DveMenuItem(String text, int mnemonic) {
        super(text,mnemonic);
        setFont(new Font(family,style,size));
    }

    /**
     * The no-argument constructor still applies the fixed font, since the field initializers run
     * before this body.
     */
    public DveMenuItem() {
        setFont(new Font(family,style,size));
    }

    public DveMenuItem(Icon icon) {
        super(icon);
        setFont(new Font(family,style,size));
    }
}
