/*
 * Builds a toolbar for editing rich text in an EditorCanvas, with font, size, style, colour,
 * formula, symbol-row, Unicode, image-mode and RTF-view controls. A space-separated attribute
 * string decides which groups are shown: setAttributes fills boolAttr and then calls rebuild and
 * updateSymbols. User input flows from the listeners into calls on the attached canvas
 * (insertTFont, insertColors, insertText, insertChar). The canvas answers with action commands
 * that run updateSelectors or updateEnabling, so the controls follow the cursor's formatting.
 * Handlers use EC without a null check, so setEditorCanvas must run before the user can interact
 * with the controls.
 */
package com.daldalor.lib.text;

import com.daldalor.lib.util.Attribute;
import com.daldalor.lib.util.ColorButton;
import com.daldalor.lib.util.Explainer;
import com.daldalor.lib.util.MouseCursorHandler;
import com.daldalor.lib.util.editColorDialog;
import com.daldalor.lib.util.editFrame;
import com.daldalor.lib.util.mButton;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.mComponent;
import com.daldalor.lib.util.mPanel;
import com.daldalor.lib.util.mText;
import com.daldalor.lib.util.strLib;
import com.daldalor.lib.util.translator;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/** This class includes controls for editing a RTF text, for using with EditorCanvas.
 */

public class EditorButtons extends JPanel implements ActionListener, ItemListener, MouseListener, MouseMotionListener, Explainer {
    /**
     * Indices shared by attrName, attrSymbol and boolAttr; the seven values fract through expr (2
     * to 8) also map to bFEC[index-2].
     */
    public static final int FUENTES=0;
    public static final int COLORES=1;
    public static final int fract=2;
    public static final int power=3;
    public static final int radical=4;
    public static final int sum=5;
    public static final int integral=6;
    public static final int matrix=7;
    public static final int expr=8;
    public static final int FORMULAS=9;
    public static final int CARACTERES=10;
    public static final int UNICODE=11;
    public static final int TO_RTF=12;
    public static final int IMAGES=13;

    /**
     * Keys looked up in the configuration string, one per index constant; the lookup in
     * setAttributes uses these exact spellings.
     */
    public static final String[] attrName={"fuentes","colores","fracciones","potencias","radicales","series","integrales","matrices","expresiones","formulas","caracteres","unicode","rtf","im\u0431genes"};
    /**
     * Labels for the buttons; rebuild uses entries 2 to 8 as the captions of the seven formula
     * buttons.
     */
    public static final String[] attrSymbol={"fuentes","colores","a/b","x\u00b2","\u221a\u00af","\u2211","\u222b","(::)","ex","[F]","caracteres","unicode","rtf","im\u0431genes"};
    /**
     * Used when no configuration is supplied: keys not listed, such as the formula keys, have no
     * value and so stay off, and the image key is explicitly off.
     */
    public static final String DefaultAttributes="fuentes=si colores=si caracteres=si unicode=si rtf=si im\u0431genes=no";

    /**
     * Which control groups are enabled, indexed by the constants above and filled by
     * setAttributes.
     */
    public boolean[] boolAttr=new boolean[attrName.length];


    private Choice ch_type;
    private Choice ch_size;

    private Checkbox chb_edit, chb_show, chb_bold, chb_italic, chb_underline, chb_overline;

    private ColorButton colorButton;
    public Button b_img;
    private Button b_uc, b_for, b_rtf;
    private Button b_help;

    /**
     * Tooltip labels for bFEC, in the same order as the fract..expr constants.
     */
    private static final String[] bFTit={ "Fracci\u0443n", "Potencia", "Radical", "Suma", "Integral", "Matriz", "Expresi\u0443n" };

    /**
     * Recreated by every rebuild, including the ones that are hidden, so updateEnabling and the
     * explanation lookups never meet a null entry.
     */
    private Button[] bFEC= new Button[7];

    private Choice ch_symb;

    private mPanel NP, spsymb;

    /**
     * Alphabet names paired by position with charunicodes, the first code point of each alphabet;
     * setCharsList replaces both arrays, which must have equal length because updateSymbols
     * indexes lbSymb over charunicodes.
     */
    private String[] lbSymb={ "Latin", "Symbols", "Greek", "GREEK", "Russian", "RUSSIAN" };
    private int[] charunicodes={ 0x0061, 0x2200, 0x03B1, 0x0391, 0x0430, 0x0410 };


    /**
     * First code point of the alphabet currently shown in the symbol row; it is passed to the
     * canvas when useKB is set.
     */
    private int base=0;
    /**
     * The symbol row; 32 buttons fit the largest alphabet row (the Russian rows).
     */
    private mButton[] bSymb= new mButton[32];

