/*
 * A modal form that edits one object of the lesson tree: the root (a DveDaldalor), a card, a
 * container or a media. Each setVisible overload first calls begin to reset the shared state. It
 * then fills tabs row by row through tab and row, and ends with display, which adds the appearance
 * tabs and blocks while the modal dialog is shown. row stores each field's starting value as the
 * client property "old". On OK, okAction checks the number fields, then calls each setter only for
 * fields whose current value differs from "old", and hides the dialog.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.interaction.Null;
import com.daldalor.lib.text.editRTFDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Modal editor of the frame root (Behaviour), a card, a container and a media. */
public class DialogEditMObject extends JDialog implements ActionListener {

	/**
	 * actionPerformed appends these names to the package com.daldalor.lib.interaction and loads
	 * the class by reflection; a name that cannot be loaded falls back to Null.
	 */
	private static final String[] INTERACTIONS = {"Null", "Crossword", "Crossword2", "Dialog", "GapFilling", "HangMan",
		"Match2", "MatchDnD", "Memory", "MultipleChoice", "Order", "Transcription"};
	/**
	 * Each position is the java.awt.Font style value (0 plain, 1 bold, 2 italic, 3 both), so the
	 * styles combo index and ap.FONT.getStyle() can index this array directly.
	 */
	private static final String[] FONTSTYLES = {"PLAIN", "BOLD", "ITALIC", "BOLD_ITALIC"};
	/**
	 * Each position matches an entry of the alignments combo; display searches this array to turn
	 * ap.ALIGNMENT into a combo index.
	 */
	private static final int[] ALIGNMENTS = {JLabel.LEFT, JLabel.CENTER, JLabel.RIGHT};

	private FrameMgt theParentMgt;
	private DveDaldalor theDaldalor;
	private JTabbedPane theTabs = new JTabbedPane();
	/**
	 * theTab is the panel that row adds to, replaced by every tab call; theParamTab keeps the
	 * interaction parameters tab so params can refill it later.
	 */
	private JPanel theTab, theParamTab;
	/**
	 * begin sets this to false and changed sets it to true; okAction reads it right after the
	 * appearance checks to decide whether the appearance copy must be applied.
	 */
	private boolean edited;
	private MDisplay theObject;
	private DveMAppearance theAppearance;
	/**
	 * The fields made by number, all parsed by okAction before anything is applied.
	 */
	private Vector theNumbers = new Vector();

	private JTextField theName, theCardName, theMotherTongue, theTargetLanguage, theX, theY, theWidth, theHeight,
		theInnerWidth, theInnerHeight, theLabel, theValue, theBorderWidth, theSize;
	/**
	 * The labels for these fields are read from dialogEdit1 at 65+i (auto actions) and 56+i (other
	 * attributes).
	 */
	private JTextField[] theAutoActions = new JTextField[MCard.AA_name.length], theOtherAttributes = new JTextField[MMedia.OA_name.length];
	private JComboBox theInteraction, theScreen, theCorrect, theWrong, theImage, theRoImage, theText, theAudio, theVideo,
		theAction, theFont, theStyle, theAlignment, theBgImage, theDisplay;
	private JCheckBox theFitScreen, theLmsInform, theUniform, theRandom, theCheckBox, theEditable, theEmbedded, theScrollBar, theBorder;
	private JButton theOkButton, theCancelButton, theLinkColor, theVLinkColor, theBorderColor, theBgColor, theFgColor;
	/** A text area, or the button of the RTF editor. */
	private JComponent theMediaText;

	public DialogEditMObject(FrameMgt mgt) {
		super(mgt.getMainParent(), true);
		try {
			if (DaldalorTeacher.TRACE > 1) System.err.println("-->DialogEditMObject: Constructor.");
			theParentMgt = mgt;
			JPanel buttons = new JPanel();
			theOkButton = new JButton(Language.buttons[0]);
			theOkButton.addActionListener(this);
			theCancelButton = new JButton(Language.buttons[1]);
			theCancelButton.addActionListener(this);
			buttons.add(theOkButton);
			buttons.add(theCancelButton);
			getContentPane().add(theTabs, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(520, 520);
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+getClass().getName()+" -> "+ex.getLocalizedMessage());
		}
	}

	public boolean isEdited() {
		return edited;
	}

