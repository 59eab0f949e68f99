/*
 * Runs a drag-and-drop crossword over the "Main" panel, where each card holds a "Crossword"
 * container of cells and a "Letters" container of tiles. start registers this object as
 * mouse-motion listener on every media of both containers and reads the "verify" and "check"
 * options. mousePressed on a Letters media stores it in draggingmedia, and mouseReleased copies
 * its text and image onto the Crossword cell under the pointer. panelAction then handles the
 * clear, clearAll, check and verify actions, gating check and verify through canVerifyByOption.
 * The static tables at the end describe parameters and actions for writeParamsAndExtraActions.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.mColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;

public class Crossword extends MInteraction {

    /**
     * Name of this interaction.
     */
    private final static String interactionName = "Crossword";

    /**
     * Cached properties of this interaction.
     */
    private static Properties prop;

    // possible behaviour with the VERIFY and CHECK buttons
    private final static int anyTime = 0; // card can be verified immediately
    private final static int atEnd = 1; // card can be verified at end


    /**
     * Indexed by the anyTime and atEnd constants, so verifyName[atEnd] is "atEnd"; start compares
     * option values against these entries, and the same array serves as the list of allowed values
     * for both parameters.
     */
    private final static String[] verifyName = {"anyTime", "atEnd"};
    /**
     * Both are set in start and keep their int default of 0 (anyTime) if start returns early
     * because no "Main" panel exists.
     */
    private int verifyType, checkType;

    /**
     * Non-null only between a mousePressed on a Letters media and the next mouseReleased; while it
     * is set, enter and exit events are not passed to the superclass.
     */
    private MMedia draggingmedia; // one media can be dragged at the same time

    private final static String CrosswordTemplate = "crossword";

    @Override
    public String toString() {
        return super.toString() +
                "\n" +
                "the crossword interaction";
    }

    /**
     * do what has to be done to start the interaction
     */
    @Override
    public void start() {
        // Without a "Main" panel an MOkBox is shown and start returns before any listener is added
        // or option is read.
        MPanel MP = M.findMPanel("Main");
        if (MP == null) {
            MOkBox cax = new MOkBox(MR, parent, "Main Panel", false, true);
            cax.show();
            return;
        }
        // The score frame variable is set to -1 only when CH is non-null.
        if (CH != null) CH.setFrameVariable("score", -1);
        int numOfCards = M.findMPanel("Main").numberOfCards();
        MPanel mmp = M.findMPanel("Main");
        for (int h = 0; h < numOfCards; h++) {
            MCard mma = mmp.getCard(h);
            // Each card is expected to contain both named containers, because the returned
            // containers are used without a null check.
            MContainer crosswordcontainer = mma.getMContainer("Crossword");
            MContainer letterscontainer = mma.getMContainer("Letters");

            Enumeration ennA = crosswordcontainer.getMedia();
            Enumeration ennO = letterscontainer.getMedia();
            while (ennA.hasMoreElements()) {
                MMedia mmA = (MMedia) ennA.nextElement();
                mmA.addMouseMotionListener(this);
            }
            while (ennO.hasMoreElements()) {
                MMedia mmo = (MMedia) ennO.nextElement();
                mmo.addMouseMotionListener(this);
            }
        }
        // Only an exact, case-sensitive "atEnd" switches the option; any other value leaves
        // anyTime.
        this.verifyType = anyTime;
        String value = M.getParamValue("verify");
        if (value.equals(Crossword.verifyName[atEnd])) verifyType = atEnd;
        this.checkType = anyTime;
        value = M.getParamValue("check");
        if (value.equals(Crossword.verifyName[atEnd])) checkType = atEnd;
    }

    /**
     * do what has to be done to stop the interaction
     */
    @Override
    public void stop() {/*do nothing*/}


    /**
     * Set language of contained objects, except the crossword and letters media.
     *
     * @param value
     */

    protected void setLang(String value) {
        // Every media whose name matches "Crossword" or "Letters" under hasTheName is skipped, and
        // all other media get resetLang.
        Enumeration e = M.allMedia();
        while (e.hasMoreElements()) {
            MMedia m = (MMedia) (e.nextElement());
            if (hasTheName(m, "Crossword")) continue;
            if (hasTheName(m, "Letters")) continue;
            m.resetLang();
        }
    }

    /**
     * A card counts as filled when every crossword cell either has the value "nogap" or holds text
     * that is not blank after trimming; a gap containing only " " makes this return false at that
     * cell.
     */
    private boolean canVerifyCard(int nc) {
        MPanel MP = M.findMPanel("Main");
        MCard ma = MP.getCard(nc);
        MContainer mcon = ma.getMContainer("Crossword");
        Enumeration en2 = mcon.getMedia();
        while (en2.hasMoreElements()) {
            MMedia mm = (MMedia) en2.nextElement();
            if ((!mm.getValue().equals("nogap") &&
                    !(mm.getText().trim().length() > 0)))
                return false;
        }
        return true;
    }

    /**
     * Only atEnd with more than one card checks fill state. It walks the cards in order, shows the
     * verification message at the first unfilled card and returns false. anyTime, or a single
     * card, always returns true without checking.
     */
    private boolean canVerifyByOption(int option) {
        MPanel MP = M.findMPanel("Main");
        if (option == atEnd && MP.numberOfCards() > 1) {
            boolean can = true;
            for (int i = 0; i < MP.numberOfCards(); i++) {
                if (!canVerifyCard(i)) {
                    showVerificationMessage(true);
                    return false;
                }
            }
            return true;
        } else return true;
    }


    /**
     * Tells whether the button is enabled
     *
     * @param boton
     * @return boolean
     */
    private boolean isEnabled(JButton boton) {
        return boton.isEnabled();
    }

    /**
     * Verify if the button is dragable
     *
     * @param boton
     * @return boolean
     */
    private boolean isDragable(JButton boton) {
        // True only when the media that owns the button belongs to the container named "Letters";
        // the button's parent is cast to MMedia.
        MContainer mcbo = ((MMedia) boton.getParent()).getContainer();
        if (mcbo.getName().equals("Letters")) return true;
        return false;
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent ev) {
        // Hover effects are suppressed while a letter is being dragged.
        if (draggingmedia == null) super.mouseEntered(ev);
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent ev) {
        if (draggingmedia == null) super.mouseExited(ev);
    }

    @Override
    public void mousePressed(java.awt.event.MouseEvent ev) {
        // The superclass always sees the press first; a drag starts only outside tutor mode.
        super.mousePressed(ev);
        // capture events only when not in tutor mode
        if (!MR.tutorMode) {
            // Finds the nearest MMedia ancestor of the pressed component, so a press on a child
            // component still resolves to its media.
            Component acm = MResource.getAncestor("com.daldalor.lib.gui.MMedia", ev.getComponent());
            if (acm != null) {
                MMedia mm = (MMedia) acm;
                if (mm != null)
                    if (hasTheName(mm, "Letters")) {
                        draggingmedia = mm;
                        // The dragged media supplies its own cursor, which mouseReleased restores
                        // to the default.
                        draggingmedia.setCursor(mm.createCursor());
                    }
            }
        } // end if tutorMode
    }

    @Override
    public void mouseReleased(java.awt.event.MouseEvent ev) {
        super.mouseReleased(ev);
        if (draggingmedia == null) ; // this is to prevent nullPointerEcxeptions
        else {
            draggingmedia.setCursor(null); // reset default cursor

            // Converts the event position to screen coordinates: a component at screen (100,200)
            // with the event at (5,7) gives (105,207), which is then matched against the Crossword
            // media.
            Point p = ev.getComponent().getLocationOnScreen();
            p.x += ev.getX();
            p.y += ev.getY();
            MMedia mediaundermouse = getMediaUnderMouse("Crossword", p, new Point(16, 16));
            // A drop on nothing or on a "nogap" cell changes nothing; otherwise the cell takes
            // both the letter's text and its image and is reset.
            if (mediaundermouse != null && !(mediaundermouse.getValue().equals("nogap"))) {
                mediaundermouse.setText(draggingmedia.getText());
                mediaundermouse.setImageSource(draggingmedia.getImageSource());
                mediaundermouse.reset();
                int t = M.findMPanel("Main").getActiveCardNumber();
                MContainer c = ((MCard) (M.findMPanel("Main").getActiveCard())).getMContainer("Crossword");
                c.allMedia();
            }
        }
        // Cleared in every case, so each drag needs a new press on a Letters media.
        draggingmedia = null;
    }

    public void containerAction(MPanel mp, String containerName, String action, String value) {
        // nothing to do
    }

    /**
     * Manages the clear, clearAll, check and verify actions on the panel.
     *
     * @param mp
     * @param action
     * @param value
     */
    public void panelAction(MPanel mp, String action, String value) {
        // In tutor mode every panel action is ignored.
        if (!MR.tutorMode) { // capture events only when not in tutor mode
            int ndcards = M.findMPanel("Main").numberOfCards();
            // first case : reset all crossword content
            if (action.equals("clear") || action.equals("clearAll")) {
                MMedia mm;
                Enumeration en2;
                MCard ma;
                MContainer mcon;
                // "clear" touches only the active card; "clearAll" walks every card and first
                // re-enables the "check" media if it exists.
                if (action.equals("clear")) {
                    ma = mp.getActiveCard();
                    mcon = ma.getMContainer("Crossword");
                    en2 = mcon.getMedia();
                    while (en2.hasMoreElements()) {
                        mm = (MMedia) en2.nextElement();
                        mm.setEnabled(true);
                        // "nogap" cells keep their text and colour but are still enabled and reset
                        // like the other cells.
                        if (!mm.getValue().equals("nogap")) {
                            mm.setForeground(Color.black);
                            mm.setText("");
                        }
                        mm.reset();
                    }
                } else if (action.equals("clearAll")) {
                    MMedia mv;
                    if ((mv = M.getMMedia("check")) != null)
                        mv.setEnabled(true);
                    for (int i = 0; i < ndcards; i++) {
                        ma = mp.getCard(i);
                        mcon = ma.getMContainer("Crossword");
                        en2 = mcon.getMedia();
                        while (en2.hasMoreElements()) {
                            mm = (MMedia) en2.nextElement();
                            mm.setEnabled(true);
                            if (!mm.getValue().equals("nogap")) {
                                mm.setForeground(Color.black);
                                mm.setText("");
                            }
                            mm.reset();
                        }
                    }
                }
                // Runs after both clear variants, once all cells have been emptied.
                resetAllMediaText(M);
            } else if (action.equals("check")) {
                // check only when the cards required by the option are filled
                if (canVerifyByOption(checkType)) {
                    MMedia mm;
                    Enumeration en2;
                    MCard ma;
                    MContainer mcon;
                    int nc0, ncf;
                    nc0 = 0;
                    ncf = ndcards - 1;
                    // anyTime limits the loop to the active card and atEnd spans all cards: with 3
                    // cards atEnd gives i = 0..2, while anyTime with active card 1 gives i = 1..1.
                    if (checkType == Crossword.anyTime) {
                        nc0 = mp.getActiveCardNumber();
                        ncf = nc0;
                    }
                    for (int i = nc0; i <= ncf; i++) {
                        ma = mp.getCard(i);
                        mcon = ma.getMContainer("Crossword");
                        en2 = mcon.getMedia();
                        while (en2.hasMoreElements()) {
                            mm = (MMedia) en2.nextElement();
                            if (!mm.getValue().equals("nogap")) {
                                // Answers are compared to each cell's value exactly and
                                // case-sensitively. Correct cells turn blue; a wrong cell gets an
                                // empty label, so the correct answer is not revealed.
                                if (mm.getText().equals(mm.getValue())) {
                                    mm.setForeground(Color.blue);
                                } else mm.setLabel("");
                            }
                            mm.reset();
                        }
                    }
                }
            } else if (action.equals("verify")) {
                // verify only when the cards required by the option are filled
                if (canVerifyByOption(verifyType)) {
                    MMedia mm;
                    Enumeration en2;
                    MCard ma;
                    MContainer mcon;
                    int nc0, ncf;
                    nc0 = 0;
                    ncf = ndcards - 1;
                    if (verifyType == Crossword.anyTime) {
                        nc0 = mp.getActiveCardNumber();
                        ncf = nc0;
                    }
                    for (int i = nc0; i <= ncf; i++) {
                        ma = mp.getCard(i);
                        mcon = ma.getMContainer("Crossword");
                        en2 = mcon.getMedia();
                        while (en2.hasMoreElements()) {
                            mm = (MMedia) en2.nextElement();
                            if (!mm.getValue().equals("nogap")) {
                                // Unlike check, a wrong cell is overwritten with its correct value
                                // and painted wrongRed, while correct cells get correctBlue.
                                if (mm.getText().equals(mm.getValue())) {
                                    mm.setForeground(mColor.correctBlue);
                                } else {
                                    mm.setText(mm.getValue());
                                    mm.setForeground(mColor.wrongRed);
                                }
                            }
                            mm.reset();
                        }
                    }
                }
            }

        }//end if !tutormode
    }

    /**
     * Every media action is forwarded to panelAction with the same action and value.
     * containerAction follows only when containerName is non-empty, and nothing happens when mp is
     * null.
     */
    public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value) {
        if (mp != null) {
            panelAction(mp, action, value);
            if ((containerName != null) && (containerName.length() > 0)) {
                containerAction(mp, containerName, action, value);
            }
        }
    }


    /**
     * Description text passed to writeParamsAndExtraActions.
     */
    static String Explanation() {
        return
                "This interaction is a crossword.\n" +
                        "You write each character and the text with definitions.\n";
    }


    /**
     * Get  properties of this interaction
     *
     * @return Propiedades
     */
    @Override
    Properties getInteractionProp() {
        // Loaded on first call and kept in a static field, so all instances share one Properties
        // object.
        if (prop == null)
            prop = (Properties) MR.readPropertiesFile("language/properties.zip", "Crossword");
        return prop;
    }


    /**
     * Get the related templates (it may be more than one)
     * that will be used to make the program.
     *
     * @return String[]
     */
    @Override
    public String[] getTemplates() {
        return new String[]{CrosswordTemplate};
    }

    /**
     * params, paramFunctions, defaultparams and paramPossibles are parallel arrays: index 0 is
     * "verify" and index 1 is "check".
     */
    private final static String[] params = {"verify", "check"};
    private final static String[] paramFunctions = {
            "The purpose of the parameter \"verify\" is to set whether\n" +
                    "the VERIFY button should be active as soon as a card has been\n" +
                    "completed or after all cards have been completed.",
            "The purpose of the parameter \"check\" is to set whether\n" +
                    "the CHECK button should be active as soon as a card has been\n" +
                    "completed or after all cards have been completed."
    };
    /**
     * Each row holds a parameter name, one of its values and the meaning of that value.
     */
    private final static String[][] paramMeanings = {
            {"verify", Crossword.verifyName[atEnd],
                    "The meaning of the value \"" + Crossword.verifyName[atEnd] + "\" in the parameter \"verify\"" + "\n" +
                            "is that the VERIFY button is set to be active only after all cards" + "\n" +
                            "have been completed."},
            {"verify", Crossword.verifyName[anyTime],
                    "The meaning of the value \"" + Crossword.verifyName[anyTime] + "\" in the parameter \"verify\"" + "\n" +
                            "is that the VERIFY button is set to be active anytime the active card" + "\n" +
                            "has been completed."},
            {"check", Crossword.verifyName[atEnd],
                    "The meaning of the value \"" + Crossword.verifyName[atEnd] + "\" in the parameter \"check\"" + "\n" +
                            "is that the CHECK button is set to be active only after all cards" + "\n" +
                            "have been completed."},
            {"check", Crossword.verifyName[anyTime],
                    "The meaning of the value \"" + Crossword.verifyName[anyTime] + "\" in the parameter \"check\"" + "\n" +
                            "is that the CHECK button is set to be active anytime the active card" + "\n" +
                            "has been completed."}
    };
    /**
     * Both defaults are anyTime, which matches the fallback start uses for unrecognised values.
     */
    private static String[] defaultparams = new String[]{verifyName[anyTime], verifyName[anyTime]};
    private final static String[][] paramPossibles =
            {verifyName, verifyName};

    /**
     * Matches parameter names case-insensitively, unlike start, which reads "verify" and "check"
     * by their exact names, and returns -1 for an unknown name.
     */
    private int numParam(String name) {
        for (int i = 0; i < params.length; i++)
            if (params[i].equalsIgnoreCase(name)) return i;
        return -1;
    }

    /**
     * Get the possible values of a parameter
     *
     * @param name
     * @return String[]
     */
    public String[] getPossibleValues(String name) {
        // An unknown parameter yields an empty array rather than null.
        int n = numParam(name);
        if (n >= 0) return paramPossibles[n];
        return new String[0];
    }

    /**
     * Get the key words of this interaction
     *
     * @return String[]
     */
    public String[] keyWords() {
        // Fixed list of nine entries, including both option values taken from verifyName.
        String[] kw = new String[9];
        kw[0] = "verify";
        kw[1] = "check";
        kw[2] = "clear";
        kw[3] = "clearall";
        kw[4] = "prev";
        kw[5] = "next";
        kw[6] = "Main.cardNumber";
        kw[7] = verifyName[atEnd];
        kw[8] = verifyName[anyTime];
        return kw;
    }

    /**
     * Actions and description
     */
    private final static String[] extraActions = {"clear", "clearAll", "check", "verify"};
    /**
     * Parallel to extraActions, one description per action in the same order.
     */
    private final static String[] extraActionsDescription = {
            " Clear the current card",
            " Clear all the cards",
            " Check the given answers\n" +
                    "not telling the correct ones",
            " Verify the given answers\n" +
                    "telling the correct ones"
    };
    /**
     * Parallel to extraActions; the clear actions take no value, and check and verify list the two
     * option values.
     */
    private final static String[] extraValuesDescription = {
            "", // no values for clear
            "", // no values for clearAll
            "anyTime: the user can verify each card \n" +
                    "atEnd: only whe all cards are finished.",
            "anyTime: the user can verify each card \n" +
                    "atEnd: only whe all cards are finished."
    };


    /**
     * Each of these getters returns the static array itself, not a copy, so all callers share one
     * instance.
     */
    String[] extraActions() {
        return extraActions;
    }

    String[] extraActionsDescription() {
        return extraActionsDescription;
    }

    String[] extraValuesDescription() {
        return extraValuesDescription;
    }


    /**
     * Get parameters of this interaction
     *
     * @return String[]
     */

    public String[] getParameters() {
        // Returns the shared static params array itself.
        return params;
    }

    /**
     * Get the description of the functions of the parameters of this interaction
     *
     * @return String[]
     */
    public String[] getParamFunctions() {
        return paramFunctions;
    }

    /**
     * Get explaination of the parameters of this interaction
     *
     * @return String[][]
     */
    public String[][] getParamMeanings() {
        return paramMeanings;
    }

    /**
     * Get the default values of the parameters
     *
     * @return String[]
     */
    public String[] getDefaultParameters() {
        return defaultparams;
    }

    public static void writeParamsAndExtraActions() {
        // Passes every static table in the order the inherited static method expects, with the
        // class name and Explanation() first.
        writeParamsAndExtraActions(interactionName, Crossword.Explanation(), params, paramFunctions, defaultparams, paramPossibles, paramMeanings, extraActions, extraActionsDescription, extraValuesDescription);
    }

}// end Crossword