    private editFrame ef_rtf, ef_symbol, ef_special;
    private TextArea t_rtf;
    private editColorDialog ecd;

    private Frame pf;
    private translator Tr;
    private MouseCursorHandler mch;
    private MouseCursorHandler extra_mch;
    private boolean editable, symbTbl, images, toRTF, inFormula;
    private Applet A;
    private EditorCanvas EC;
    /**
     * Index of the symbol button that opens the Unicode dialog, or -1 when the current row has no
     * such button.
     */
    private int ixOther=-1;
    private TextField tf;
    /**
     * When true, rebuild lets the toolbar controls stretch horizontally in the GridBag cells.
     */
    private boolean fill;
    private boolean useKB;
    /**
     * Whether the private add/remove methods actually attach or detach this panel as item
     * listener.
     */
    private boolean useListeners=false;
    /**
     * True when no attribute is on; rebuild then leaves out the help button.
     */
    private boolean empty=true;

    /**
     * Construye el Panel de controles.
     * Si hay applet, la configuracion se lee del parametro EditorConfig; si no, de attr_s.
     */
    public EditorButtons(Applet A, Frame parent, translator Tr, boolean editable, boolean images, boolean fill, boolean useKB, String attr_s) {
        // When an applet is given, its EditorConfig parameter replaces attr_s entirely; only if
        // the chosen string has no content is DefaultAttributes used.
        this.A=A;
        pf=parent;
        this.Tr=Tr;
        this.editable=editable;
        this.images=images;
        this.fill=fill;
        this.useKB=useKB;

        // Shared by almost every control so that its help mode (isHand) can turn clicks into
        // explanation requests; the handlers below do nothing while it is active.
        mch=new MouseCursorHandler(this, this);


        setFont(mText.Serif);

        b_help=new Button("?");

        ch_type= new Choice();
        for (int i=0; i<RTF.Java2FontNames.length; i++)
            ch_type.add(RTF.Java2FontNames[i]);
        // Starts on the second name of RTF.Java2FontNames.
        ch_type.select(1);

        ch_size= new Choice();
        // The increments inside the loop widen the steps. Tracing it gives 8, 10 … 28, then 30
        // becomes 32, 34 becomes 36, 38 becomes 40, and 42 becomes 44 and then 48. It continues
        // 56, 64, 72, 80, so 80 is added even though the bound is i<80.
        for (int i=8; i<80; i+=2) {
            if (i>=30) i+=2;
            if (i>40) i+=4;
            ch_size.addItem(Integer.toString(i));
        }
//Checkboxes
        chb_bold=new Checkbox("n");
        chb_bold.setFont(mComponent.SansSerif_B);

        chb_italic=new Checkbox("it");
        chb_italic.setFont(mComponent.SansSerif_I);

        chb_underline=new Checkbox("_");

        chb_overline=new Checkbox("\u00af");

//Color button
        colorButton=new ColorButton("C");

        ch_symb=new Choice();
        // Fills ch_symb from the default alphabets; this must happen before setAttributes, because
        // updateSymbols reads the selected item.
        setCharsList(lbSymb, charunicodes);
        ch_symb.addItemListener(this);
        ch_symb.addMouseListener(mch);

        b_uc=new Button("Unicode");

        b_rtf=new Button("rtf");

//Edit/show
        CheckboxGroup chbg = new CheckboxGroup();
        chb_edit=new Checkbox("ed", chbg, true);
        chb_show=new Checkbox("mo", chbg, false);

//images
        b_img=new Button("img");
        b_for=new Button("[F]");


        spsymb=new mPanel();
        // Each symbol button is also a drag source: the press, drag and release handlers below let
        // it be dropped onto the canvas.
        for (int i=0; i<bSymb.length; i++) {
            bSymb[i]=new mButton(6);
            bSymb[i].addActionListener(this);
            bSymb[i].addMouseListener(this);
            bSymb[i].addMouseListener(mch);
            bSymb[i].addMouseMotionListener(this);
            bSymb[i].setFont(mComponent.Monospaced);
        }
        // Accepts a hexadecimal code point; Enter fires actionPerformed, which inserts that
        // character.
        tf = new TextField(4);
        tf.setBackground(Color.white);
        tf.addActionListener(this);
        tf.addMouseListener(mch);

        colorButton.setTextColor(new mColor(Color.black));
        colorButton.setBackColor(new mColor(Color.white));
        colorButton.addMouseListener(this);

        b_uc.addActionListener(this);
        b_img.addActionListener(this);
        b_for.addActionListener(this);
        b_rtf.addActionListener(this);
        b_help.addActionListener(this);

        // Attaches the item listeners and makes them permanent, so the temporary detach/attach
        // pairs in updateSelectors and setEditing work.
        addItemListeners(true);

        ch_type.addMouseListener(mch);
        ch_size.addMouseListener(mch);
        chb_bold.addMouseListener(mch);
        chb_italic.addMouseListener(mch);
        chb_underline.addMouseListener(mch);
        chb_overline.addMouseListener(mch);
        colorButton.addMouseListener(mch);
        b_help.addMouseListener(mch);
        b_uc.addMouseListener(mch);
        b_img.addMouseListener(mch);
        b_for.addMouseListener(mch);
        b_rtf.addMouseListener(mch);
        chb_edit.addMouseListener(mch);
        chb_show.addMouseListener(mch);

        String ua=attr_s;
        if (A!=null)
            ua=A.getParameter("EditorConfig");
        if (strLib.hasContent(ua))
            setAttributes(ua);
        else
            setAttributes(DefaultAttributes);

    }