	/**
	 * theDaldalor is set only after begin, because begin clears it; okAction treats a non-null
	 * theDaldalor as "the root is being edited".
	 */
	public void setVisible(DveDaldalor d) {
		String[] edit1 = Language.dialogEdit1, edit2 = Language.dialogEdit2;
		begin(edit2[24]);
		theDaldalor = d;
		tab(edit2[12]);
		theName = text(edit1[0], d.getName());
		theInteraction = combo(edit1[1], INTERACTIONS, d.Interaction, true);
		theInteraction.addActionListener(this);
		// The current size is written as "WxH" and added as a fourth choice. If it equals one of
		// the three presets, that preset is selected (index below 3), so the duplicate fourth item
		// is removed.
		String screen = d.screenSize.width+"x"+d.screenSize.height;
		theScreen = combo(edit1[2], new String[] {DveDaldalor.SMALL, DveDaldalor.MEDIUM, DveDaldalor.LARGE, screen}, screen, false);
		if (theScreen.getSelectedIndex() < 3) theScreen.removeItemAt(3);
		theFitScreen = check(edit1[3], d.fitScreen);
		theMotherTongue = text(edit1[45], d.Header.mother_tongue);
		theTargetLanguage = text(edit1[46], d.Header.target_language);
		theLmsInform = check(edit1[73], d.lms_inform);
		row(edit1[4], null);
		theCorrect = files(edit1[5], DveMMedia.AUDIO, d.getCorrectFC());
		theWrong = files(edit1[6], DveMMedia.AUDIO, d.getWrongFC());
		row(edit1[42], null);
		theLinkColor = color(edit1[43], d.linkColor);
		theVLinkColor = color(edit1[44], d.vlinkColor);
		// params fills this tab and then restores theTab, so the tabs added by display come after
		// it.
		theParamTab = tab(edit2[13]);
		params(d.getInteraction(), d.getParameters());
		display(d, d.getAppearance());
	}

	public void setVisible(DveMCard card) {
		String[] edit2 = Language.dialogEdit2;
		MPanel panel = card.getParentPanel();
		begin(edit2[22]);
		tab(edit2[12]);
		// The panel name row appears only when the card has a parent panel; okAction checks the
		// same condition before reading theName.
		if (panel != null) theName = text(Language.dialogEdit1[0], panel.getName());
		theCardName = text(edit2[22], card.getName());
		display(card, card.getAppearance());
	}

	public void setVisible(DveMContainer c) {
		String[] edit2 = Language.dialogEdit2;
		begin(edit2[20]);
		tab(edit2[17]);
		row(edit2[0], null);
		theX = number(edit2[1], c.x());
		theY = number(edit2[2], c.y());
		theWidth = number(edit2[3], c.W());
		theHeight = number(edit2[4], c.H());
		row(edit2[5], null);
		theInnerWidth = number(edit2[6], c.w());
		theInnerHeight = number(edit2[7], c.h());
		theUniform = check(edit2[8], c.isUniform());
		theRandom = check(edit2[10], c.getRandom());
		theCheckBox = check(edit2[11], c.isCheckBoxOn());
		display(c, c.getAppearance());
	}

