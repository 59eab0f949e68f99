package com.daldalor.dve;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.interaction.Null;
import com.daldalor.lib.text.editRTFDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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

/**
 * Modal property editor of the objects of a frame: the frame root (Behaviour), a card, a container
 * and a media. Each field is a row label -> component -> setter; OK runs the setters of the rows
 * whose value changed, and isEdited() then tells whether anything was changed.
 */
public class DialogEditMObject extends JDialog implements ActionListener {

	/** Writes the new value of a row into the edited object. */
	private interface Setter { void set(String value) throws Exception; }

	private static final String[] INTERACTIONS = {"Null", "Crossword", "Crossword2", "Dialog", "GapFilling", "HangMan",
		"Match2", "MatchDnD", "Memory", "MultipleChoice", "Order", "Transcription"};
	private static final String[] FONTSTYLES = {"PLAIN", "BOLD", "ITALIC", "BOLD_ITALIC"};
	private static final int[] ALIGNMENTS = {JLabel.LEFT, JLabel.CENTER, JLabel.RIGHT};

	private FrameMgt theParentMgt;
	private JTabbedPane theTabs;
	private JPanel theTab, theParamTab;
	/** Rows as {component, value when shown, setter}; the parameter rows are rebuilt with the interaction. */
	private Vector theRows = new Vector(), theParamRows = new Vector();
	private Runnable thePendingApply, theApply;
	private boolean edited;