    /**
     * Replaces the alphabet list and selects its first entry; it does not refresh the symbol row
     * itself, because updateSymbols runs from setAttributes or when ch_symb changes.
     */
    public void setCharsList(String[] names, int[] unicodes) {
        lbSymb=names; charunicodes=unicodes;
        ch_symb.removeAll();
        for (int i=0; i<names.length; i++)
            ch_symb.add(names[i]);
        if (names.length>0)
            ch_symb.select(0);
    }


    /**
     * A value turns its group on when it has content and is not "no" or "0", ignoring case, so
     * "si", "yes" or "1" all count. A missing key turns it off. After the flags are set, the panel
     * is rebuilt and the symbol row is refilled.
     */
    public void setAttributes(String s) {
        Attribute[] AA=Attribute.parse(s);
        empty=true;
        for (int i=0; i<boolAttr.length; i++) {
            String attr=Attribute.getValue(AA,attrName[i]);
            boolAttr[i]=(strLib.hasContent(attr) && !attr.equalsIgnoreCase("no") && !attr.equalsIgnoreCase("0"));
            if (boolAttr[i])
                empty=false;
        }
        rebuild();
        updateSymbols();
    }


    /**
     * Moves this panel's mouse listeners from the previous canvas to the new one, which must not
     * be null. With update, the canvas's editing state is copied to the controls, the selectors
     * are resynchronised and the canvas is asked to activate the buttons.
     */
    public void setEditorCanvas(EditorCanvas ec, boolean update) {
        if (EC!=null) {
            EC.removeMouseListener(this);
            EC.removeMouseMotionListener(this);
        }
        EC=ec;
        EC.addMouseListener(this);
        EC.addMouseMotionListener(this);
        if (update) {
            setEditing(EC.isEditing());
            updateSelectors();
            EC.activateButtons();
        }
    }


    /**
     * Registra un mouse cursor handler extra.
     * Mientras esta registrado los botones no hacen la reaccion normal.
     */
    public void addExtraMH(MouseCursorHandler e) {
        // While set, the action and mouse handlers return at once, itemStateChanged only resyncs
        // the controls, and getExplanation consumes and clears it on its next call.
        extra_mch=e;
    }


    public void removeExtraMH() {
        extra_mch=null;
    }