	public void setVisible(DveMMedia m) {
		String[] edit1 = Language.dialogEdit1, edit2 = Language.dialogEdit2;
		begin(edit2[18]);
		tab(edit2[16]);
		theImage = files(edit1[31], DveMMedia.IMAGE, m.getMedia(DveMMedia.IMAGE));
		theRoImage = files(edit1[32], DveMMedia.IMAGE, m.getMedia(DveMMedia.RO_IMAGE));
		theText = files(edit1[33], DveMMedia.TEXT, m.getMedia(DveMMedia.TEXT));
		theAudio = files(edit1[34], DveMMedia.AUDIO, m.getMedia(DveMMedia.AUDIO));
		theVideo = files(edit1[35], DveMMedia.VIDEO, m.getMedia(DveMMedia.VIDEO));
		// The inline text is shown only when no text file is set; otherwise the field starts
		// empty.
		String source = m.getMedia(DveMMedia.TEXT) == null ? m.getTextSource() : "";
		// RTF source cannot be edited as plain text, so a button opens the RTF editor instead. The
		// text is kept in the button's "value" property, and value() reads that property for
		// components that are not text fields.
		if (source.startsWith("{\\rtf1\\")) {
			theMediaText = new JButton(edit2[28]);
			theMediaText.putClientProperty("value", source);
			((JButton) theMediaText).addActionListener(this);
		}
		else {
			theMediaText = new JTextArea(source, 5, 20);
			((JTextArea) theMediaText).setLineWrap(true);
		}
		row(edit1[30], theMediaText);
		theLabel = text(edit1[36], m.getLabel());
		tab(edit2[18]);
		// The possible actions come from the root's current interaction; the empty item added next
		// lets the user choose no action.
		theAction = combo(edit1[39], m.getMap().getDveDaldalor().getInteraction().getMediaActions(), m.getAction(), true);
		theAction.insertItemAt("", 0);
		theValue = text(edit1[40], m.getValue());
		theCheckBox = check(edit1[38], m.isCheckBoxOn());
		theEditable = check(edit1[47], m.isEditableOn());
		theEmbedded = check(edit1[51], m.isEmbedded());
		theScrollBar = check(edit1[52], m.scrollBarAsNeeded());
		theBorder = check(edit1[53], m.hasBorder());
		theBorderWidth = number(edit1[54], m.borderWidth());
		theBorderColor = color(edit1[55], m.borderColor());
		tab(edit1[50]);
		for (int i = 0; i < theOtherAttributes.length; i++) theOtherAttributes[i] = text(edit1[56+i], m.getOtherAttributeValue(i));
		display(m, m.getAppearance());
	}

