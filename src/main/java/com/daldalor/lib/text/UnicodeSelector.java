package com.daldalor.lib.text;

import com.daldalor.lib.util.Explainer;
import com.daldalor.lib.util.MouseCursorHandler;
import com.daldalor.lib.util.editDialog;
import com.daldalor.lib.util.mButton;
import com.daldalor.lib.util.mComponent;
import com.daldalor.lib.util.mLayout;
import com.daldalor.lib.util.mPanel;
import com.daldalor.lib.util.translator;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class UnicodeSelector extends editDialog implements ActionListener, ItemListener, AdjustmentListener, Explainer {
	private List l_base1;
	private Choice ch_base2;
	
	private Label lb;
	private mButton[] b;
	private int base;
	private Button b_help;
	private Scrollbar sb;
	private Vector listeners;
	private translator Tr;
	private MouseCursorHandler mch;

	// upper limit of the Unicode range offered for selection
	private static final int limsup = 0x2600;

	public static String getUnicodeChar(Frame pf, translator Tr) {
		UnicodeSelector us = new UnicodeSelector(pf, Tr);
		us.pack();
		us.setSize(640, 320);
		// charSelected stays empty if the dialog closes without a character button being clicked.
		us.display(false, true);	// MODAL!
		String ch = us.charSelected;
		us.dispose();
		return ch;
	}

	private String charSelected = "";

	/**
	 * The table is static: it is built once, with the first translator's labels, and shared by all
	 * later dialogs.
	 */
	static UnicodePair[] up = null;

	/****************************/
	// Creation methods
	/****************************/
	
	public UnicodeSelector(Frame parent, translator Tr) {
		super(parent, Tr.getTr(254), false, Tr.getTr(83), null);
		setModal(true);
		this.Tr = Tr;

		if (up==null) {
			// this is not precise, but it's approximate enough...
			up = new UnicodePair[16];
			// Basic Latin = U+0000 to U+007F (0 - 127)
			up[0] = new UnicodePair(Tr.getTr(238),0x0020,0x007E);
			// Latin-1 Supplement = U+0080 to U+00FF(128 - 255)
			up[1] = new UnicodePair(Tr.getTr(239),0x00A0,0x00FF);
			// Latin Extended-A = U+0100 to U+017F(256 - 383)
			up[2] = new UnicodePair(Tr.getTr(240),0x0100,0x017F);
			// Latin Extended-B = U+0180 to U+024F(384 - 591)
			up[3] = new UnicodePair(Tr.getTr(241),0x0180,0x024F);
			// Modern Greek = U+0370 to U+03FF(880 - 1023)
			up[4] = new UnicodePair(Tr.getTr(242),0x0370,0x03CF);
			// Cyrillic = U+0400 to U+04FF(1024 - 1279)
			up[5] = new UnicodePair(Tr.getTr(243),0x0400,0x04FF);
			// Hebrew = U+0590 to U+05FF(1424 - 1535)
			up[6] = new UnicodePair(Tr.getTr(244),0x05D0,0x05EA);
			// Arabic = U+0600 to U+06FF(1536 - 1791)
			up[7] = new UnicodePair(Tr.getTr(245),0x0600,0x06FF);
			// General Punctuation = U+2000 to U+206F(8192 - 8303)
			up[8] = new UnicodePair(Tr.getTr(246),0x2000,0x206F);
			// Currency Symbols = U+20A0 to U+20CF (8352 - 8399)
			up[9] = new UnicodePair(Tr.getTr(247),0x20A0,0x20CF);
			// Letterlike Symbols = U+2100 to U+214F (8448 - 8527)
			up[10] = new UnicodePair(Tr.getTr(248),0x2100,0x214F);
			// Number Forms = U+2150 to U+218F (8528 - 8591)
			up[11] = new UnicodePair(Tr.getTr(249),0x2150,0x218F);
			// Mathematical Operators = U+2200 to U+22FF (8704 - 8959)
			up[12] = new UnicodePair(Tr.getTr(250),0x2200,0x22FF);
			// Box Drawing = U+2500 to U+257F (9472 - 9599)
			up[13] = new UnicodePair(Tr.getTr(251),0x2500,0x257F);
			// Block Elements = U+2580 to U+259F (9600 - 9631)
			up[14] = new UnicodePair(Tr.getTr(252),0x2580,0x25FF);
			// Miscellaneous Symbols = U+2600 to U+26FF (9728 - 9983)
			up[15] = new UnicodePair(Tr.getTr(253),0x2600,0x26FF);
		}
		
		mch = new MouseCursorHandler(this,this);
		listeners = new Vector();
		
		mPanel P = new mPanel();
		P.setSize(480,360);
		add("Center",P);

		Panel P1 = new Panel();
		P1.setLayout(new BorderLayout(5,1));
		lb = new Label("UNICODE");
		lb.setAlignment(Label.CENTER);
		lb.addMouseListener(mch);
			b_help = new Button("?");
			b_help.addActionListener(this);
			b_help.addMouseListener(mch);
			P1.add("North",mLayout.pair(1.0,0.0,lb,b_help));
		P1.add("Center",l_base1 = new List());
		for (int i=0;i<=up.length-1;i++) l_base1.add(up[i].description);
		l_base1.addMouseListener(mch);
			Panel auxP = new Panel();
			auxP.setLayout(new GridLayout(2,1));
			P1.add("South",auxP);
			auxP.add(ch_base2 = new Choice());
			// One hex item per 16-character row from 0 to limsup inclusive: "0", "10", … "2600",
			// which is 609 items.
			for (int i=0;i<=limsup;i+=16) {
				ch_base2.addItem(Integer.toString(i,16));
			}
			ch_base2.addMouseListener(mch);


		l_base1.select(0);
		// Selection by string works only because every block start is a multiple of 16 not above
		// limsup. Both sides use the same lowercase hex with no leading zeros.
		ch_base2.select(Integer.toString(up[l_base1.getSelectedIndex()].start,16));
		Panel P2 = new Panel();
		P2.setLayout(new GridLayout(8,16,0,0));
		// 8 rows of 16 buttons = 128 characters, starting at the selected row.
		b = new mButton[8*16];
		for (int i=0;i<b.length;i++) {
			P2.add(b[i] = new mButton());
			b[i].setFont(mComponent.Serif_16);
			b[i].addActionListener(this);
			b[i].addMouseListener(mch);
		}
		P.setLayout(new BorderLayout());
		P.add("West",P1);
		P.add("Center",P2);
			// one scrollbar position per 16-char row of the choice
			P.add("East",sb = new Scrollbar(Scrollbar.VERTICAL,2,16,0,limsup/16+16));
			sb.addAdjustmentListener(this);
		
		l_base1.addItemListener(this);
		ch_base2.addItemListener(this);
		updateButtons();
	}

	/**
	 *	Returns the index in the UnicodePair array of the block in which the
	 *		given 16-char row lies
	 */
	int indexOf(int n) {
		// n is a row index, so n*16 is its first code point; up must be sorted by start. E.g. row
		// 0x60 gives 0x600, which is not below up[7].start but is below up[8].start, so the index
		// is 7.
		for (int i=0;i<up.length-1;i++)
			if (n*16 < up[i+1].start) return i;
		// at the end, return the index of the last pair
		return up.length-1;
	}

	/**
	 *	Updates the buttons' charsets
	 */
	void updateButtons() {
		try {
			// An unparsable item falls back to base 0.
			base = Integer.parseInt(ch_base2.getSelectedItem(),16);
		}
		catch (NumberFormatException e) {
			base = 0;
		}
		for (int i=0;i<b.length;i++) {
			// Labels run from base to base+127, e.g. base 0x2200 shows 0x2200..0x227F.
			b[i].setLabel((new Character((char) (base+i))).toString());
		}
	}

	/****************************/
	// Event handlers
	/****************************/
	
	public void actionPerformed(ActionEvent e) {
		if (!mch.isHand())	// clicking is disabled while the help (hand) cursor is active
			for (int i=0;i<b.length;i++)
				if (e.getSource()==b[i]) {
					// The clicked label becomes the result, and hiding the dialog ends its modal
					// display.
					charSelected = b[i].getLabel();
					setVisible(false);
				}
				else
				if (e.getSource()==b_help) {
					mch.setHand();
				}
	}

	/**
	 *	Updates the 2nd base choice and the buttons' labels
	 */
	public void itemStateChanged(ItemEvent e) {
		if (!mch.isHand()) {
			if (e.getSource()==l_base1) {
				ch_base2.select(Integer.toString(up[l_base1.getSelectedIndex()].start,16));
				// The scroll value equals the choice index, since both step one 16-character row.
				sb.setValue(ch_base2.getSelectedIndex());
				updateButtons();
			}
			else
			if (e.getSource()==ch_base2) {
				sb.setValue(ch_base2.getSelectedIndex());
				l_base1.select(indexOf(ch_base2.getSelectedIndex()));
				updateButtons();
			}
			// Forces an immediate repaint so the new labels appear at once.
			paintAll(getGraphics());
		}
	}
	
	/**
	 *	Updates the 2nd base choice and the buttons' labels
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!mch.isHand() && e.getSource()==sb) {
			ch_base2.select(sb.getValue());
			l_base1.select(indexOf(ch_base2.getSelectedIndex()));
			updateButtons();
			paintAll(getGraphics());
		}
	}

	/**
	 *	Describes the general facilities provided in the mouse over areas
	 */
	public String getExplLabel(MouseEvent e) {
		Component c = (Component) e.getSource();
		if (c instanceof Label) {
			Label l = (Label) c;
			return l.getText(); // lb
		}
		else
		if (c instanceof Button) {
			Button b = (Button) c;
			return b.getLabel(); //b_help
		}
		else
		if (c instanceof List) {
			List l = (List) c; // l_base1
			// A component not matched below gets an empty label.
			if (l==l_base1) return Tr.getTr(254);
		}
		else
		if (c instanceof Choice) {
			Choice ch = (Choice) c; // ch_base2
			if (ch==ch_base2) return Tr.getTr(255);
		}
		return "";
	}

	/**
	 *	Describes the general facilities provided in the mouse over areas
	 */
	public String getExplanation(MouseEvent e) {
		String[] sa = null;
		Component c = (Component) e.getSource();
		if (c instanceof Label) {
			Label l = (Label) c;
			if (l==lb) sa = ExplText.SymbolsTable[0];
		}
		else
		if (c instanceof Button) {
			Button b = (Button) c;
			if (b==b_help) sa = ExplText.SymbolsTable[1];
			else
				sa = ExplText.SymbolsTable[2];
		}
		else
		if (c instanceof List) {
			List l = (List) c;
			if (l==l_base1) sa = ExplText.SymbolsTable[3];
		}
		else
		if (c instanceof Choice) {
			Choice ch = (Choice) c; // ch_base2
			if (ch==ch_base2) sa = ExplText.SymbolsTable[4];
		}
		return ExplText.get(sa,Tr.getActiveLanguage());
	}
}