    /**
     * Rebuilds the toolbar from boolAttr, placing each enabled group in the next GridBag column of
     * a single row. When the character group is on, a second row holding the symbol row spsymb is
     * added below.
     */
    private void rebuild() {
        removeAll();
        NP= new mPanel();
        NP.setBackground(mComponent.backGray);
        NP.setLayout(new GridBagLayout());
        GridBagConstraints gc= new GridBagConstraints();
        gc.insets= new Insets(0,0,0,0);
        if (fill) {
            gc.weightx=1;
            gc.fill=GridBagConstraints.BOTH;
        }
        else {
            gc.weightx=0;
            gc.fill=GridBagConstraints.NONE;
        }
        gc.weighty=1;
        gc.gridwidth=1;
        gc.gridheight=1;
        gc.gridx=0; gc.gridy=0;

        if (boolAttr[FUENTES]) {
            NP.add(ch_type, gc); gc.gridx++;
            NP.add(ch_size, gc); gc.gridx++;
            NP.add(chb_bold, gc); gc.gridx++;
            chb_bold.setFont(mComponent.SansSerif_B);
            NP.add(chb_italic, gc); gc.gridx++;
            chb_italic.setFont(mComponent.SansSerif_I);
            NP.add(chb_underline, gc); gc.gridx++;
            NP.add(chb_overline, gc); gc.gridx++;
        }

        if (boolAttr[COLORES]) {
            NP.add(colorButton, gc);
            gc.gridx++;
        }

        for (int i=0; i<bFEC.length; i++) {
            // New buttons are created and wired on each rebuild, even when hidden, so enabling and
            // explanations can always index all seven.
            bFEC[i]=new Button(attrSymbol[2+i]);
            if (boolAttr[2+i]) {
                NP.add(bFEC[i], gc);
                gc.gridx++;
            }
            bFEC[i].addActionListener(this);
            bFEC[i].addMouseListener(this);
            bFEC[i].addMouseListener(mch);
            bFEC[i].addMouseMotionListener(this);
        }

        if (boolAttr[FORMULAS]) {
            NP.add(b_for, gc); gc.gridx++;
        }

        if (boolAttr[CARACTERES]) {
            NP.add(ch_symb, gc); gc.gridx++;
        }

        if (boolAttr[UNICODE]) {
            NP.add(b_uc, gc); gc.gridx++;
        }

        // The image controls need both the constructor's images flag and the configuration
        // attribute.
        if (images && boolAttr[IMAGES]) {
            NP.add(chb_edit, gc); gc.gridx++;
            NP.add(chb_show, gc); gc.gridx++;
            NP.add(b_img, gc); gc.gridx++;
        }

        if (boolAttr[TO_RTF]) {
            NP.add(b_rtf, gc); gc.gridx++;
        }

        if (!empty) {
            NP.add(b_help, gc); gc.gridx++;
        }

        if (boolAttr[CARACTERES]) {
            setLayout(new GridLayout(2,1));
            add(NP);
            add(spsymb);
        }
        else {
            setLayout(new GridLayout(1,1));
            add(NP);
        }

        // Resets the size selector to 24 and the alphabet to its first entry after each rebuild.
        ch_size.select("24");
        ch_symb.select(0);
    }


    /**
     * Refills the symbol row for the selected alphabet. The Symbols entry gets fixed operators and
     * code points offset from 0x2200, an "other" button and the hex field in a flow layout. Any
     * other entry gets N consecutive letters starting at that alphabet's first code point.
     */
    private void updateSymbols() {
        spsymb.removeAll();
        base=0x0061;
        ixOther=-1;
        int cols=0;
        if ("S\u043dmbolos".equals(ch_symb.getSelectedItem()) || "Symbols".equals(ch_symb.getSelectedItem())) {
            base=0x2200;
            int i=0;
            bSymb[i++].setLabel("+");
            bSymb[i++].setLabel("-");
            bSymb[i++].setLabel("\u00b7");
            bSymb[i++].setLabel("\u00d7");
            bSymb[i++].setLabel("\u00f7");
            bSymb[i++].setLabel("\u00b1");
            bSymb[i++].setLabel("=");
            bSymb[i++].setLabel(new Character((char)(base+    96)).toString());
            bSymb[i++].setLabel(new Character((char)(base+   100)).toString());
            bSymb[i++].setLabel(new Character((char)(base+   101)).toString());
            bSymb[i++].setLabel(new Character((char)(base+    72)).toString());
            bSymb[i++].setLabel(new Character((char)(base+    97)).toString());
            bSymb[i++].setLabel("\u0192");
            bSymb[i++].setLabel(new Character((char)(base+    30)).toString());
            // With this layout the "other" button is index 14 and cols ends at 15 visible buttons.
            ixOther=i;
            bSymb[i++].setLabel("other");
            cols=i;

            spsymb.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            for (int j=0; j<bSymb.length; j++) {
                if (j<cols)
                    spsymb.add(bSymb[j]);
            }
            spsymb.add(tf);
        }
        else {
            // Latin and Greek use 26 buttons; Russian uses 32, which fills bSymb exactly.
            int N=26;
            if ("Russian".equals(ch_symb.getSelectedItem()) || "RUSSIAN".equals(ch_symb.getSelectedItem()))
                  N=32;
            // If no name matches the selection, base stays 0x0061 and cols stays 0, which lets
            // GridLayout take its column count from the components added.
            for (int j=0; j<charunicodes.length; j++)
                if (lbSymb[j].equals(ch_symb.getSelectedItem())) {
                    base=charunicodes[j]; cols=N;
                }
            for (int i=0; i<N; i++)
                bSymb[i].setLabel(new Character((char)(base+i)).toString());
            spsymb.setLayout(new GridLayout(1, cols));
            for (int i=0; i<N; i++)
                if (base!=0x0391 || i!=17)  //el indice 17 no se muestra en griego mayusculo
                    spsymb.add(bSymb[i]);
        }
        // With keyboard use on, the canvas gets the same base so typed keys map into the shown
        // alphabet.
        if (EC!=null && useKB)
            EC.setUnicodeBase(base);
    }