	/**
	 * Dispatches on the event source: OK, Cancel, the interaction combo, the RTF button, or
	 * otherwise one of the colour buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == theOkButton) {
			okAction();
		}
		else if (source == theCancelButton) {
			setVisible(false);
		}
		else if (source == theInteraction) {
			// another interaction shows its defaults; Null if it cannot be loaded
			String name = value(theInteraction);
			MInteraction mi;
			try {
				// The combo is editable, so a typed name may fail to load or cast; every Throwable
				// is caught and falls back to Null.
				mi = (MInteraction) Class.forName("com.daldalor.lib.interaction."+name).newInstance();
			}
			catch (Throwable t) {
				mi = new Null();
			}
			mi.setMResource(theParentMgt.getMainParent().getMResource());
			// The saved parameters are reused only when the chosen interaction is the root's
			// current one; any other interaction shows its own defaults.
			params(mi, name.equals(theDaldalor.Interaction) ? theDaldalor.getParameters() : null);
		}
		else if (source == theMediaText) {
			// Only a closing with OK stores the new text; okAction later detects the change by
			// comparing it with "old".
			editRTFDialog editor = new editRTFDialog(theParentMgt.getMainParent(), true, Language.buttons[0], Language.buttons[1]);
			editor.setText((String) theMediaText.getClientProperty("value"));
			editor.display(true);
			if (editor.ok) theMediaText.putClientProperty("value", editor.getText());
			editor.dispose();
		}
		else {
			// a colour button
			Color c = JColorChooser.showDialog(this, "Daldalor", color((JButton) source));
			if (c != null) setColor((JButton) source, c);
		}
	}

	private void okAction() {
		int i = 0;
		try {
			// i is kept outside the loop, so after a NumberFormatException it points at the first
			// field that failed; that field gets the focus and the dialog stays open.
			for (; i < theNumbers.size(); i++) integer((JTextField) theNumbers.elementAt(i));
		}
		catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, Language.dialogEdit2[26], "Daldalor", JOptionPane.WARNING_MESSAGE);
			((JComponent) theNumbers.elementAt(i)).requestFocus();
			return;
		}
		// the setters of the changed fields; the object takes its appearance copy if that changed
		MDisplay object = theObject;
		DveMAppearance ap = theAppearance;
		try {
			// The font is rebuilt as "name,STYLE,size", for example "SansSerif,BOLD,12"; the size
			// was already parsed once above.
			if (changed(theFont) || changed(theStyle) || changed(theSize))
				ap.setFont(theParentMgt.getMainParent().getMResource(), value(theFont)+","+FONTSTYLES[theStyle.getSelectedIndex()]+","+integer(theSize), ap.FONTNAME, ap.FONT);
			if (changed(theBgColor)) ap.BGCOLOR = color(theBgColor);
			if (changed(theFgColor)) ap.FGCOLOR = color(theFgColor);
			if (changed(theAlignment)) ap.ALIGNMENT = ALIGNMENTS[theAlignment.getSelectedIndex()];
			if (changed(theBgImage)) ap.setBackgroundImage(object, fc(theBgImage));
			if (changed(theDisplay)) ap.DISPLAY = theDisplay.getSelectedIndex();
			// At this point edited can only have been set by the appearance checks above, so apply
			// means the appearance changed.
			boolean apply = edited;
			// Not null only when setVisible(DveDaldalor) opened the dialog, since begin clears it.
			if (theDaldalor != null) {
				DveDaldalor d = theDaldalor;
				if (changed(theName)) d.setName(value(theName));
				if (changed(theInteraction)) d.setInteraction(value(theInteraction));
				if (changed(theScreen)) d.screenSize = MParser.parseDimension(value(theScreen), d.screenSize);
				if (changed(theFitScreen)) d.fitScreen = theFitScreen.isSelected();
				if (changed(theMotherTongue)) d.Header.mother_tongue = value(theMotherTongue);
				if (changed(theTargetLanguage)) d.Header.target_language = value(theTargetLanguage);
				if (changed(theLmsInform)) d.lms_inform = theLmsInform.isSelected();
				if (changed(theCorrect)) d.setCorrect(fc(theCorrect));
				if (changed(theWrong)) d.setWrong(fc(theWrong));
				if (changed(theLinkColor)) d.linkColor = color(theLinkColor);
				if (changed(theVLinkColor)) d.vlinkColor = color(theVLinkColor);
				// the combos follow their labels
				for (i = 1; i < theParamTab.getComponentCount(); i += 2) {
					JComboBox param = (JComboBox) theParamTab.getComponent(i);
					if (changed(param)) d.getParameters().put(param.getName(), value(param));
				}
			}
			else if (object instanceof DveMCard) {
				MPanel panel = ((MCard) object).getParentPanel();
				if (panel != null && changed(theName)) panel.setName(value(theName));
				if (changed(theCardName)) object.setName(value(theCardName));
			}
			if (object instanceof DveMCard) {
				for (i = 0; i < theAutoActions.length; i++)
					if (changed(theAutoActions[i])) ((MCard) object).setAutoActionAttributeValue(i, value(theAutoActions[i]));
				if (apply) ((DveMCard) object).setAppearance(ap, false);
			}
			else if (object instanceof DveMContainer) {
				DveMContainer c = (DveMContainer) object;
				// All six bounds are sent together when any of them changed, using the values
				// parsed and checked above.
				if (changed(theX) || changed(theY) || changed(theWidth) || changed(theHeight) || changed(theInnerWidth) || changed(theInnerHeight))
					c.setMBounds(integer(theX), integer(theY), integer(theWidth), integer(theHeight), integer(theInnerWidth), integer(theInnerHeight));
				if (changed(theUniform)) c.setUniform(theUniform.isSelected());
				if (changed(theRandom)) c.setRandom(theRandom.isSelected());
				if (changed(theCheckBox)) c.setCheckBoxOn(theCheckBox.isSelected());
				if (apply) c.setAppearance(ap, false);
			}
			else {
				// Any object that is not a card or a container is handled as a media.
				DveMMedia m = (DveMMedia) object;
				// setMedia skips unchanged combos; choosing the empty first item removes that
				// media.
				setMedia(m, DveMMedia.IMAGE, theImage);
				setMedia(m, DveMMedia.RO_IMAGE, theRoImage);
				setMedia(m, DveMMedia.TEXT, theText);
				setMedia(m, DveMMedia.AUDIO, theAudio);
				setMedia(m, DveMMedia.VIDEO, theVideo);
				// value gives the text area's text, or the RTF button's stored source.
				if (changed(theMediaText)) m.setMediaText(value(theMediaText));
				if (changed(theLabel)) m.setLabel(value(theLabel));
				if (changed(theAction)) m.setAction(value(theAction));
				if (changed(theValue)) m.setValue(value(theValue));
				if (changed(theCheckBox)) m.setCheckBoxOn(theCheckBox.isSelected());
				if (changed(theEditable)) m.setEditableOn(theEditable.isSelected());
				if (changed(theEmbedded)) m.setEmbedded(theEmbedded.isSelected());
				if (changed(theScrollBar)) m.setScrollBarAsNeeded(theScrollBar.isSelected());
				// The border is set as a whole from its three fields whenever any one of them
				// changed.
				if (changed(theBorder) || changed(theBorderWidth) || changed(theBorderColor))
					m.setHasBorder(theBorder.isSelected(), integer(theBorderWidth), color(theBorderColor));
				for (i = 0; i < theOtherAttributes.length; i++)
					if (changed(theOtherAttributes[i])) m.setOtherAttributeValue(i, value(theOtherAttributes[i]));
				if (apply) m.setAppearance(ap);
			}
			if (apply) object.getMAppearance().flush();
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+getClass().getName()+" -> "+ex.getLocalizedMessage());
		}
		setVisible(false);
	}

	/**
	 * Every setVisible overload must call this first: it clears the tabs, the number list, the
	 * root reference and the edited flag left by the previous use.
	 */
	private void begin(String title) {
		if (DaldalorTeacher.TRACE > 1) System.err.println("-->DialogEditMObject: setVisible.");
		setTitle("Daldalor - "+Language.dialogEdit2[28]+" "+title);
		theTabs.removeAll();
		theNumbers.removeAllElements();
		theDaldalor = null;
		edited = false;
	}