	/** Constructor; the dialog is only shown by the setVisible methods.
	*  @param mgt The frame management.
	*/
	public DialogEditMObject(FrameMgt mgt) {
		super(mgt.getMainParent(), true);
		try {
			theParentMgt = mgt;
			theTabs = new JTabbedPane();
			JPanel buttons = new JPanel();
			JButton ok = new JButton(Language.buttons[0]);
			JButton cancel = new JButton(Language.buttons[1]);
			ok.setActionCommand("OK");
			ok.addActionListener(this);
			cancel.addActionListener(this);
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(theTabs, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			setSize(520, 520);
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
		}
	}

	/** True when the last OK changed the edited object. */
	public boolean isEdited() {
		return edited;
	}

	/** Edit the frame root: description, interaction and its parameters, feedback, links. */
	public void setVisible(final DveDaldalor d) {
		begin(Language.dialogEdit2[24]);
		tab(Language.dialogEdit2[12]);
		row(Language.dialogEdit1[0], text(d.getName()), v -> d.setName(v));
		final JComboBox inter = combo(INTERACTIONS, d.Interaction, true);
		row(Language.dialogEdit1[1], inter, v -> d.setInteraction(v));
		inter.addActionListener(e -> params(interaction(value(inter)), value(inter).equals(d.Interaction) ? d.getParameters() : null, d.getParameters()));
		String screen = d.screenSize.width+"x"+d.screenSize.height;
		Vector sizes = new Vector(java.util.Arrays.asList(DveDaldalor.SMALL, DveDaldalor.MEDIUM, DveDaldalor.LARGE));
		if (!sizes.contains(screen)) sizes.addElement(screen);
		row(Language.dialogEdit1[2], combo(sizes.toArray(), screen, false), v -> {
			int x = v.indexOf('x');
			d.screenSize = new Dimension(Integer.parseInt(v.substring(0, x)), Integer.parseInt(v.substring(x+1)));
		});
		row(Language.dialogEdit1[3], check(d.fitScreen), v -> d.fitScreen = Boolean.parseBoolean(v));
		row(Language.dialogEdit1[45], text(d.Header.mother_tongue), v -> d.Header.mother_tongue = v);
		row(Language.dialogEdit1[46], text(d.Header.target_language), v -> d.Header.target_language = v);
		row(Language.dialogEdit1[73], check(d.lms_inform), v -> d.lms_inform = Boolean.parseBoolean(v));
		section(Language.dialogEdit1[4]);
		final JComboBox correct = files(DveMMedia.AUDIO, d.getCorrectFC()), wrong = files(DveMMedia.AUDIO, d.getWrongFC());
		row(Language.dialogEdit1[5], correct, v -> d.setCorrect(fc(correct)));
		row(Language.dialogEdit1[6], wrong, v -> d.setWrong(fc(wrong)));
		section(Language.dialogEdit1[42]);
		final JButton link = color(d.linkColor), vlink = color(d.vlinkColor);
		row(Language.dialogEdit1[43], link, v -> d.linkColor = color(link));
		row(Language.dialogEdit1[44], vlink, v -> d.vlinkColor = color(vlink));
		theParamTab = tab(Language.dialogEdit2[13]);
		params(d.getInteraction(), d.getParameters(), d.getParameters());
		autoActions(d);
		appearance(d.getAppearance(), d);
		display();
	}

	/** Edit a card: the name of its panel and its own, its auto actions and appearance. */
	public void setVisible(final DveMCard card) {
		if (card instanceof DveDaldalor) {
			setVisible((DveDaldalor) card);
			return;
		}
		begin(Language.dialogEdit2[22]);
		tab(Language.dialogEdit2[12]);
		final MPanel panel = card.getParentPanel();
		if (panel != null) row(Language.dialogEdit1[0], text(panel.getName()), v -> panel.setName(v));
		row(Language.dialogEdit2[22], text(card.getName()), v -> card.setName(v));
		autoActions(card);
		appearance(card.getAppearance(), card);
		display();
	}

	/** Edit a container: bounds, size of the objects inside, display options and appearance. */
	public void setVisible(final DveMContainer c) {
		begin(Language.dialogEdit2[20]);
		tab(Language.dialogEdit2[17]);
		final JTextField[] b = {number(c.x()), number(c.y()), number(c.W()), number(c.H()), number(c.w()), number(c.h())};
		Setter bounds = v -> c.setMBounds(integer(b[0]), integer(b[1]), integer(b[2]), integer(b[3]), integer(b[4]), integer(b[5]));
		for (int i = 0; i < b.length; i++) {
			if (i == 0 || i == 4) section(Language.dialogEdit2[i == 0 ? 0 : 5]);
			row(Language.dialogEdit2[i < 4 ? i+1 : i+2], b[i], bounds);
		}
		row(Language.dialogEdit2[8], check(c.isUniform()), v -> c.setUniform(Boolean.parseBoolean(v)));
		row(Language.dialogEdit2[10], check(c.getRandom()), v -> c.setRandom(Boolean.parseBoolean(v)));
		row(Language.dialogEdit2[11], check(c.isCheckBoxOn()), v -> c.setCheckBoxOn(Boolean.parseBoolean(v)));
		appearance(c.getAppearance(), c);
		display();
	}

	/** Edit a media: its files and text, label, action and value, options, other attributes and appearance. */
	public void setVisible(final DveMMedia m) {
		begin(Language.dialogEdit2[18]);
		tab(Language.dialogEdit2[16]);
		int[] types = {DveMMedia.IMAGE, DveMMedia.RO_IMAGE, DveMMedia.TEXT, DveMMedia.AUDIO, DveMMedia.VIDEO};
		int[] labels = {31, 32, 33, 34, 35};
		for (int i = 0; i < types.length; i++) {
			final int type = types[i];
			final JComboBox file = files(type == DveMMedia.RO_IMAGE ? DveMMedia.IMAGE : type, m.getMedia(type));
			row(Language.dialogEdit1[labels[i]], file, v -> {
				if (fc(file) != null) m.setMedia(type, fc(file));
				else m.removeMedia(type);
			});
		}
		// Text of the media itself, when it is not a file; RTF text is edited in the RTF editor.
		String source = m.getMedia(DveMMedia.TEXT) == null ? m.getTextSource() : "";
		if (source.startsWith("{\\rtf1\\")) {
			final JButton rtf = new JButton(Language.dialogEdit2[28]);
			rtf.putClientProperty("value", source);
			rtf.addActionListener(e -> {
				editRTFDialog editor = new editRTFDialog(theParentMgt.getMainParent(), true, Language.buttons[0], Language.buttons[1]);
				editor.setText((String) rtf.getClientProperty("value"));
				editor.display(true);
				if (editor.ok) rtf.putClientProperty("value", editor.getText());
				editor.dispose();
			});
			row(Language.dialogEdit1[30], rtf, v -> m.setMediaText(v));
		}
		else {
			JTextArea text = new JTextArea(source, 5, 20);
			text.setLineWrap(true);
			row(Language.dialogEdit1[30], new JScrollPane(text), v -> m.setMediaText(v));
		}
		row(Language.dialogEdit1[36], text(m.getLabel()), v -> m.setLabel(v));
		tab(Language.dialogEdit2[18]);
		Vector actions = new Vector(java.util.Arrays.asList(m.getMap().getDveDaldalor().getInteraction().getMediaActions()));
		actions.insertElementAt("", 0);
		row(Language.dialogEdit1[39], combo(actions.toArray(), m.getAction(), true), v -> m.setAction(v));
		row(Language.dialogEdit1[40], text(m.getValue()), v -> m.setValue(v));
		row(Language.dialogEdit1[38], check(m.isCheckBoxOn()), v -> m.setCheckBoxOn(Boolean.parseBoolean(v)));
		row(Language.dialogEdit1[47], check(m.isEditableOn()), v -> m.setEditableOn(Boolean.parseBoolean(v)));
		row(Language.dialogEdit1[51], check(m.isEmbedded()), v -> m.setEmbedded(Boolean.parseBoolean(v)));
		row(Language.dialogEdit1[52], check(m.scrollBarAsNeeded()), v -> m.setScrollBarAsNeeded(Boolean.parseBoolean(v)));
		final JCheckBox border = check(m.hasBorder());
		final JTextField width = number(m.borderWidth());
		final JButton color = color(m.borderColor());
		Setter hasBorder = v -> m.setHasBorder(border.isSelected(), integer(width), color(color));
		row(Language.dialogEdit1[53], border, hasBorder);
		row(Language.dialogEdit1[54], width, hasBorder);
		row(Language.dialogEdit1[55], color, hasBorder);
		tab(Language.dialogEdit1[50]);
		for (int i = 0; i < MMedia.OA_name.length; i++) {
			final int ix = i;
			row(Language.dialogEdit1[56+i], text(m.getOtherAttributeValue(i)), v -> m.setOtherAttributeValue(ix, v));
		}
		appearance(m.getAppearance(), m);
		display();
	}

	/** OK applies the changed rows, then the dialog closes; Cancel only closes it. */
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			Vector rows = new Vector(theRows);
			rows.addAll(theParamRows);
			for (int i = 0; i < rows.size(); i++) {
				JComponent c = (JComponent) ((Object[]) rows.elementAt(i))[0];
				if (c.getClientProperty("integer") != null) {
					try {
						Integer.parseInt(value(c).trim());
					}
					catch (NumberFormatException ex) {
						JOptionPane.showMessageDialog(this, Language.dialogEdit2[26], "Daldalor", JOptionPane.WARNING_MESSAGE);
						c.requestFocus();
						return;
					}
				}
			}
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.elementAt(i);
				String value = value((Component) row[0]);
				if (!value.equals(row[1])) {
					try {
						((Setter) row[2]).set(value);
						edited = true;
					}
					catch (Exception ex) {
						System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
					}
				}
			}
			if (theApply != null) theApply.run();
		}
		setVisible(false);
	}

	/** Start a new form. */
	private void begin(String title) {
		setTitle("Daldalor - " + Language.dialogEdit2[28] + " " + title);
		theTabs.removeAll();
		theRows.removeAllElements();
		theParamRows.removeAllElements();
		theApply = null;
		edited = false;
	}

	/** Show the form and wait until it is closed. */
	private void display() {
		setLocationRelativeTo(theParentMgt.getMainParent());
		setVisible(true);
	}

	private JPanel tab(String title) {
		theTab = new JPanel(new GridBagLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(theTab, BorderLayout.NORTH);
		theTabs.addTab(title, new JScrollPane(top));
		return theTab;
	}

	private void section(String title) {
		GridBagConstraints g = new GridBagConstraints();
		g.gridy = theTab.getComponentCount();
		g.gridwidth = 2;
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(8, 4, 2, 4);
		theTab.add(new JLabel(title), g);
	}

	private void row(String label, JComponent c, Setter setter) {
		GridBagConstraints g = new GridBagConstraints();
		g.gridy = theTab.getComponentCount();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(2, 4, 2, 4);
		theTab.add(new JLabel(label), g);
		g.gridx = 1;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		theTab.add(c, g);
		theRows.addElement(new Object[] {c, value(c), setter});
	}

	/** The value of a row component as a string. */
	private static String value(Component c) {
		if (c instanceof JScrollPane) c = ((JScrollPane) c).getViewport().getView();
		if (c instanceof JCheckBox) return String.valueOf(((JCheckBox) c).isSelected());
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		if (c instanceof JComboBox) {
			JComboBox b = (JComboBox) c;
			return String.valueOf(b.isEditable() ? b.getEditor().getItem() : b.getSelectedItem());
		}
		return String.valueOf(((JComponent) c).getClientProperty("value"));
	}

	private static JTextField text(String s) {
		return new JTextField(s == null ? "" : s, 20);
	}

	private static JTextField number(int n) {
		JTextField t = text(String.valueOf(n));
		t.putClientProperty("integer", Boolean.TRUE);
		return t;
	}

	private static int integer(JTextField t) {
		return Integer.parseInt(t.getText().trim());
	}

	private static JCheckBox check(boolean b) {
		return new JCheckBox("", b);
	}

	private static JComboBox combo(Object[] items, Object selected, boolean editable) {
		JComboBox c = new JComboBox(items);
		c.setEditable(editable);
		c.setSelectedItem(selected == null ? "" : selected);
		return c;
	}

	/** A combo of the project files of a media type, the first item "" for none. */
	private JComboBox files(int type, FileContainer selected) {
		Vector list = theParentMgt.getMedia(type);
		list.insertElementAt("", 0);
		return combo(list.toArray(), selected, false);
	}

	private static FileContainer fc(JComboBox c) {
		return c.getSelectedItem() instanceof FileContainer ? (FileContainer) c.getSelectedItem() : null;
	}

	private JButton color(Color c) {
		final JButton b = new JButton();
		setColor(b, c);
		b.addActionListener(e -> {
			Color n = JColorChooser.showDialog(this, "Daldalor", color(b));
			if (n != null) setColor(b, n);
		});
		return b;
	}

	private static void setColor(JButton b, Color c) {
		b.putClientProperty("value", c);
		b.setText(c == null ? " " : MAppearance.getNameColor(c));
		if (c != null) b.setBackground(c);
	}

	private static Color color(JButton b) {
		return (Color) b.getClientProperty("value");
	}

	/** An instance of the named interaction, Null when it cannot be loaded. */
	private MInteraction interaction(String name) {
		MInteraction mi;
		try {
			mi = (MInteraction) Class.forName("com.daldalor.lib.interaction."+name).newInstance();
		}
		catch (Throwable t) {
			mi = new Null();
		}
		mi.setMResource(theParentMgt.getMainParent().getMResource());
		return mi;
	}

	/** Fill the parameter tab with the parameters of an interaction, showing values or its defaults. */
	private void params(MInteraction mi, Hashtable values, final Hashtable target) {
		JPanel tab = theTab;
		Vector rows = theRows;
		theTab = theParamTab;
		theRows = theParamRows;
		theParamTab.removeAll();
		theParamRows.removeAllElements();
		String[] name = mi.getParameters(), def = mi.getDefaultParameters();
		for (int i = 0; i < name.length; i++) {
			final String n = name[i];
			Vector possible = new Vector();
			String[] pv = mi.getPossibleValues(n);
			// Entries such as "<*>" or "<0,...,128>" describe free values.
			for (int j = 0; j < pv.length; j++) if (!pv[j].startsWith("<")) possible.addElement(pv[j]);
			row(n, combo(possible.toArray(), values != null ? values.get(n) : def[i], true), v -> target.put(n, v));
		}
		theParamTab.revalidate();
		theParamTab.repaint();
		theTab = tab;
		theRows = rows;
	}

	private void autoActions(final MCard card) {
		tab(Language.dialogEdit1[50]);
		for (int i = 0; i < MCard.AA_name.length; i++) {
			final int ix = i;
			row(Language.dialogEdit1[65+i], text(card.getAutoActionAttributeValue(i)), v -> card.setAutoActionAttributeValue(ix, v));
		}
	}

	/** Rows of the appearance, edited on a copy that the object takes when one of them changed. */
	private void appearance(final DveMAppearance ap, final MDisplay object) {
		final MResource MR = theParentMgt.getMainParent().getMResource();
		thePendingApply = () -> {
			if (object instanceof DveMMedia) ((DveMMedia) object).setAppearance(ap);
			else if (object instanceof DveMContainer) ((DveMContainer) object).setAppearance(ap, false);
			else ((DveMCard) object).setAppearance(ap, false);
			// The background image is loaded again when painted.
			object.getMAppearance().flush();
		};
		tab(Language.dialogEdit2[15]);
		section(Language.dialogEdit1[15]);
		final JComboBox font = combo(MAppearance.getFontNames(), ap.FONTNAME, true);
		final JComboBox style = combo(new String[] {Language.dialogEdit1[18], Language.dialogEdit1[19], Language.dialogEdit1[20], Language.dialogEdit1[21]}, null, false);
		style.setSelectedIndex(ap.FONT.getStyle());
		final JTextField size = number(ap.FONT.getSize());
		Setter setFont = ap(v -> ap.setFont(MR, value(font)+","+FONTSTYLES[style.getSelectedIndex()]+","+integer(size), ap.FONTNAME, ap.FONT));
		row(Language.dialogEdit1[16], font, setFont);
		row(Language.dialogEdit1[17], style, setFont);
		row(Language.dialogEdit1[22], size, setFont);
		final JButton bg = color(ap.BGCOLOR), fg = color(ap.FGCOLOR);
		row(Language.dialogEdit1[23]+" "+Language.dialogEdit1[24], bg, ap(v -> ap.BGCOLOR = color(bg)));
		row(Language.dialogEdit1[23]+" "+Language.dialogEdit1[25], fg, ap(v -> ap.FGCOLOR = color(fg)));
		final JComboBox align = combo(new String[] {Language.dialogEdit1[27], Language.dialogEdit1[28], Language.dialogEdit1[29]}, null, false);
		for (int i = 0; i < ALIGNMENTS.length; i++) if (ALIGNMENTS[i] == ap.ALIGNMENT) align.setSelectedIndex(i);
		row(Language.dialogEdit1[26], align, ap(v -> ap.ALIGNMENT = ALIGNMENTS[align.getSelectedIndex()]));
		tab(Language.dialogEdit2[14]);
		final JComboBox image = files(DveMMedia.IMAGE, ap.getBackgroundImageFC());
		row(Language.dialogEdit1[9], image, ap(v -> ap.setBackgroundImage(object, fc(image))));
		final JComboBox display = combo(new String[] {Language.dialogEdit1[11], Language.dialogEdit1[12], Language.dialogEdit1[13], Language.dialogEdit1[14]}, null, false);
		display.setSelectedIndex(ap.DISPLAY);
		row(Language.dialogEdit1[10], display, ap(v -> ap.DISPLAY = display.getSelectedIndex()));
	}

	/** A setter of the appearance that also marks the appearance to be applied. */
	private Setter ap(final Setter s) {
		return v -> {
			s.set(v);
			theApply = thePendingApply;
		};
	}
}