    /**
     * Enables every editing control when editable and disables them otherwise. In edit mode the
     * formula buttons are then limited to when the cursor is in a formula, and the [F] button to
     * when it is not. Entering the canvas calls this again, which re-enables buttons that were
     * switched off after a dialog.
     */
    private void updateEnabling() {
        colorButton.setEnabled(editable);
        ch_type.setEnabled(editable);
        ch_size.setEnabled(editable);
        chb_bold.setEnabled(editable);
        chb_italic.setEnabled(editable);
        chb_underline.setEnabled(editable);
        chb_overline.setEnabled(editable);
        b_uc.setEnabled(editable);
        b_for.setEnabled(editable);
        b_rtf.setEnabled(editable);

// Botones de formula.
        for (int i=0; i<bFEC.length; i++)
            bFEC[i].setEnabled(editable);

        for (int i=0; i<bSymb.length; i++)
            bSymb[i].setEnabled(editable);

        if (editable) {
            for (int j=0; j<bFEC.length; j++)
                bFEC[j].setEnabled(inFormula);
            b_for.setEnabled(!inFormula);
        }
    }


    /**
     * Actualiza las etiquetas segun la traduccion.
     */
    public void updateTranslation() {
        // Labels come from the translator's numbered entries; b_rtf, b_help and the formula
        // buttons keep their fixed labels.
        chb_bold.setLabel(Tr.getTr(233));
        chb_italic.setLabel(Tr.getTr(234));
        chb_underline.setLabel(Tr.getTr(235));
        chb_overline.setLabel(Tr.getTr(236));
        colorButton.setLabel(Tr.getTr(26));
        b_uc.setLabel(Tr.getTr(226));
        b_for.setLabel(Tr.getTr(237));
        chb_edit.setLabel(Tr.getTr(231));
        chb_show.setLabel(Tr.getTr(232));
        b_img.setLabel(Tr.getTr(269));

    }


    /**
     * Anadir listeners para el funcionamiento normal.
     */
    public void addItemListeners(boolean perm) {
        // Sets the permanent flag before attaching, so passing false leaves the listeners detached
        // and makes later temporary attach calls do nothing.
        useListeners=perm;
        addItemListeners();
    }


    /**
     * Quitar los item listeners.
     */
    public void removeItemListeners(boolean perm) {
        // Detaches first while the flag still allows it, then with perm true clears the flag so
        // later temporary attach calls stay inert until addItemListeners(true); the canvas's
        // "focus" command does that.
        removeItemListeners();
        useListeners=!perm;
    }


    /**
     * Temporary attach and detach bracket code that sets control states, so those changes do not
     * reach itemStateChanged and get written back into the text as formatting.
     */
    private void addItemListeners() {
        if (useListeners) {
            ch_type.addItemListener(this);
            ch_size.addItemListener(this);
            chb_bold.addItemListener(this);
            chb_italic.addItemListener(this);
            chb_underline.addItemListener(this);
            chb_overline.addItemListener(this);
            chb_edit.addItemListener(this);
            chb_show.addItemListener(this);
        }
    }


    private void removeItemListeners() {
        if (useListeners) {
            ch_type.removeItemListener(this);
            ch_size.removeItemListener(this);
            chb_bold.removeItemListener(this);
            chb_italic.removeItemListener(this);
            chb_underline.removeItemListener(this);
            chb_overline.removeItemListener(this);
            chb_edit.removeItemListener(this);
            chb_show.removeItemListener(this);
        }
    }


    /**
     * Copies the font, style, size, colours, edit mode and character at the cursor into the
     * controls, with item listeners detached. The image button is only enabled in show mode.
     */
    public void updateSelectors() {
        if (EC!=null) {
            TColors tc=EC.getCursorColors();
            TFont f=EC.getCursorTFont();
            removeItemListeners();
            ch_type.select(f.getName());
            chb_edit.setState( EC.isEditing() );
            chb_show.setState( ! EC.isEditing() );
            b_img.setEnabled( ! EC.isEditing() );
            chb_bold.setState( f.isBold() );
            chb_italic.setState( f.isItalic() );
            chb_underline.setState( f.isUnderline() );
            chb_overline.setState( f.isOverline() );
            ch_size.select( Integer.toString(f.getSize()) );
            colorButton.setColors(new mColor(tc.getBackColor()), new mColor(tc.getTextColor()));
            tf.setText(EC.getCharAtCursor());
            addItemListeners();
        }
    }


    TColors getColorsFromControls() {
        // The colours are passed as (background, text), matching the order used by setColors in
        // updateSelectors.
        return new TColors(colorButton.getBackColor().getAdaptedColor(), colorButton.getTextColor().getAdaptedColor());
    }