	/** Adds the auto actions of a card and the appearance, and shows the form. */
	private void display(MDisplay object, DveMAppearance ap) {
		String[] edit1 = Language.dialogEdit1;
		// Cards get an extra tab with one text field per auto action.
		if (object instanceof MCard) {
			tab(edit1[50]);
			for (int i = 0; i < theAutoActions.length; i++)
				theAutoActions[i] = text(edit1[65+i], ((MCard) object).getAutoActionAttributeValue(i));
		}
		String[] styles = {edit1[18], edit1[19], edit1[20], edit1[21]}, alignments = {edit1[27], edit1[28], edit1[29]},
			displays = {edit1[11], edit1[12], edit1[13], edit1[14]};
		int alignment = 0;
		// If no alignment matches, the index stays 0, the first alignment.
		for (int i = 0; i < ALIGNMENTS.length; i++) if (ALIGNMENTS[i] == ap.ALIGNMENT) alignment = i;
		tab(Language.dialogEdit2[15]);
		row(edit1[15], null);
		theFont = combo(edit1[16], MAppearance.getFontNames(), ap.FONTNAME, true);
		// ap.FONT.getStyle() gives 0 to 3, the same order as styles and FONTSTYLES.
		theStyle = combo(edit1[17], styles, styles[ap.FONT.getStyle()], false);
		theSize = number(edit1[22], ap.FONT.getSize());
		theBgColor = color(edit1[23]+" "+edit1[24], ap.BGCOLOR);
		theFgColor = color(edit1[23]+" "+edit1[25], ap.FGCOLOR);
		theAlignment = combo(edit1[26], alignments, alignments[alignment], false);
		tab(Language.dialogEdit2[14]);
		theBgImage = files(edit1[9], DveMMedia.IMAGE, ap.getBackgroundImageFC());
		// ap.DISPLAY is used as the combo index, and okAction stores the selected index back, so
		// its range is 0 to 3.
		theDisplay = combo(edit1[10], displays, displays[ap.DISPLAY], false);
		setLocationRelativeTo(theParentMgt.getMainParent());
		// The object and its appearance are stored before setVisible(true), because that call
		// blocks on a modal dialog until OK or Cancel hides it.
		theObject = object;
		theAppearance = ap;
		setVisible(true);
	}

	private void setMedia(DveMMedia m, int type, JComboBox file) {
		// A combo whose first item "" is selected gives no FileContainer, which removes that media
		// type.
		if (!changed(file)) return;
		if (fc(file) != null) m.setMedia(type, fc(file));
		else m.removeMedia(type);
	}

