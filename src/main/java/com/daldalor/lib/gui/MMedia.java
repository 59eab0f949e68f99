/*
 * Shows one media item as a Swing panel: a JButton carrying a label and image, an optional
 * MTextArea for text, an optional checkbox with status icons, and players for audio or video,
 * either embedded in the panel or opened as pop-ups. Text, label, value and tooltip are first
 * looked up in TransAttr_value for the active language and fall back to the plain fields when that
 * entry is empty or missing. initialize builds the child components, then loadText, loadImage and
 * embeddedDisplay rearrange them inside the BorderLayout, and resetLang runs them again after a
 * language change. A background thread (run) watches in-memory recording and playback and restores
 * the button when they end, and writeXML writes the item back as one MEDIA element.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.sound.Player;
import com.daldalor.lib.sound.Recorder;
import com.daldalor.lib.util.MStringWriter;
import com.daldalor.lib.util.NoApplet;
import com.daldalor.lib.util.Printing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class MMedia extends MDisplay implements Runnable, Printable, ActionListener
{
	/**
	 * These indexes address OA_name, OA_type and OA_value in parallel, so OA_onClick = 1 selects
	 * "onClick"; index 0, the tooltip, is the only entry of general type.
	 */
	public static final int OA_tooltip = 0, OA_onClick = 1, OA_onRightClick = 2, OA_onMouseOver = 3, OA_onMouseOut = 4, OA_onMouseDown = 5, OA_onMouseUp = 6, OA_onCorrect = 7, OA_onWrong = 8;
	public static final int OA_GeneralType = 0, OA_EventType = 1;
	public static final String OA_name[] = { "TOOLTIP", "onClick", "onRightClick", "onMouseOver", "onMouseOut", "onMouseDown", "onMouseUp", "onCorrect", "onWrong" };
	public static final int OA_type[] = { OA_GeneralType, OA_EventType, OA_EventType, OA_EventType, OA_EventType, OA_EventType, OA_EventType, OA_EventType, OA_EventType };
	/**
	 * The constructor replaces this array with the one passed in, so writeXML, which loops over
	 * OA_name.length, needs that array to be at least that long.
	 */
	public String OA_value[] = new String[OA_name.length];
	/**
	 * Row names of TransAttr_value; the column is the language index found by Langix.
	 */
	public static final String TransAttr[] = { "LABEL", "TEXT", "VALUE", "TOOLTIP" };
	/**
	 * The status values double as indexes into bulb: selects(oks) uses oks directly as an index,
	 * so only 0 to 5 are valid.
	 */
	public static int blank = 0, dot = 1, check = 2, cross = 3, checkOnDot = 4, crossOnDot = 5;
	private int checkboxStatus = dot;
	private static int cbw = 10, cbh = 20;
	/**
	 * Shared by all instances and loaded by the first constructor call.
	 */
	private static ImageIcon bulb[];
	/**
	 * Linear search that returns -1 for an unconfigured language; the lookups that use it catch
	 * the resulting index exception and fall back to the untranslated field.
	 */
	public static int Langix(MResource MR, String lpre) {
		for (int i = 0 ;i < MR.pc.LangsCfg.length ;i ++)
			if (MR.pc.LangsCfg[i].equals(lpre))
				return i;
		return -1;
	}
	public static int TAix(String attrname) {
		for (int i = 0 ;i < TransAttr.length ;i ++)
			if (TransAttr[i].equals(attrname))
				return i;
		return -1;
	}
	/**
	 * -1 for an unknown name, so getOtherAttributeValue(String) with such a name throws an index
	 * exception.
	 */
	public static int OAix(String attrname) {
		for (int i = 0 ;i < OA_name.length ;i ++)
			if (OA_name[i].equals(attrname))
				return i;
		return -1;
	}
	/**
	 * Fills every cell with an empty string, so the length() calls in the lookups and in writeXML
	 * always find a non-null entry.
	 */
	public static String[][] TA_def(MResource MR) {
		String nta[][] = new String[TransAttr.length][MR.pc.LangsCfg.length];
		for (int i = 0 ;i < TransAttr.length ;i ++)
			for (int j = 0 ;j < MR.pc.LangsCfg.length ;j ++)
				nta[i][j] = "";
		return nta;
	}
	public static String[] OA_def() {
		String noa[] = new String[OA_name.length];
		for (int i = 0 ;i < noa.length ;i ++)
			noa[i] = "";
		return noa;
	}
	/**
	 * Sized from the current language configuration, so this instance's table must have at least
	 * that many columns; new String gives the copy its own instances.
	 */
	public String[][] cloneTA() {
		String nta[][] = new String[TransAttr.length][MR.pc.LangsCfg.length];

		for (int i = 0 ;i < TransAttr.length ;i ++)
			for (int j = 0 ;j < MR.pc.LangsCfg.length ;j ++)
				nta[i][j] = new String(TransAttr_value[i][j]);
		return nta;
	}
	public String[] cloneOA() {
		String noa[] = new String[OA_value.length];

		for (int i = 0 ;i < noa.length ;i ++)
			noa[i] = new String(OA_value[i]);
		return noa;
	}
	/**
	 * The text argument is getText(), the content now on screen, so the copy's text source becomes
	 * that content. Geometry and border are copied after construction because the constructor does
	 * not take them; parentCard is shared, not copied.
	 */
	public MMedia Mclone() {
		MMedia m = new MMedia(MR, new String(getID()), getMAppearance().Mclone(), new String(label), new String(image), new String(rollOverImage), new String(audio), new String(video), new String(getText()), new String(getName()), new String(value), new String(action), cloneOA(), cloneTA(), checkBoxOn, scrollBarAsNeeded);
		m.width = width;
		m.height = height;
		m.x0 = x0;
		m.y0 = y0;
		m.setHasBorder(hasborder, border_width, border_color);
		m.parentCard = this.parentCard;
		return m;
	}
	/* RESOURCES */
	public MCard parentCard;
	/**
	 * Non-null when this media belongs to an MContainer; isAlone, isUniform, W, H and writeXML all
	 * branch on it.
	 */
	private MContainer container;
	private JButton button;
	/**
	 * The button's default border, kept so setHasBorder can restore it when no width or color is
	 * given.
	 */
	private Border button_border0;
	private JCheckBox checkbox;
	private MTextArea textArea;
	private String action;
	private String value, label, image, rollOverImage, audio, video, text, userContent = "", userText, userAudio;
	public String TransAttr_value[][];
	/**
	 * systemIma is true when ima came from the class resources; such images are never flushed.
	 */
	private Image ima;
	private boolean systemIma = false;
	private boolean stretch = false;
	protected boolean checkBoxOn = false;
	protected boolean editableOn = false;
	protected boolean embedded = false;
	protected boolean hasborder = true;
	protected boolean scrollBarAsNeeded = true;
	protected boolean checkbox_east = true;
	protected int width;
	protected int height;
	private int border_width = 1;
	protected int x0, y0;
	private Color border_color = new Color(122, 138, 153);
	/**
	 * mpaudio and mpvideo are pop-up players created by play, while empaudio and empvideo are
	 * embedded players created by embeddedDisplay; stop shuts down all four.
	 */
	private MPlayer mpaudio, mpvideo;
	private MPlayer empaudio, empvideo;
	private String actualText;
	private int type = Integer.MIN_VALUE; // Integer.MIN_VALUE means that MMedia is not DVE2
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Appearance DISPLAY 2 (tiled image) and 3 (stretched image) count as transparent whatever the
	 * parent class reports.
	 */
	public boolean isTransparent() {
		if (getMAppearance().DISPLAY == 2 || getMAppearance().DISPLAY == 3) {
			return true;
		} else {
			return super.isTransparent();
		}
	}
	/* CONSTRUCTOR */
	public MMedia(MResource MR, String id, MAppearance ap, String label, String image, String rollOverImage, String audio, String video, String text, String name, String value, String action, String oa[], String ta[][], boolean checkBoxOn, boolean scrBAN) {
		super(MR);
		// This table is replaced by ta a few lines down.
		this.TransAttr_value = new String[TransAttr.length][MR.pc.LangsCfg.length];
		super.setID(id);
		// The appearance must be set before initialize, which reads its colors and DISPLAY mode.
		this.setMAppearance(ap);
		this.label = label;
		this.image = image;
		this.rollOverImage = rollOverImage;
		this.audio = audio;
		this.video = video;
		this.text = text;
		this.setName(name);
		this.value = value;
		this.action = action;
		this.OA_value = oa;
		this.TransAttr_value = ta;
		this.checkBoxOn = checkBoxOn;
		checkbox_east = MR.pc.checkBoxEast;

		// Loaded once for every instance; each icon sits at the index of its status constant, and
		// initialize needs bulb[0] and bulb[1].
		if (bulb == null) {
			bulb = new ImageIcon[6];
			bulb[blank] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/blank.gif")));
			bulb[dot] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/dot.gif")));
			bulb[check] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/check.gif")));
			bulb[cross] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/cross.gif")));
			bulb[checkOnDot] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/right.gif")));
			bulb[crossOnDot] = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/images/wrong.gif")));
		}
		// Set before initialize because addText hands this flag to the new text area.
		scrollBarAsNeeded = scrBAN;
		initialize();
	}
	/* METHODS */
	protected void initialize() {
		// Discards all children, so initialize can be called again to rebuild the panel.
		this.removeAll();
		textArea = null;
		checkbox = null;
		button = null;
		setLayout(new BorderLayout());
		button = new JButton();
		if (MR.inDVE2) {
			button.setFocusable(false);
		}
		button.setRolloverEnabled(false);
		// Captured before any styling so it holds the button's original border.
		button_border0 = button.getBorder();
		button.setContentAreaFilled(false);
		// Appearance DISPLAY 0 shows the button without border or focus ring, leaving only the
		// label and icon.
		if (getMAppearance().DISPLAY == 0) {
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
		}
		// The action command is the ID, so listeners added through addActionListener can tell
		// which media fired; setID keeps the two in step.
		button.setActionCommand(getID());
		button.setForeground(getMAppearance().FGCOLOR);
		button.setBackground(getMAppearance().BGCOLOR);
		button.setHorizontalAlignment(getMAppearance().ALIGNMENT);
		button.setMargin(new Insets(0, 0, 0, 0));
		this.add("Center", button);

		setButtonTexts();

		// Unselected shows the blank icon and selected shows the dot, matching the dot status set
		// next.
		checkbox = new JCheckBox(bulb[0]);
		checkbox.setSelectedIcon(bulb[1]);
		checkboxStatus = dot;
		checkbox.setBackground(getMAppearance().BGCOLOR);
		checkbox.setSize(bulb[0].getImage().getWidth(this), bulb[0].getImage().getHeight(this));
		checkbox.setBorder(new BevelBorder(BevelBorder.LOWERED));

		this.setForeground(getMAppearance().FGCOLOR);
		this.setBackground(getMAppearance().BGCOLOR);

		// The text area is created only for a non-empty text source; addText takes the center slot
		// from the button.
		if (text != null && text.length() > 0) {
			addText();
		}

		if (checkBoxOn) {
			// On the east side the checkbox is wrapped in a GridBag panel that centers it at its
			// natural size, instead of letting BorderLayout stretch it; on the west it is added
			// directly.
			if (checkbox_east) {
				JPanel p = new JPanel();
				p.setOpaque(false);
				p.setSize(bulb[0].getImage().getWidth(this), bulb[0].getImage().getHeight(this));
				this.add("East", p);
				p.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.NONE;
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.ipadx = 0;
				gbc.ipady = 0;
				gbc.insets = new Insets(0, 0, 0, 0);
				p.add(checkbox, gbc);
			} else {
				this.add("West", checkbox);
			}
		}
		prepareButton();
		embeddedDisplay();
		createPopup();

		// A click toggles the box, then actionPerformed toggles it back, so in tutor mode only
		// code such as select or selects changes the selection.
		if (MR.tutorMode) {
			checkbox.addActionListener(this);
		}
	}
	/**
	 * Always releases the non-resource image and the recorders; with flushbg it also stops every
	 * player and drops the children and sources, leaving button, checkbox and text null.
	 */
	public void flush(boolean flushbg) {
		if (ima != null && !systemIma) {
			ima.flush();
		}
		if (mRecorder != null) {
			mRecorder.dispose();
			mRecorder = null;
		}
		if (recorder != null) {
			recorder = null;
		}
		if (flushbg) {
			stop();
			parentCard = null;
			container = null;
			button = null;
			checkbox = null;
			textArea = null;
			OA_value = null;
			action = null;
			value = null;
			label = null;
			image = null;
			rollOverImage = null;
			audio = null;
			video = null;
			text = null;
			ima = null;
		}
		super.flush(flushbg);
	}
	/**
	 * loadImage replaces the icon, so embedded media sets its video or sound icon again
	 * afterwards.
	 */
	public void reset() {
		super.reset();
		loadImage(image);
		if (embedded) {
			if (hasSource(video)) {
				button.setIcon(new ImageIcon("images/dvevideo.gif"));
			} else if (hasSource(audio)) {
				button.setIcon(new ImageIcon("images/dvesound.gif"));
			}
		}
	}
	public void setMAppearance(MAppearance ap) {
		super.setMAppearance(ap);
		setForeground(getMAppearance().FGCOLOR);
		MAppearance ap2 = getMAppearance();
		setBackground(ap2.BGCOLOR);
	}
	private volatile boolean colorsAreSwitched = false;
	/**
	 * Swaps the colors in the appearance object itself, not only on the button; colorsAreSwitched
	 * tracks the parity so that run and ramPlay can swap back.
	 */
	public void switchColors() {
		Color bc = getMAppearance().BGCOLOR;
		getMAppearance().BGCOLOR = getMAppearance().FGCOLOR;
		getMAppearance().FGCOLOR = bc;
		button.setForeground(getMAppearance().FGCOLOR);
		button.setBackground(getMAppearance().BGCOLOR);
		this.colorsAreSwitched = !colorsAreSwitched;
		button.validate();
		button.repaint();
	}
	/**
	 * Null unless an embedded player exists for a source that resolves.
	 */
	public Dimension getMPlayerDimension() {
		if (hasSource(video) && empvideo != null) {
			return empvideo.getSize();
		} else if (hasSource(audio) && empaudio != null) {
			return empaudio.getSize();
		}
		return null;
	}
	/**
	 * When embedded with a resolvable source, the button and text area come out of the panel and
	 * the button is restyled for the embedded player, which receives this panel; video wins over
	 * audio. When not embedded, any embedded players are shut down and the button and text are
	 * laid out again.
	 */
	private void embeddedDisplay() {
		if (embedded) {
			if (hasSource(video) || hasSource(audio)) {
				if (button != null) {
					this.remove(button);
				}
				if (textArea != null) {
					this.remove(textArea);
				}
				button.setOpaque(true);
				button.setContentAreaFilled(true);
				button.setBorderPainted(true);
				button.setFocusPainted(true);
				button.setForeground(Color.black);
				button.setBackground(Color.lightGray);
				button.setText("");
			}

			if (hasSource(video)) {
				empvideo = new MPlayer(MR, this, video);
				button.setIcon(new ImageIcon("images/dvevideo.gif"));
				empvideo.updateGraphicDisplay();
			} else if (hasSource(audio)) {
				empaudio = new MPlayer(MR, this, audio);
				button.setIcon(new ImageIcon("images/dvesound.gif"));
				empaudio.updateGraphicDisplay();
			}
		} else {
			if (empvideo != null) {
				empvideo.shutDown();
				empvideo = null;
			}
			if (empaudio != null) {
				empaudio.shutDown();
				empaudio = null;
			}
			prepareButton();
			loadText(); //to recheck the is file condition
		}
	}
	/**
	 * OA_name[0] is "TOOLTIP", which is index 3 in TransAttr, so the translated tooltip comes
	 * first and OA_value[0] is the fallback; an empty result removes the tooltip.
	 */
	private void setButtonTexts() {
		button.setText(getLabel());
		String auxs = "";
		if (MR.ActiveLang != null) {
			try {
				auxs = (TransAttr_value[TAix(OA_name[0])][Langix(MR, MR.ActiveLang)]);
			} catch (Exception e) {
			}
		}
		if (auxs.length() == 0) {
			auxs = OA_value[0];
		}
		if (auxs.length() > 0) {
			button.setToolTipText(auxs);
		} else {
			button.setToolTipText(null);
		}
	}
	/**
	 * loadText is called only after textArea is assigned, so its own call back into addText (made
	 * only when textArea is null) cannot happen here. The border values are read back because the
	 * text area may adjust them.
	 */
	private void addText() {
		if (button.isVisible()) {
			this.remove(button);
		}
		this.setLayout(new BorderLayout());
		// The text area is built with this panel's current appearance and border settings.
		textArea = new MTextArea(this, MR, getMAppearance(), hasborder, border_width, border_color);
		textArea.setScrollBarAsNeeded(scrollBarAsNeeded);
		border_width = textArea.borderWidth();
		border_color = textArea.borderColor();
		loadText();
		textArea.setEditableOn(editableOn || mustEdit());
		this.add("Center", textArea);
	}

	public boolean hasInternalRTF() {
		return textArea != null && this.textArea.hasInternalRTF();
	}

	/**
	 * In either editor mode, inline text must be editable, but text read from a file must not.
	 */
	private boolean mustEdit() {
		return (MR.inDVE || MR.inDVE2) && !textIsFile();
	}
	public void setContainer(MContainer C) {
		this.container = C;
	}
	public MContainer getContainer() {
		return container;
	}
	/**
	 * This tests the visible flag, not whether the button is still in the panel; removing it from
	 * the panel does not clear the flag.
	 */
	private void prepareButton() {
		if (!button.isVisible()) {
			this.add("Center", button);
		}
	}
	private String prevImage = "";
	private boolean textIsFile;
	/**
	 * != compares references, so a string equal to prevImage but a different instance still
	 * reloads; an empty rollOverImage falls back to the normal image.
	 */
	public void setRolloverImage(boolean b) {
		String nextImage = image;
		if (b && !"".equals(rollOverImage)) {
			nextImage = rollOverImage;
		}
		if (nextImage != prevImage) {
			loadImage(nextImage);
		}
	}
	/**
	 * prevImage is recorded first, even if loading fails. Paths starting with /resources/ come
	 * from the classpath and are marked as system images; other paths are resolved against the
	 * asset base. MediaTracker blocks until the image is loaded, so the size checks below see real
	 * dimensions.
	 */
	private void loadImage(String image) {
		prevImage = image;
		if (ima != null) {
			if (!systemIma) {
				ima.flush();
			}
			ima = null;
		}
		systemIma = false;
		if (button != null) {
			if (image != null && image.trim().length() > 0) {
				try {
					if (image.startsWith("/resources/")) {
						systemIma = true;
						ima = Toolkit.getDefaultToolkit().getImage(getClass().getResource(image));
					} else {
						URL iconURL = MR.getURLFromAssetBase(image);
						if (iconURL != null) {
							ima = Toolkit.getDefaultToolkit().createImage(iconURL);
						}
					}

					if (ima != null) {
						MediaTracker tracker = new MediaTracker(button);
						tracker.addImage(ima, 0);
						try {
							tracker.waitForID(0);
						} catch (InterruptedException e) {
							System.out.println(e.toString());
						}
						MAppearance ap = getMAppearance();
						ImageIcon ii = new ImageIcon(ima);
						// DISPLAY 1 and any mode other than 2 or 3 show the image at its own size.
						if (ap.DISPLAY != 1) {
							if (ap.DISPLAY == 2 && ima.getWidth(this) > 0 && ima.getHeight(this) > 0) {
								// tile the image over the whole area; an image that could not be
								// decoded has no size and is shown as it is
								BufferedImage auxima = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
								// Example: a 40x30 image in a 100x70 area is drawn at x 0, 40 and
								// 80 on rows y 0, 30 and 60, nine draws with the last column and
								// row clipped; the loops use W() and H() while the buffer uses
								// width and height.
								int px, py, dx, dy;
								Rectangle r = new Rectangle(W(), H());
								dx = 0;
								dy = 0;
								py = dy;
								while (py < r.height) {
									px = dx;
									while (px < r.width) {
										auxima.getGraphics().drawImage(ima, px, py, this);
										px += ima.getWidth(this);
									}
									py += ima.getHeight(this);
								}
								ii = new ImageIcon(auxima);
							} else if (ap.DISPLAY == 3) {
								// stretch the image over the whole area
								BufferedImage auxima = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
								auxima.getGraphics().drawImage(ima, 0, 0, width, height, this);
								ii = new ImageIcon(auxima);
							}
						}
						// The icon is told to use the button as its observer so that animated
						// images keep repainting it.
						button.setIcon(ii);
						ii.setImageObserver(button);
					} else {
						button.setIcon(null);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("Error loading image " + image);
					button.setIcon(null);
				}
			} else {
				button.setIcon(null);
			}
			// si aseguro que la card tenga el M, actualiza la ventana
			if (parentCard != null && parentCard.M != null) {
				parentCard.M.repaint();
			}
		}
	}
	/**
	 * Only checks that the path resolves to a URL; nothing is loaded.
	 */
	private boolean hasImage() {
		URL iconURL = null;
		if (image != null && image.trim().length() > 0) {
			iconURL = MR.getURLFromAssetBase(image);
		}
		return iconURL != null;
	}
	private boolean hasLabel() {
		return label != null && label.length() > 0;
	}
	public boolean textIsFile() {
		return textIsFile;
	}
	/**
	 * The translated TEXT entry wins over text. An empty result removes the text area unless
	 * editing is on, in which case an empty area is kept. readText returns whether the text named
	 * a file, which mustEdit later uses. When an image or label also exists, the button moves to
	 * the south slot below the text.
	 */
	private void loadText() {
		String auxtext = "";
		if (MR.ActiveLang != null) {
			try {
				auxtext = (TransAttr_value[TAix("TEXT")][Langix(MR, MR.ActiveLang)]);
			} catch (Exception e) {
			}
		}
		if (auxtext.length() == 0) {
			auxtext = text;
		}

		if (auxtext.length() <= 0 && !isEditableOn()) {
			if (textArea != null) {
				this.remove(textArea);
				textArea = null;
			}
		} else {
			if (textArea == null) {
				addText();
			}
			textIsFile = textArea.readText(auxtext, true);
			setTextAreaColors(getMAppearance().FGCOLOR, getMAppearance().BGCOLOR);
			setTextAreaFont(getMAppearance().FONT);
			if (hasImage() || hasLabel()) {
				this.add("South", button);
			}
		}
	}
	public void showExtra() {
	if (textArea != null)
	{
	textArea.showExtra();
	}
	}
	Color tabgcolor, tafgcolor;
	public Color getTextAreaFGColor() {
		return tafgcolor;
	}
	public Color getTextAreaBGColor() {
		return tabgcolor;
	}
	/**
	 * The colors are stored even with no text area, for the getters; a null color takes the
	 * parent's color, and it is left unchanged when there is no parent.
	 */
	public void setTextAreaColors(Color FGCOLOR, Color BGCOLOR) {
		tabgcolor = BGCOLOR;
		tafgcolor = FGCOLOR;
		if (textArea != null) {
			if (FGCOLOR != null) {
				textArea.setTextForeground(FGCOLOR);
			} else {
				if (this.getParent() != null) {
					textArea.setTextForeground(this.getParent().getForeground());
				}
			}
			if (BGCOLOR != null) {
				textArea.setTextBackground(BGCOLOR);
			} else {
				if (this.getParent() != null) {
					textArea.setTextBackground(this.getParent().getBackground());
				}
			}
		}
	}
	public void setTextAreaFont(Font f) {
		if (textArea != null && f != null) {
			textArea.useFont(f);
		}
	}
	void setEmbeddedVisibility(boolean b) {
		if (empvideo != null) {
			empvideo.setVideoVisibility(b);
		}
	}
	/**
	 * Resets the bounds of the object asserting that prior to this call the container has been resized.
	 */
	public void resetBounds() {
		if (empvideo != null || empaudio != null) {
			if (empvideo != null) {
				empvideo.updateGraphicDisplay();
			}
			if (empaudio != null) {
				empaudio.updateGraphicDisplay();
			}
		} else {
			if (button != null && button.isVisible()) {
				button.setFont(adaptFont(getMAppearance().FONT));
			}
			int w = (int) getSize().width;
			int h = (int) getSize().height;
			if (textArea != null && textArea.isVisible()) {
				textArea.setBounds(0, 0, w, h);
				if (textArea != null) {
					textArea.useFont(adaptFont(getMAppearance().FONT));
				}
			}
		}
	}

	/**
	 * Overrides the parent to set x0, y0, width and height information.
	 */
	public void setBounds(int x, int y, int width, int height) {
		// Mirrors the bounds into x0, y0, width and height, which X(), W() and the image buffers
		// in loadImage read.
		super.setBounds(x, y, width, height);
		this.setX(x);
		this.setY(y);
		this.setW(width);
		this.setH(height);
	}
	/**
	 * Shows the checkbox and updates the label positioning.
	 */
	public void showCheckBox() {
		// Unlike initialize, this adds the checkbox straight to the east slot without the
		// centering panel; the text is swapped out and back so the button sees a change and lays
		// out its label again.
		if (!checkBoxOn) {
			this.add("East", checkbox);
			String lb = button.getText();
			button.setText("        ");
			button.setText(lb);
		}
		checkBoxOn = true;
	}
	/**
	 * Hide the checkbox and updates the label positioning.
	 */

	public void hideCheckBox() {
		if (checkBoxOn) {
			remove(checkbox);
			String lb = button.getText();
			button.setText("        ");
			button.setText(lb);
		}
		checkBoxOn = false;
	}
	public boolean isEmbedded() {
		return embedded;
	}
	public void setEmbedded(boolean b) {
		embedded = b;
		embeddedDisplay();
	}
	public boolean hasBorder() {
		return hasborder;
	}
	public int borderWidth() {
		return border_width;
	}
	public Color borderColor() {
		return border_color;
	}
	/**
	 * The values are always stored and later written by writeXML, but they reach the widgets only
	 * when DISPLAY is 1; a negative width or a null color brings back the button's original
	 * border.
	 */
	public void setHasBorder(boolean b, int b_w, Color b_c) {
		hasborder = b;
		border_width = b_w;
		border_color = b_c;
		if (getMAppearance().DISPLAY == 1) {
			button.setBorderPainted(b);
			if (b) {
				if (border_width >= 0 && border_color != null) {
					button.setBorder(new LineBorder(border_color, border_width, false));
				} else {
					button.setBorder(button_border0);
				}
			}
			if (textArea != null) {
				textArea.setHasBorder(b, border_width, border_color);
			}
		}
	}
	/**
	 * Returns true is the text area is editable.
	 */
	public boolean isEditableOn() {
		return editableOn;
	}
	/**
	 * Sets the editable flag of the this text area and resets the text if the coming event is an edition and the text was empty.
	 */
	public void setEditableOn(boolean b) {
		// Ignored in tutor mode. Enabling with an empty text source runs loadText, which keeps an
		// empty, editable text area because editing is now on.
		if (!MR.tutorMode) {
			editableOn = b;
			if (b && (text == null || text.length() == 0)) {
				loadText();
			}
			if (textArea != null) {
				textArea.setEditableOn(editableOn);
			}
		}
	}
	public boolean scrollBarAsNeeded() {
		return scrollBarAsNeeded;
	}
	public void setScrollBarAsNeeded(boolean b) {
		scrollBarAsNeeded = b;
		if (textArea != null) {
			textArea.setScrollBarAsNeeded(b);
		}
	}

	/**
	 * Scales the point size by window height over screen height, truncated: 11 pt with a window
	 * 700 high on a 1024-high screen gives 7700 / 1024 = 7.
	 */
	private Font adaptFont(Font f, Dimension d) {
		return new Font(f.getName(), f.getStyle(), (f.getSize() * d.height) / parentCard.M.screenSize.height);
	}
	/**
	 * Only outside both editor modes and when the window is set to fit the screen; otherwise the
	 * font is returned unchanged.
	 */
	public Font adaptFont(Font f) {
		if (!MR.inDVE && !MR.inDVE2 && parentCard.M.fitScreen) {
			Dimension d = parentCard.M.getSize();
			return adaptFont(f, d);
		} else {
			return f;
		}
	}

	public boolean isCheckBoxOn() {
		return checkBoxOn;
	}
	public JCheckBox getCheckBox() {
		return checkbox;
	}
	public void setEnabled(boolean e) {
		super.setEnabled(e);
		if (button != null) {
			button.setEnabled(e);
		}
		checkbox.setEnabled(e);
		if (textArea != null) {
			textArea.setEnabled(e);
		}
	}
	public boolean canDelete() {
		if (textArea != null && textArea.hasTheCursor()) {
			return false;
		}
		return true;
	}
	public void unselect() {
		checkbox.setSelected(false);
	}
	public void select(boolean sel) {
		checkbox.setSelected(sel);
	}
	public boolean getSelected() {
		return checkbox.isSelected();
	}
	/**
	 * isSelected below counts only dot, checkOnDot and crossOnDot as a real selection, so a box
	 * marked check, cross or blank is ticked yet not selected; getSelected ignores the status.
	 */
	public void selects(int oks) {
		checkboxStatus = oks;
		checkbox.setSelectedIcon(bulb[oks]);
		checkbox.setSelected(true);
	}
	public boolean isSelected() {
		return checkbox.isSelected() && (checkboxStatus == dot || checkboxStatus == crossOnDot || checkboxStatus == checkOnDot);
	}
	/**
	 * In the editors the cursor goes on the panel; otherwise on each child, since the children
	 * cover the panel.
	 */
	public void setCursor(Cursor cur) {
		if (MR.inDVE || MR.inDVE2) {
			super.setCursor(cur);
		} else {
			if (button != null) {
				button.setCursor(cur);
			}
			if (textArea != null) {
				textArea.setCursor(cur);
			}
			if (checkbox != null) {
				checkbox.setCursor(cur);
			}
		}
	}
	public void addActionListener(ActionListener al) {
		if (button != null) {
			button.addActionListener(al);
		}
	}
	/**
	 * Listeners are passed on to every child so events on them are seen too; in tutor mode the
	 * checkbox is skipped because this object handles its clicks.
	 */
	public void addFocusListener(FocusListener ml) {
		super.addFocusListener(ml);
		if (button != null) {
			button.addFocusListener(ml);
		}
		if (textArea != null) {
			textArea.addFocusListener(ml);
		}
		if (checkbox != null && !MR.tutorMode) {
			checkbox.addFocusListener(ml);
		}
	}
	public void addMouseListener(MouseListener ml) {
		super.addMouseListener(ml);
		if (button != null) {
			button.addMouseListener(ml);
		}
		if (textArea != null) {
			textArea.addMouseListener(ml);
		}
		if (checkbox != null && !MR.tutorMode) {
			checkbox.addMouseListener(ml);
		}
	}
	public void addMouseMotionListener(MouseMotionListener ml) {
		super.addMouseMotionListener(ml);
		if (button != null) {
			button.addMouseMotionListener(ml);
		}
		if (textArea != null) {
			textArea.addMouseMotionListener(ml);
		}
		if (checkbox != null && !MR.tutorMode) {
			checkbox.addMouseMotionListener(ml);
		}
	}
	/**
	 * A "play" action whose value resolves also counts as a media source.
	 */
	public boolean hasMediaSource() {
		return (hasSource(audio) || hasSource(video) || ("play".equals(action) && hasSource(value)));
	}
	private boolean hasSource(String src) {
		return MR.isInPlace(MR.getURLFromAssetBase(src), true);
	}
	public MPlayer play() throws Exception {
		return play(false);
	}
	/**
	 * audioControl passes 8 as showIfLonger instead of Integer.MAX_VALUE. The audio source is
	 * tried first, then video, then the value of a "play" action.
	 */
	public MPlayer play(boolean audioControl) throws Exception {
		int showIfLonger = Integer.MAX_VALUE;
		if (audioControl) {
			showIfLonger = 8;
		}
		if (audio != null && audio.length() > 0) {
			return play(audio, audioControl, showIfLonger);
		} else if (video != null && video.length() > 0) {
			return play(video, audioControl, showIfLonger);
		} else if ("play".equals(action) && value != null && value.length() > 0) {
			return play(value, audioControl, showIfLonger);
		} else {
			throw new Exception("No player");
		}
	}
	/**
	 * If a pop-up player is already playing, it is shut down and an exception is thrown instead of
	 * starting a new one, so a second call works as a stop. The player type comes from an "audio/"
	 * or "video/" prefix, ignoring case; any other prefix throws. Only the audio player receives
	 * showIfLonger.
	 */
	public MPlayer play(String source, boolean audioControl, int showIfLonger) throws Exception {
		if (source != null && source.length() > 0) {
			// De momento: detiene la reproducción previa
			if (mpaudio != null && mpaudio.isPlaying()) {
				mpaudio.shutDown();
				mpaudio = null;
				throw new Exception("Player Closed");
			}
			if (mpvideo != null && mpvideo.isPlaying()) {
				mpvideo.shutDown();
				mpvideo = null;
				throw new Exception("Player Closed");
			}
			if (source.toLowerCase().startsWith("audio/")) {
				mpaudio = new MPlayer(MR, parentCard.M.mrp.parent, getCenterWRS(), source, showIfLonger);
				if (!mpaudio.exists()) {
					mpaudio.shutDown();
					throw new Exception("No player");
				}
				return mpaudio;
			} else if (source.toLowerCase().startsWith("video/")) {
				mpvideo = new MPlayer(MR, parentCard.M.mrp.parent, getCenterWRS(), source);
				if (!mpvideo.exists()) {
					mpvideo.shutDown();
					throw new Exception("No player");
				}
				return mpvideo;
			}
		}
		throw new Exception("No player");
	}
	/**
	 * Reports only the pop-up players, not embedded ones or recording.
	 */
	public boolean isPlaying() {
		if (mpvideo != null && mpvideo.isPlaying()) {
			return true;
		} else if (mpaudio != null && mpaudio.isPlaying()) {
			return true;
		}
		return false;
	}
	/**
	 * The recorder window is disposed but the reference is kept; flush is what clears it.
	 */
	public void stop() {
		if (mpvideo != null) {
			mpvideo.shutDown();
			mpvideo = null;
		}
		if (mpaudio != null) {
			mpaudio.shutDown();
			mpaudio = null;
		}
		if (empvideo != null) {
			empvideo.shutDown();
			empvideo = null;
		}
		if (empaudio != null) {
			empaudio.shutDown();
			empaudio = null;
		}
		if (mRecorder != null) {
			mRecorder.dispose();
		}
	}
	/**
	 * Screen coordinates when visible; otherwise getCenter, which is relative to the container or
	 * card instead of the screen.
	 */
	public Point getCenterWRS() { // WRS: With Respect to Screen!
		if (this.isVisible()) {
			return new Point(getLocationOnScreen().x + (getSize().width / 2), getLocationOnScreen().y + (getSize().height / 2));
		} else {
			return getCenter();
		}
	}
	public Point getCenter() {
		if (container != null) {
			return new Point(container.getLocation().x + getLocation().x + (getSize().width / 2), container.getLocation().y + getLocation().y + (getSize().height / 2));
		} else {
			return new Point(parentCard.getLocation().x + getLocation().x + (getSize().width / 2), parentCard.getLocation().y + getLocation().y + (getSize().height / 2));
		}
	}
	public MCard getParentCard() {
		return parentCard;
	}
	public Color getForeground() {
		if (button != null) {
			return button.getForeground();
		} else {
			return super.getForeground();
		}
	}
	public void setForeground(Color c) {
		super.setForeground(c);
		if (button != null) {
			button.setForeground(c);
		}
	}
	public Color getBackground() {
		if (button != null) {
			return button.getBackground();
		} else {
			return super.getBackground();
		}
	}
	/**
	 * The color is also written into the appearance, so writeXML saves it. setMAppearance calls
	 * this from the constructor before initialize creates the button, hence the null check.
	 */
	public void setBackground(Color c) {
		if (getMAppearance() != null) {
			getMAppearance().BGCOLOR = c;
		}
		super.setBackground(c);
		if (button != null) {
			button.setBackground(c);
		}
	}
	public void setID(String id) {
		super.setID(id);
		if (button != null) {
			button.setActionCommand(id);
		}
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getOtherAttributeValue(int ix) {
		return OA_value[ix];
	}
	public String getOtherAttributeValue(String attrname) {
		return OA_value[OAix(attrname)];
	}
	public void setOtherAttributeValue(String attrname, String value) {
		setOtherAttributeValue(OAix(attrname), value);
	}
	/**
	 * Only index 0, the tooltip, has an immediate effect, and it shows the plain value even if a
	 * translated tooltip exists, until setButtonTexts runs again.
	 */
	public void setOtherAttributeValue(int ix, String value) {
		OA_value[ix] = value;
		switch (ix) {
			case 0: {
					if (OA_value[0].length() > 0) {
						button.setToolTipText(OA_value[0]);
					} else {
						button.setToolTipText(null);
					}
					break;
				}
		}
	}
	public String getLabel() {
		String auxs = "";
		if (MR.ActiveLang != null) {
			try {
				auxs = (TransAttr_value[TAix("LABEL")][Langix(MR, MR.ActiveLang)]);
			} catch (Exception e) {
			}
		}
		if (auxs.length() == 0) {
			auxs = label;
		}
		return auxs;
	}
	/**
	 * The button shows the raw label, not the translated one; the repaint goes to the card of the
	 * container, or to parentCard when standalone, and is skipped while hidden.
	 */
	public void setLabel(String label) {
		this.label = label;
		if (button != null) {
			button.setText(label);
		}
		if (!isVisible()) {
			return;
		}
		if (container != null) {
			container.getParentCard().repaint();
		} else {
			parentCard.repaint();
		}
	}
	public MTextArea getMTextArea() {
		return textArea;
	}
	/**
	 * Returns what is shown: the text area's content when it exists, else the button's label, not
	 * the text source.
	 */
	public String getText() {
		if (textArea != null) {
			return textArea.getText();
		} else if (button != null) {
			return button.getText();
		} else {
			return null;
		}
	}
	public void setText(String s) {
		if (textArea != null) {
			textArea.setText(s);
		} else if (button != null) {
			button.setText(s);
		}
		if (!isVisible()) {
			return;
		}
		if (container != null) {
			container.getParentCard().repaint();
		} else {
			parentCard.repaint();
		}
	}
	public String getTranslatedValue() {
		String auxs = "";
		if (MR.ActiveLang != null) {
			try {
				auxs = (TransAttr_value[TAix("VALUE")][Langix(MR, MR.ActiveLang)]);
			} catch (Exception e) {
			}
		}
		if (auxs.length() == 0) {
			auxs = value;
		}
		return auxs;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getImageSource() {
		return image;
	}
	public String getRollOverImageSource() {
		return rollOverImage;
	}
	/**
	 * Only stores the path; the icon changes at the next reset, resetLang or setRolloverImage.
	 */
	public void setImageSource(String source) {
		image = source;
		prepareButton();
	}
	public void setRollOverImageSource(String source) {
		rollOverImage = source;
		prepareButton();
	}
	public String getAudioSource() {
		return audio;
	}
	public void setAudioSource(String source) {
		audio = source;
	}
	public String getVideoSource() {
		return video;
	}
	public void setVideoSource(String source) {
		video = source;
	}
	/**
	 * Unlike setTextSource, this does not run loadText, so the display keeps its old text.
	 */
	public void setTextSourceWithoutUpdate(String text) {
		this.text = text;
	}
	public String getTextSource() {
		return text;
	}
	public void setTextSource(String source) {
		text = source;
		loadText();
	}
	public JButton getButton() {
		return button;
	}
	public MTextArea getTextArea() {
		return textArea;
	}
	public Rectangle getTextBounds() {
		if (textArea != null) {
			return textArea.getBounds();
		} else if (button != null) {
			return button.getBounds();
		}
		return null;
	}
	public void hideTextArea() {
		if (textArea != null) {
			textArea.setVisible(false);
		} else if (button != null) {
			button.setVisible(false);
		}
	}
	public void setX(int x) {
		x0 = x;
	}
	public void setY(int y) {
		y0 = y;
	}
	public void setW(int w) {
		width = w;
	}
	public void setH(int h) {
		height = h;
	}
	public int X() {
		return x0;
	}
	public int Y() {
		return y0;
	}
	/**
	 * Under MR.inDVE, a member of a uniform container takes the container's size; H() follows the
	 * same rule.
	 */
	public int W() {
		if (MR.inDVE && container != null && isUniform()) {
			return container.w();
		} else {
			return width;
		}
	}
	public int H() {
		if (MR.inDVE && container != null && isUniform()) {
			return container.h();
		} else {
			return height;
		}
	}
	protected boolean selected = false; // para reflejar el SELECCIONADO en modo MCARD EDIT!
	private MRecorder mRecorder;
	private Recorder recorder;
	private Player player;
	private Thread thr;
	private String fileName;
	private String buttonLabel;
	/**
	 * Recording length limit passed to the Recorder.
	 */
	private static final float maxSeconds = 30.0f;
	public boolean isSelectedInDVE() {
		return this.selected;
	}
	/**
	 * While selected, the bounds shrink by 5 on each side: X 100 and W 200 are reported as 105 and
	 * 190, and writeXML saves these values.
	 */
	public int XX() {
		if (this.selected) {
			return X() + 5;
		} else {
			return X();
		}
	}
	public int YY() {
		if (this.selected) {
			return Y() + 5;
		} else {
			return Y();
		}
	}
	public int WW() {
		if (this.selected) {
			return W() - 10;
		} else {
			return W();
		}
	}
	public int HH() {
		if (this.selected) {
			return H() - 10;
		} else {
			return H();
		}
	}
	/**
	 * flush(false) releases only the image and the recorders; then text, button, image, embedded
	 * players and bounds are rebuilt in the same order that initialize and loadText depend on.
	 */
	public void resetLang() {
		flush(false);
		setButtonTexts();
		loadText();
		prepareButton();
		loadImage(image);
		embeddedDisplay();
		resetBounds();
	}
	/**
	 * Only page 0 exists. The scale fits the whole window onto the page: a 468x648 area for an
	 * 800x600 window gives min(0.585, 1.08) = 0.585. The transform is undone before returning.
	 */
	public int print(Graphics G, PageFormat pf, int pi) throws PrinterException {
		if (pi >= 1) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g = (Graphics2D) G;

		int dx = (int) pf.getImageableX();
		int dy = (int) pf.getImageableY();
		g.translate(dx, dy);

		double sc = Math.min(pf.getImageableWidth() / parentCard.M.getSize().width, pf.getImageableHeight() / parentCard.M.getSize().height);
		g.scale(sc, sc);

		if (textArea != null && textArea.isVisible()) {
			textArea.getPrintableComponent().print(g);
		} else {
			printAll(g);
		}

		g.scale(1 / sc, 1 / sc);
		g.translate(-dx, -dy);
		return Printable.PAGE_EXISTS;
	}

	public void doPrintAction() {
		Printing.doPrint(this);
	}
	/**
	 * Takes the selected text, or the button label when there is no visible text area, and looks
	 * it up from the mother tongue to the target language.
	 */
	public void doDictionaryAction() {
		String text = null;
		if (textArea != null && textArea.isVisible()) {
			text = textArea.getSelectedText();
		} else if (button != null && button.isVisible()) {
			text = button.getText();
		}
		if (text != null && text.trim().length() > 0) {
			String mt = "", tl = "";
			//  para que traduzca a target_language
			mt = parentCard.M.Header.mother_tongue;
			tl = parentCard.M.Header.target_language;
			NoApplet.showDic(MR, parentCard.M.parent, text.trim(), mt, tl);
		}

	}
	/* RECORDING FUNCTIONS */
	public void record(String fileName) {
		if (mRecorder != null) {
			mRecorder.dispose();
			mRecorder = null;
			Runtime.getRuntime().gc();
		}
		Window p = (parentCard.M.mrp.parent != null) ? parentCard.M.mrp.parent : parentCard.M.parent;
		if (p != null && p instanceof JDialog) {
			mRecorder = new MRecorder((JDialog) p, fileName);
		} else {
			JFrame jf = (p == null) ? new JFrame() : (JFrame) p;
			mRecorder = new MRecorder(jf, fileName);
		}
	}
	/**
	 * Toggles: a call while recording stops it, and any other call starts a new recording.
	 */
	public void autoRecord(String fileName) {
		this.fileName = fileName;
		if (ramRecording()) {
			stopRamRecording();
		} else {
			startRamRecording(fileName);
		}
	}
	/**
	 * In tutor mode the stored user audio plays in a pop-up at the origin and nothing else
	 * happens. Otherwise the player comes from the recorder window, or once from a stopped
	 * Recorder; a running player is stopped, an idle one starts and the button stays disabled
	 * until the monitor thread sees playback end.
	 */
	public void ramPlay() {
		if (MR.tutorMode) {
			if (userAudio != null) {
				MPlayer p = new MPlayer(MR, parentCard.M.parent, new Point(0, 0), userAudio, 8);
				p.start();
			}
			return;
		}
		if (mRecorder != null) {
			player = mRecorder.getPlayer();
		} else if (player == null && recorder != null && !recorder.isRunning()) {
			player = recorder.stop(); //can be null
		}
		if (player != null) {
			if (player.isRunning()) {
				player.stop();
			} else {
				player.play();
				if (mRecorder == null) {
					button.setEnabled(false);
					// Colors are swapped back before playback, so run does not restore the "Stop"
					// label afterwards.
					if (colorsAreSwitched) {
						switchColors();
					}
					if (thr == null) {
						thr = new Thread(this);
						thr.start();
					}
				}
			}
		}
	}
	/**
	 * Ignored while playing back. The current label is kept for run to restore, "Stop" is shown
	 * and the colors are swapped to mark recording, then the monitor thread starts.
	 */
	private void startRamRecording(String fileName) {
		if (!ramPlaying()) {
			recorder = new Recorder(maxSeconds, 22050, false, fileName);
			recorder.start();
			player = null;
			buttonLabel = button.getText();
			button.setText("Stop");
			switchColors();
			thr = new Thread(this);
			thr.start();
		}
	}
	/**
	 * Polls every 100 ms until neither recording nor playback is running; the label comes back
	 * only when colors are still swapped, which is the recording case, and the button is always
	 * enabled again.
	 */
	public void run() {
		try {
			while (ramRecording() || ramPlaying()) {
				Thread thr = this.thr;
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}
		if (colorsAreSwitched) {
			button.setText(buttonLabel);
			switchColors();
		}
		button.setEnabled(true);
		thr = null;
	}
	private boolean ramPlaying() {
		if (player != null) {
			return player.isRunning();
		}
		return false;
	}
	private boolean ramRecording() {
		if (recorder != null) {
			return recorder.isRunning();
		}
		return false;
	}
	/**
	 * When a file name was given and that file now exists, both the recorder and the player are
	 * dropped, so a later ramPlay finds nothing to play.
	 */
	private void stopRamRecording() {
		player = recorder.stop();
		if (fileName != null && fileName.length() > 0) {
			File f = new File(fileName);
			if (f.exists()) {
				recorder = null;
				player = null;
			}
		}
	}
	/**
	 * The cursor size is the platform's best match for the media's size. An icon is drawn inset by
	 * 2 pixels; otherwise the text is drawn on white and scaled to fit with its aspect kept.
	 * Example: 60x15 text in a 32x32 cursor gives 32x8 placed at y 12. A white inner frame and a
	 * black outer frame finish it.
	 */
	public Image createCursorImage() {
		Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(width, height);
		int w = d.width, h = d.height;
		Image im = createImage(w, h);

		Graphics g = im.getGraphics();
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, w, h);

		Image imm = null;
		int wm = 0, hm = 0;
		if (button != null && button.getIcon() != null) {
			imm = ((ImageIcon) button.getIcon()).getImage();
			wm = imm.getWidth(this);
			hm = imm.getHeight(this);
		} else {
			g = im.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);

			Font font = new Font("Courier", Font.PLAIN, 8);
			if (button != null) {
				font = button.getFont();
			} else if (textArea != null && textArea.isVisible()) {
				font = textArea.getFont();
			}
			String s = getText();

			FontMetrics fm = getFontMetrics(font);
			wm = fm.stringWidth(s);
			hm = fm.getHeight();
			imm = createImage(wm, hm);

			g = imm.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, wm, hm);
			g.setFont(font);
			g.setColor(Color.black);
			g.drawString(s, 0, fm.getAscent());
		}
		int wm2 = wm, hm2 = hm, xm2 = 0, ym2 = 0;
		if (button != null && button.getIcon() != null) {
			xm2 = 2;
			ym2 = 2;
			wm2 = w - 4;
			hm2 = h - 4;
		} else if (wm >= hm) {
			wm2 = w;
			hm2 = (int) (((double) hm * (double) w) / (double) wm);
			ym2 = (h - hm2) / 2;
		} else {
			hm2 = h;
			wm2 = (int) (((double) wm * (double) h) / (double) hm);
			xm2 = (w - wm2) / 2;
		}

		g = im.getGraphics();
		g.drawImage(imm, xm2, ym2, wm2, hm2, this);
		g.setColor(Color.white);
		g.drawRect(1, 1, w - 3, h - 3);
		g.setColor(Color.black);
		g.drawRect(0, 0, w - 1, h - 1);

		return im;
	}
	public Cursor createCursor() {
		// The hotspot is the top-left corner and the cursor is named after the ID.
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(createCursorImage(), new Point(0, 0), getID());
		return cursor;
	}
	/**
	 * Undoes the toggle a checkbox click makes in tutor mode, the only case where this object
	 * listens to the checkbox.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == checkbox) {
			checkbox.setSelected(!checkbox.isSelected());
		} else {
			super.actionPerformed(e);
		}
	}
	public boolean isAlone() {
		return container == null;
	}
	public boolean isUniform() {
		return container != null && container.isUniform();
	}
	/**
	 * Changes only what is shown, not the text source; null leaves the display unchanged.
	 */
	public void setUserText(String s) {
		userText = s;
		if (userText != null) {
			if (textArea != null) {
				textArea.setText(userText);
			} else if (button != null) {
				button.setText(userText);
			}
		}
	}
	public String getUserAudio() {
		return userAudio;
	}
	public void setUserAudio(String s) {
		if (s == null) {
			userAudio = null;
		} else {
			userAudio = s;
		}
	}
	public String getUserText() {
		return userText;
	}
	public void setUserContent(String s) {
		userContent = s;
	}
	public String getUserContent() {
		return userContent;
	}
	public void saveText() {
		actualText = getText();
	}
	/**
	 * Restores the text from saveText once, then forgets the snapshot.
	 */
	public void resetText() {
		if (actualText != null) {
			setText(actualText);
			actualText = null;
		}
	}
	/**
	 * Writes one self-closing MEDIA element, with each attribute only when non-empty. LABEL comes
	 * from getLabel, so the active language's translation is written when there is one. Exceptions
	 * and errors are printed and the element may be left unfinished; the returned Vector is always
	 * empty.
	 */
	protected Vector writeXML(MStringWriter outData, String spaces) {
		boolean mustWriteCheckBox, scrBAN;
		Vector v = new Vector();
		String tmpValue;
		try {
			outData.print(spaces + "<MEDIA");
			tmpValue = getName();
			if (tmpValue.length() > 0) {
				outData.print(" NAME=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			tmpValue = getLabel();
			if (tmpValue.length() > 0) {
				outData.print(" LABEL=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			tmpValue = getImageSource();
			if (tmpValue.length() > 0) {
				outData.print(" IMAGE=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			tmpValue = getRollOverImageSource();
			if (tmpValue.length() > 0) {
				outData.print(" ROLLOVER_IMAGE=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			tmpValue = getAudioSource();
			if (tmpValue.length() > 0) {
				outData.print(" AUDIO=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			if (type != Integer.MIN_VALUE) { // means DVE2
				outData.print(" DVETYPE=\"" + MParser.getEncoding(String.valueOf(type)) + "\"");
			}
			tmpValue = getVideoSource();
			if (tmpValue.length() > 0) {
				outData.print(" VIDEO=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			//if internal rtf is turned on and we are in edit mode
			//take all of the text
			if (textArea != null && textArea.hasInternalRTF() && (MR.inDVE || MR.inDVE2)) {
				tmpValue = getText();
				outData.print(" TEXT=\"" + MParser.getEncoding(tmpValue) + "\"");
			} else {
				tmpValue = getTextSource();
				if (tmpValue.length() > 0) {
					outData.print(" TEXT=\"" + MParser.getEncoding(tmpValue) + "\"");
					if (!MR.inDVE && !MR.inDVE2 && MR.saveUser && isEditableOn()) {
						tmpValue = getText();
						outData.print(" USERTEXT=\"" + MParser.getEncoding(tmpValue) + "\"");
					}
				}
			}
			tmpValue = getValue();
			if (tmpValue.length() > 0) {
				outData.print(" VALUE=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			tmpValue = getAction();
			if (tmpValue.length() > 0) {
				outData.print(" ACTION=\"" + MParser.getEncoding(tmpValue) + "\"");
			}
			if (!MR.inDVE && !MR.inDVE2 && MR.saveUser && parentCard != null && parentCard.M != null && parentCard.M.MI != null) {
				tmpValue = parentCard.M.MI.getUserContent(this);
				if (tmpValue.length() > 0) {
					outData.print(" USERCONTENT=\"" + MParser.getEncoding(tmpValue) + "\"");
				}
			}
			// Members of a uniform container take their size from it, so only standalone or
			// non-uniform media write bounds.
			if (isAlone() || !isUniform()) {
				outData.print(getBoundsAttributeString());
			}
			// CHECKBOX is written when it is on, or when it differs from the container's setting;
			// a standalone media writes it only when on.
			mustWriteCheckBox = false;
			if (!isAlone() && isCheckBoxOn() != container.isCheckBoxOn()) {
				mustWriteCheckBox = true;
			} else if (isCheckBoxOn()) {
				mustWriteCheckBox = true;
			}
			if (mustWriteCheckBox) {
				outData.print(" CHECKBOX=\"" + isCheckBoxOn() + "\"");
				if (!MR.inDVE && !MR.inDVE2 && MR.saveUser) {
					outData.print(" CHECKBOXSELECTED=\"" + getSelected() + "\"");
					outData.print(" CHECKBOXSTATUS=\"" + this.checkboxStatus + "\"");
				}
			}
			if (isEditableOn()) {
				outData.print(" EDITABLE=\"" + isEditableOn() + "\"");
			}
			scrBAN = scrollBarAsNeeded();
			if (!scrBAN) {
				outData.print(" SCROLLBAR=\"" + scrollBarAsNeeded() + "\"");
			}
			if (isEmbedded()) {
				outData.print(" EMBEDDED=\"" + isEmbedded() + "\"");
			}

			if (!hasBorder()) {
				outData.print(" HASBORDER=\"" + hasBorder() + "\"");
			}
			if (borderWidth() >= 0) {
				outData.print(" BORDER_WIDTH=\"" + borderWidth() + "\"");
			}
			if (borderColor() != null) {
				outData.print(" BORDER_COLOR=\"" + MAppearance.getNameColor(borderColor()) + "\"");
			}
			// The appearance is written relative to the card's or the container's appearance,
			// depending on where the media sits.
			if (isAlone()) {
				outData.print(getMAppearance().getScript(parentCard.getMAppearance()));
			} else {
				outData.print(getMAppearance().getScript(container.getMAppearance()));
			}
			for (int i = 0; i < TransAttr.length; i++) {
				for (int j = 0; j < MR.pc.LangsCfg.length; j++) {
					tmpValue = TransAttr_value[i][j];
					if (tmpValue.length() > 0) {
						outData.print(" " + MResource.TranslatedAttributeName(TransAttr[i], MR.pc.LangsCfg[j]) + "=\"" + MParser.getEncoding(tmpValue) + "\"");
					}
				}
			}
			for (int i = 0; i < OA_name.length; i++) {
				tmpValue = getOtherAttributeValue(i);
				if (tmpValue.length() > 0) {
					outData.print(" " + OA_name[i] + "=\"" + MParser.getEncoding(tmpValue) + "\"");
				}
			}
			outData.println("/>");
		} catch (Exception ex) {
			System.err.println("Exception '" + ex.getClass().getName() + "' in class: " + this.getClass().getName() + " -> " + ex.getLocalizedMessage());
		} catch (Error err) {
			System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " + this.getClass().getName() + " -> " + err.getLocalizedMessage());
		}
		return v;
	}
	/**
	 * Uses XX to HH, so bounds saved while the media is selected carry the 5-pixel inset.
	 */
	private String getBoundsAttributeString() {
		String s = " LEFT=\"" + String.valueOf(XX()) + "\"" + " TOP=\"" + String.valueOf(YY()) + "\"" + " WIDTH=\"" + String.valueOf(WW()) + "\"" + " HEIGHT=\"" + String.valueOf(HH()) + "\"";
		return s;
	}
}