    TFont getTFontFromControls() {
        // Falls back to size 12 if the selected size cannot be parsed as an integer.
        int sz=12;
        try {sz=Integer.parseInt(ch_size.getSelectedItem()); } catch (NumberFormatException ex) {}
        return new TFont(ch_type.getSelectedItem(), chb_bold.getState(), chb_italic.getState(),
                                 chb_underline.getState(), chb_overline.getState(), sz);
    }


    void insertTFont() {
        EC.insertTFont(getTFontFromControls());
    }


    /**
     * Inserts the character chosen in the Unicode dialog, if any, then disables the button that
     * opened it until updateEnabling runs again, and returns focus to the canvas.
     */
    private void openSymbolsDialog(Component b) {
        String ch=UnicodeSelector.getUnicodeChar(pf, Tr);
        if (ch!=null && ch.length()>0)
            EC.insertText(ch);
        b.setEnabled(false);
        EC.requestFocus();
    }


    public void actionPerformed(ActionEvent e) {
        // Normal reactions are blocked while an extra handler is registered, and nothing happens
        // in help mode; the help button's action switches help mode on.
        if (extra_mch!=null)
            return;
        if (mch.isHand())
            ;
        else {
            // The canvas reports "focus"; if the listeners were removed permanently, this restores
            // them.
            if (e.getSource()==EC && e.getActionCommand().equals("focus") && !useListeners)
                addItemListeners(true);
            if (e.getSource()==b_uc)
                openSymbolsDialog(b_uc);
            else if (e.getSource()==b_rtf)
                mText.showPlainText(pf, "  RTF  ", " \n"+EC.toRTF(false));
            else if (e.getSource()==b_help)
                mch.setHand();
            else if (e.getSource()==EC) {
                if (e.getActionCommand().equals("UpdateSelectors"))
                    updateSelectors();
                else if (e.getActionCommand().equals("ActivateFormulaButtons") || e.getActionCommand().equals("ActivateTextButtons")) {
                    // The canvas tells whether the cursor is inside a formula; updateEnabling then
                    // switches between formula buttons and the [F] button.
                    inFormula=e.getActionCommand().equals("ActivateFormulaButtons");
                    updateEnabling();
                }
            }
            else if (e.getSource()==tf) {
                // An optional 0x prefix is stripped and the rest read as hexadecimal: "0x41"
                // becomes 65, which is inserted as 'A'. Values above 0xFFFF keep only their low 16
                // bits when cast to char, and any parse failure is only printed.
                String s=tf.getText();
                if (s.startsWith("0x")) s=s.substring(2);
                try {
                    EC.insertChar((char)Integer.parseInt(s,16));
                }
                catch (Exception ex) {
                    System.out.println("Invalid hexadecimal expresion");
                }
            }
        }
    }


    /**
     * Sets the editing mode on both the panel and the canvas and mirrors it in the radio pair
     * without triggering itemStateChanged. The image button is enabled only when not editing, and
     * the enabling of all controls is refreshed.
     */
    public void setEditing(boolean b) {
        editable=b;
        EC.setEditing(b);
        removeItemListeners();
        chb_show.setState(!editable);
        chb_edit.setState(editable);
        b_img.setEnabled(!editable);
        addItemListeners();
        updateEnabling();
    }


    /**
     * Short tooltip label for the control under the mouse. ColorButton is tested before Button so
     * it gets its own text. Symbol buttons report the "other" label only at ixOther, and unmatched
     * components give an empty string.
     */
    public String getExplLabel(MouseEvent e) {
        Component c=(Component)e.getSource();
        if (extra_mch!=null)
            return "Controles del texto.";
        else if (c instanceof ColorButton)
            return "Colores de texto y fondo.";
        else if (c instanceof Button) {
            Button b=(Button)c;
            for (int i=0; i<bFEC.length; i++)
                if (b==bFEC[i])
                    return bFTit[i];
            return b.getLabel();
        }
        else if (c instanceof mButton) {
            mButton b=(mButton)c;
            for (int i=0; i<bSymb.length; i++)
                if (b==bSymb[i])
                    if (i==ixOther)
                        return "Otros caracteres";
                    else
                        return "S\u043dmbolo especial";
            return b.getLabel();
        }
        else if (c instanceof Choice) {
            Choice ch=(Choice)c;
            if (ch==ch_type)
                return "tipo de letra";
            else if (ch==ch_size)
                return "tama\u0441o de letra";
        }
        else if (c instanceof Checkbox) {
            Checkbox chb=(Checkbox)c;
            return chb.getLabel();
        }
        return "";
    }