	private JPanel tab(String title) {
		// The grid panel sits at the top of a BorderLayout, so a short form keeps its rows at the
		// top instead of spreading them over the whole tab.
		theTab = new JPanel(new GridBagLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(theTab, BorderLayout.NORTH);
		theTabs.addTab(title, new JScrollPane(top));
		return theTab;
	}

	/** A labelled field, or a section title when c is null. */
	private JComponent row(String label, JComponent c) {
		GridBagConstraints g = new GridBagConstraints();
		// Each row adds one or two components, so gridy grows faster than the row count; the rows
		// still keep their order. For example, a title followed by a field gets gridy values 0 and
		// 1, and the next row 3.
		g.gridy = theTab.getComponentCount();
		// A section title spans both columns and gets a larger top gap.
		g.gridwidth = c == null ? 2 : 1;
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(c == null ? 8 : 2, 4, 2, 4);
		theTab.add(new JLabel(label), g);
		if (c == null) return null;
		g.gridx = 1;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		theTab.add(c instanceof JTextArea ? new JScrollPane(c) : c, g);
		// The starting value is stored here, after the component is set up, as the baseline that
		// changed compares against.
		c.putClientProperty("old", value(c));
		return c;
	}

	private boolean changed(JComponent c) {
		// The comparison is on strings, so " 12" counts as changed from "12".
		if (value(c).equals(c.getClientProperty("old"))) return false;
		edited = true;
		return true;
	}

	private String value(JComponent c) {
		if (c instanceof JCheckBox) return String.valueOf(((JCheckBox) c).isSelected());
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		if (c instanceof JComboBox) {
			JComboBox b = (JComboBox) c;
			// An editable combo reports the typed text, a fixed one its selected item; no
			// selection gives "null".
			return String.valueOf(b.isEditable() ? b.getEditor().getItem() : b.getSelectedItem());
		}
		// Colour and RTF buttons keep their value in the "value" property, so a missing colour
		// reads as "null".
		return String.valueOf(c.getClientProperty("value"));
	}

	private JTextField text(String label, String s) {
		return (JTextField) row(label, new JTextField(s == null ? "" : s, 20));
	}

	private JTextField number(String label, int n) {
		JTextField t = text(label, String.valueOf(n));
		theNumbers.addElement(t);
		return t;
	}

	private int integer(JTextField t) {
		// Surrounding spaces are allowed; anything else that is not an int throws
		// NumberFormatException.
		return Integer.parseInt(t.getText().trim());
	}

	private JCheckBox check(String label, boolean b) {
		return (JCheckBox) row(label, new JCheckBox("", b));
	}

	private JComboBox combo(String label, Object[] items, Object selected, boolean editable) {
		JComboBox c = new JComboBox(items);
		c.setEditable(editable);
		c.setSelectedItem(selected == null ? "" : selected);
		return (JComboBox) row(label, c);
	}

	/** The project files of a type, the first item "" for none. */
	private JComboBox files(String label, int type, FileContainer selected) {
		Vector list = theParentMgt.getMedia(type);
		// The empty first item stands for "no file"; fc turns it into null.
		list.insertElementAt("", 0);
		return combo(label, list.toArray(), selected, false);
	}

	private FileContainer fc(JComboBox c) {
		return c.getSelectedItem() instanceof FileContainer ? (FileContainer) c.getSelectedItem() : null;
	}

	private JButton color(String label, Color c) {
		JButton b = new JButton();
		setColor(b, c);
		b.addActionListener(this);
		return (JButton) row(label, b);
	}

	private void setColor(JButton b, Color c) {
		b.putClientProperty("value", c);
		// A null colour shows a blank label and leaves the button's background unchanged.
		b.setText(c == null ? " " : MAppearance.getNameColor(c));
		if (c != null) b.setBackground(c);
	}

	private Color color(JButton b) {
		return (Color) b.getClientProperty("value");
	}

	private void params(MInteraction mi, Hashtable values) {
		JPanel tab = theTab;
		// theTab is pointed at the parameters tab so that combo and row add there; it is restored
		// at the end.
		theTab = theParamTab;
		// Removing the old rows lets a change of interaction replace the whole parameter list.
		theParamTab.removeAll();
		String[] name = mi.getParameters(), def = mi.getDefaultParameters();
		for (int i = 0; i < name.length; i++) {
			Vector possible = new Vector();
			String[] pv = mi.getPossibleValues(name[i]);
			// Entries such as "<*>" or "<0,...,128>" describe free values.
			for (int j = 0; j < pv.length; j++) if (!pv[j].startsWith("<")) possible.addElement(pv[j]);
			// The name lets okAction find the parameter key from the combo alone.
			combo(name[i], possible.toArray(), values != null ? values.get(name[i]) : def[i], true).setName(name[i]);
		}
		// The dialog may already be showing when the interaction changes, so the tab is laid out
		// and painted again.
		theParamTab.revalidate();
		theParamTab.repaint();
		theTab = tab;
	}
}
