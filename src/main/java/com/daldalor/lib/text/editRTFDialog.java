/*
 * Puts an editor panel in a dialog for editing rich text. Callers set the text, font and colors,
 * then display it. The stored text is loaded into the panel only on the first window activation
 * after setText, and getText reads it back from the panel. Closing the window stops the panel.
 */
package com.daldalor.lib.text;

import com.daldalor.lib.util.editDialog;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.translator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/*
	A dialog for editing RTF text
*/
public class editRTFDialog extends editDialog {
	private Font font;
	private String rtf_str = "";
	/**
	 * setText sets this again so that the next activation reloads rtf_str into the panel.
	 */
	private boolean firstTime = true;
	private EditorQPanel EQ;
	
	public editRTFDialog(Frame parent, boolean Modal, String okLabel, String cancelLabel) {
		super(parent, "RTF Editor", Modal, okLabel, cancelLabel);
		EQ = new EditorQPanel(null,parent,new translator(),true,
										0,0,true,true);
		EQ.init();
		EQ.getEC().setWrap(true);
		add("Center",EQ);
		setSize(640,480);
	}

	public void display(boolean b) {
		super.display(false, b);
	}

	public Font getSelectedFont() {	
		font = EQ.getFirstFont().getFont();
		return font;
	}
	
	public void setSelectedFont(Font font) {
		this.font = font;
		EQ.setDefaultFont(new TFont(font));
	}
	
	public void setSelectedColor(mColor mc) {
		EQ.setFGColor(mc.getAdaptedColor());
	}

	public void setText(String s) {
		rtf_str = s;
		firstTime = true;
	}
	
	public void setBGColor(Color c) {
		EQ.setBGColor(c);
	}
	
	public String getText() {
		return EQ.getText(true);
	}
	
	public void windowActivated(WindowEvent e) {
		if (firstTime) {
			// start runs before the text is set, and firstTime keeps later activations from
			// overwriting the user's edits.
			EQ.start();
			EQ.setText(rtf_str,12,5);
			EQ.getEC().setEnabled(true);
			EQ.getEC().setEditing(true);
			EQ.getEC().requestFocus();
			EQ.getEC().updateScreen();
			firstTime = false;
		}
		super.windowActivated(e);
	}
	
	public void windowClosed(WindowEvent e) {
		EQ.stop();
		super.windowClosed(e);
	}

	/**
	 * Opens a modal editor on a blank frame, then exits when it closes.
	 */
	public static void main(String args[]) {
		Frame f = new Frame();
		editRTFDialog ertfd = new editRTFDialog(f,true,"ok","cancel");
		ertfd.display(true);
		ertfd.dispose();
		f.dispose();
		System.exit(0);
	}
}