    /**
     * Picks the explanation text array for the control under the mouse; sa stays null when nothing
     * matches. A registered extra handler takes priority and is cleared here, so it serves exactly
     * one explanation.
     */
    public String getExplanation(MouseEvent e) {
        String[] sa=null;
        Component c=(Component)e.getSource();
        if (extra_mch!=null) {
            sa= ExplText.AlgebraTutor[10];
            extra_mch.setNull(); extra_mch=null;
        }
        else if (c instanceof Choice) {
            Choice ch=(Choice)c;
            if (ch==ch_type)
                sa= ExplText.EditText[0];
            else if (ch==ch_size)
                sa= ExplText.EditText[1];
            else if (ch==ch_symb)
                sa= ExplText.EditText[14];
        }
        else if (c instanceof Checkbox) {
            Checkbox chb=(Checkbox)c;
            if (chb==chb_bold)
                sa= ExplText.EditText[2];
            else if (chb==chb_italic)
                sa= ExplText.EditText[3];
            else if (chb==chb_underline)
                sa= ExplText.EditText[4];
            else if (chb==chb_overline)
                sa= ExplText.EditText[5];
            else if (chb==chb_edit)
                sa= ExplText.EditText[6];
            else if (chb==chb_show)
                sa= ExplText.EditText[7];
        }
        else if (c instanceof Button) {
            Button b=(Button)c;
            if (b==colorButton)
                sa= ExplText.EditText[8];
            else if (b==b_help)
                sa= ExplText.EditText[9];
            else if (b==b_uc)
                sa= ExplText.EditText[10];
            else if (b==b_img)
                sa= ExplText.EditText[16];
            else if (b==b_for)
                sa= ExplText.EditText[11];
            else if (b==b_rtf)
                sa= ExplText.EditText[12];
            else for (int i=0; i<bFEC.length; i++)
                if (b==bFEC[i]) {
                    sa= ExplText.EditFormula[i];
                    break;
                }
        }
        else if (c instanceof mButton) {
            mButton b=(mButton)c;
            for (int i=0; i<bSymb.length; i++)
                if (b==bSymb[i])
                    if (i==ixOther)
                        sa= ExplText.EditText[10];
                    else
                        sa= ExplText.EditText[13];
        }
        else if (c instanceof ColorButton) {
            ColorButton cb=(ColorButton)c;
            if (cb==colorButton)
                sa= ExplText.EditText[7];
        }
        else if (c instanceof TextField) {
            if (c==tf)
                sa= ExplText.EditText[15];
        }
        return ExplText.get(sa, Tr.getActiveLanguage());
    }


    /**
     * Applies user changes from the selectors. Edit/show changes switch modes, while font, size
     * and style changes insert a new font at the cursor. An alphabet change rebuilds the symbol
     * row and repaints it.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange()==ItemEvent.SELECTED) {
            if (extra_mch!=null) {
                updateSelectors();
                return;
            }
            if (mch.isHand())
                ;
            else {
                // Only the SELECTED event of the radio pair is handled, so one switch does not run
                // setEditing twice for the pair's deselect event.
                if (e.getSource()==chb_edit || e.getSource()==chb_show) {
                    boolean toedit= chb_edit.getState();
                    setEditing(toedit);
                    EC.requestFocus();
                }
                else if (e.getSource()==ch_type  || e.getSource()==ch_size ||
                         e.getSource()==chb_bold || e.getSource()==chb_italic ||
                         e.getSource()==chb_underline || e.getSource()==chb_overline) {
                    insertTFont();
                    // Focus returns to the canvas only when no segment is marked.
                    if (!EC.segIsMarked())
                        EC.requestFocus();
                }
                else if (e.getSource()==ch_symb) {
                    updateSymbols();
                    paintAll(getGraphics());
                }
            }
        }
        else
        if (!mch.isHand() && (e.getSource()==chb_bold || e.getSource()==chb_italic ||
            e.getSource()==chb_underline || e.getSource()==chb_overline))  {
            insertTFont();
            if (!EC.segIsMarked())
                EC.requestFocus();
        }
        // Resynchronises every control with the cursor after any item event, including the
        // deselection path.
        updateSelectors();
    }


    /**
     * Drag state: index of the pressed symbol or formula button (-1 for none), and whether the
     * mouse moved while pressed.
     */
    private int isymb=-1,ifec=-1,as_in=-1;
    private boolean dragged=false;
    public void mousePressed(MouseEvent e) {
        if (extra_mch!=null)
            return;
        if (mch.isHand())
            ;
        else {
            // Both indices are cleared on each press, so a stale index left by an earlier early
            // return in mouseReleased is discarded.
            ifec=-1; isymb=-1;
            for (int i=0; i<bFEC.length; i++) {
                if (e.getSource()==bFEC[i]) {
                    ifec=i;
                    return;
                }
            }
            for (int i=0; i<bSymb.length; i++) {
                if (e.getSource()==bSymb[i]) {
                    isymb=i;
                    return;
                }
            }
        }
    }

