package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MMedia;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/** The marks MMedia shows in its check box: the toolkit hands out one image per resource URL. */
class Marks {
	static final Image dot = get("dot"), check = get("check"), cross = get("cross"), right = get("right"), wrong = get("wrong"), blank = get("blank");

	static Image get(String n) { return Toolkit.getDefaultToolkit().getImage(MMedia.class.getResource("/resources/images/" + n + ".gif")); }

	/** The mark shown when the box is ticked, or null when it is not. */
	static Image of(MMedia m) {
		return m.getCheckBox().isSelected() ? ((ImageIcon) m.getCheckBox().getSelectedIcon()).getImage() : null;
	}
}