    /**
     * Handles colour editing and the symbol and formula buttons. Releases whose modifiers are
     * exactly the right button are ignored. dragged is reset at the end of every release, even in
     * help mode.
     */
    public void mouseReleased(MouseEvent e) {
        if (extra_mch!=null)
            return;
        if (mch.isHand())
            ;
        else if (e.getModifiers()!=InputEvent.BUTTON3_MASK) {
            // Plain left click edits the text colour; left click with Ctrl edits the background
            // colour. Other modifier combinations skip the colour dialog.
            if (e.getSource()==colorButton && (e.getModifiers()==InputEvent.BUTTON1_MASK || e.getModifiers()==(InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))) {
                // The colour dialog is created on first use and reused afterwards; its labels are
                // refreshed from the translator each time.
                if (ecd==null)
                    ecd=new editColorDialog(pf, "", true, "", "");
                ecd.setTitle(Tr.getTr(26));
                ecd.setLabels(Tr.getTr(85), Tr.getTr(84));
                ecd.setCopyLabels(Tr.getTr(124), Tr.getTr(125));
                ecd.setColorNames(Tr);
                if (e.getModifiers()==InputEvent.BUTTON1_MASK)
                    ecd.setMjaColor(colorButton.getTextColor());
                else
                    ecd.setMjaColor(colorButton.getBackColor());
                ecd.display();
                // The chosen colour is applied to the button and inserted into the canvas only
                // when the dialog reports ok.
                if (ecd.ok) {
                    if (e.getModifiers()==InputEvent.BUTTON1_MASK)
                        colorButton.setTextColor(ecd.getMjaColor());
                    else
                        colorButton.setBackColor(ecd.getMjaColor());
                    EC.insertColors(getColorsFromControls());
                    if (!EC.segIsMarked()) {
                        colorButton.setEnabled(false);
                        EC.requestFocus();
                    }
                }
            }

            // Without a drag, a symbol button inserts its label or, at ixOther, opens the Unicode
            // dialog, and then returns before the reset below.
            if (isymb>=0 || ifec>=0) {
                if (!dragged) {
                    for (int i=0; i<bSymb.length; i++) {
                        if (e.getSource()==bSymb[i]) {
                            if (i==ixOther)
                                openSymbolsDialog(bSymb[ixOther]);
                            else {
                                EC.insertText(bSymb[i].getLabel());
                                EC.requestFocus();
                            }
                            return;
                        }
                    }
                }
                else {
                    // Converts the release point from button to canvas coordinates. For example, a
                    // button at screen (300,40), a release at (15,120) inside it and the canvas at
                    // (100,100) give (215,60).
                    Point bl=null;
                    if (isymb>=0)
                        bl=bSymb[isymb].getLocationOnScreen();
                    else if (ifec>=0)
                        bl=bFEC[ifec].getLocationOnScreen();
                    Point ecl=EC.getLocationOnScreen();
                    int ex=bl.x+e.getX()-ecl.x; int ey=bl.y+e.getY()-ecl.y;
                    // Only drops inside the canvas bounds count. The canvas first handles a press
                    // at that point, and then a dragged symbol other than the "other" button is
                    // inserted there.
                    if (0<=ex && ex<EC.getSize().width && 0<=ey && ey<EC.getSize().height) {
                        EC.doMousePressed(ex, ey);
                        if (isymb>=0 && isymb!=ixOther) {
                            EC.insertText(bSymb[isymb].getLabel());
                            EC.requestFocus();
                        }
                    }
                }

                isymb=-1; ifec=-1;
                setCursor(null);
            }
        }
        dragged=false;
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Moving into the canvas while not dragging refreshes the enabling, restoring buttons disabled
     * after a dialog or colour change.
     */
    public void mouseEntered(MouseEvent e) {
        if (extra_mch!=null)
            return;
        if (mch.isHand())
            ;
        else if (e.getSource()==EC && !dragged)
            updateEnabling();
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Only formula buttons and symbol buttons other than the "other" button can be dragged; the
     * move cursor is reset when the button is released.
     */
    public void mouseDragged(MouseEvent e) {
        if (extra_mch!=null)
            return;
        if (mch.isHand())
            ;
        else if (ifec>=0 || (isymb>=0 && isymb!=ixOther)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            dragged=true;
        }
    }


}
