/*
 * Builds a card: a display component that owns three ordered child lists (containers, panels and
 * media) and keeps each one in step with its Swing children. Painting, flushing, resetting,
 * visibility and layout calls fan out over containers, then panels, then media. Lookups check the
 * direct children first and then ask nested children, and the first match wins. Each card also
 * holds one auto-action string per AA_ index, of the form action(value), which it parses and hands
 * to MInteraction. writeXML writes containers as BOUNDS elements, then writes media and panels.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.util.MStringWriter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MCard extends MDisplay {

    /**
     * Type tags used in AA_type; the AA_type array below uses only the event tag.
     */
    public static final int AA_GeneralType = 0;
    public static final int AA_EventType = 1;


    /**
     * Indices into AA_name, AA_type and AA_value, which must stay aligned with the array order;
     * for example, AA_onError = 3 selects "onError".
     */
    public static final int AA_onShow = 0;
    public static final int AA_onAllCorrect = 1;
    public static final int AA_onAllCorrectVerify = 2;
    public static final int AA_onError = 3;
    public static final int AA_onErrorVerify = 4;
    public static final int AA_onVerifyTimes0 = 5;
    public static final int AA_onVerify = 6;
    public static final int AA_onNoCardsLeft = 7;

    /**
     * Slot names; the length of this array sets the size of AA_value in the resource constructor
     * and in AA_def.
     */
    public static final String[] AA_name = new String[]{
            "onShow",
            "onAllCorrect",
            "onAllCorrectVerify",
            "onError",
            "onErrorVerify",
            "onVerifyTimes0",
            "onVerify",
            "onNoCardsLeft"
    };
    /**
     * Runs parallel to AA_name with one tag per slot, and all eight slots are event type.
     */
    public static final int[] AA_type = new int[]{
            AA_EventType,
            AA_EventType,
            AA_EventType,
            AA_EventType,
            AA_EventType,
            AA_EventType,
            AA_EventType,
            AA_EventType
    };

    /**
     * Panel that shows this card; when it is null, isActive returns true and resetBounds skips
     * sizing the card itself.
     */
    public MPanel parentPanel;
    public Daldalor M;

    /**
     * One auto-action string per AA_ index; flush(true) sets it to null, and the getters then
     * throw NullPointerException until it is replaced.
     */
    public String[] AA_value;

    /**
     * Each element of these lists is also a Swing child of the card, and the list order sets the
     * order of the fan-out calls and of the XML output.
     */
    protected Vector container;
    protected Vector media;
    protected Vector panel;

    /**
     * Entries of a new String array start as null, so each slot must be set before
     * getAutoActionValue or executeAutoAction trims it.
     */
    MCard(MResource MR) {
        super(MR);
        AA_value = new String[AA_name.length];
        container = new Vector();
        media = new Vector();
        panel = new Vector();
    }

    /**
     * Stores the Daldalor instance that setAdaptedBounds and executeAutoAction read; aa replaces
     * the fresh array outright, so it needs at least AA_name.length entries, and later writes go
     * into the caller's array.
     */
    public MCard(Daldalor M, MAppearance ap, String id, String name, String[] aa) {
        this(M.MR);
        this.M = M;
        this.setMAppearance(ap);
        setID(id);
        setName(name);
        AA_value = aa;
    }

    /**
     * Accepts only media and panels; any other type returns before add, so it is neither listed
     * nor shown. Each accepted child is detached from any container and points back to this card.
     */
    public void addNext(MDisplay c) {
        if (c instanceof MMedia) {
            MMedia mm = (MMedia) c;
            mm.setContainer(null);
            mm.parentCard = this;
            media.addElement(c);
        } else if (c instanceof MPanel) {
            MPanel mp = (MPanel) c;
            mp.container = null;
            mp.parentCard = this;
            // Inside DVE the panel gets a coloured 5-pixel line border, and outside DVE an empty
            // border of the same width, so the content area is the same size in both modes.
            if (MR.inDVE) {
                mp.setBorder(new LineBorder(mp.getMAppearance().BORDERCOLOR, 5));
            } else {
                mp.setBorder(new EmptyBorder(5, 5, 5, 5));
            }
            panel.addElement(c);
        } else
            return;
        add(c);
    }

    /**
     * Runs after every paint; it walks containers, then panels, then media.
     */
    void showExtra() {
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MC.showExtra();
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            mp.showExtra();
        }
        for (int i = 0; i < media.size(); i++) {
            MMedia mm = (MMedia) media.elementAt(i);
            mm.showExtra();
        }
    }


    /**
     * Flushes the children first, drops the auto-action strings only when flushbg is true, then
     * lets the superclass flush.
     */
    @Override
    public void flush(boolean flushbg) {
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MC.flush(flushbg);
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            mp.flush(flushbg);
        }
        for (int i = 0; i < media.size(); i++) {
            MMedia mm = (MMedia) media.elementAt(i);
            mm.flush(flushbg);
        }
        if (flushbg)
            AA_value = null;
        super.flush(flushbg);
    }

    /**
     * Resets the children in the same order as showExtra before the superclass reset.
     */
    @Override
    public void reset() {
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MC.reset();
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            mp.reset();
        }
        for (int i = 0; i < media.size(); i++) {
            MMedia mm = (MMedia) media.elementAt(i);
            mm.reset();
        }
        super.reset();
    }

    /**
     * The check compares references: the card counts as active only if it is the exact instance
     * its parent reports as active, or if it has no parent.
     */
    boolean isActive () {
        if(parentPanel==null) {
            return true;
        }
        else if( parentPanel.getActiveCard()==this) {
                return true;
        }
        else {
            return false;
        }
    }

    public int getContainerCount() {
        return container.size();
    }

    /**
     * The index accessors return null instead of throwing when the index is out of range, for
     * example getMContainer(-1) or getMContainer(getContainerCount()).
     */
    public MContainer getMContainer(int i) {
        if (i < 0 || i >= container.size())
            return null;
        return (MContainer) container.elementAt(i);
    }

    public int getMMediaCount() {
        return media.size();
    }

    public MMedia getMMedia(int i) {
        if (i < 0 || i >= media.size())
            return null;
        return (MMedia) media.elementAt(i);
    }

    public int getMPanelCount() {
        return panel.size();
    }

    public MPanel getMPanel(int i) {
        if (i < 0 || i >= panel.size())
            return null;
        return (MPanel) panel.elementAt(i);
    }

    /**
     * Matches by ID among the direct containers first, then asks each direct panel in order.
     * Direct media are not containers, so they are not searched.
     */
    public MContainer getMContainer(String id) {
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            if (MC.getID().equals(id))
                return MC;
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            MContainer MC = mp.getMContainer(id);
            if (MC != null)
                return MC;
        }

        return null;
    }

    /**
     * Passes the same flag to every direct child, in the same order as showExtra.
     */
    void setEmbeddedVisibility(boolean b) {
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MC.setEmbeddedVisibility(b);
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            mp.setEmbeddedVisibility(b);
        }
        for (int i = 0; i < media.size(); i++) {
            MMedia mm = (MMedia) media.elementAt(i);
            mm.setEmbeddedVisibility(b);
        }
    }

    /**
     * Fills the parent minus a 5-pixel margin on each side; a 400x300 parent gives bounds
     * (5,5,390,290). Containers lay themselves out, while panels and media are placed from their
     * stored X, Y, W and H.
     */
    public void resetBounds(boolean randomize) {
        if (this.parentPanel != null) {
            setBounds(5, 5, parentPanel.getSize().width - 10, parentPanel.getSize().height - 10);
        }
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MC.resetBounds(randomize);
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            setAdaptedBounds(mp, mp.X(), mp.Y(), mp.W(), mp.H(), randomize);
        }
        for (int i = 0; i < media.size(); i++) {
            MMedia mm = (MMedia) media.elementAt(i);
            setAdaptedBounds(mm, mm.X(), mm.Y(), mm.W(), mm.H(), randomize);
        }
    }

    /**
     * Outside DVE with fitScreen set, scales the design coordinates by the current Daldalor size
     * over M.screenSize, multiplying before dividing in integers. For example, x=100 with a
     * current width of 1200 and a design width of 800 gives 100*1200/800 = 150. In any other case
     * the stored values are used unchanged.
     */
    private void setAdaptedBounds(JComponent jc, int xx, int yy, int ww, int hh, boolean rand) {
        // The DVE test short-circuits before M is read, so outside DVE this card needs M set.
        if (!MR.inDVE && M.fitScreen) {
            Dimension pScrSz = M.getSize();
            jc.setBounds(xx * pScrSz.width / M.screenSize.width, yy * pScrSz.height / M.screenSize.height, ww * pScrSz.width / M.screenSize.width, hh * pScrSz.height / M.screenSize.height);
        } else
            jc.setBounds(xx, yy, ww, hh);
        // After placing the child, asks it to lay out its own content; only panels receive the
        // randomize flag.
        if (jc instanceof MMedia) {
            MMedia m = (MMedia) jc;
            m.resetBounds();
        } else
        if (jc instanceof MPanel) {
            MPanel mp = (MPanel) jc;
            mp.resetBounds(rand);
        }
    }


    /**
     * Sums only what the direct containers report; direct panels and media add nothing, and
     * getMediaCount below follows the same rule.
     */
    public int getPanelCount() {
        int count = 0;
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            count += MC.getPanelCount();
        }
        return count;
    }

    public int getMediaCount() {
        int count = 0;
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            count += MC.getMediaCount();
        }
        return count;
    }

    public MPanel getParentPanel() {
        return this.parentPanel;
    }

    /**
     * With tofront, the container goes to index 0 in both the Swing child order and the container
     * list, which keeps the two aligned; in Swing, index 0 is painted on top. The container also
     * takes the card's background.
     */
    public void addContainer(MContainer MC, boolean tofront) {
        if (tofront)
        {
            add(MC, 0);
            container.insertElementAt(MC, 0);
        } else {
            add(MC);
            container.addElement(MC);
        }
        MC.setParentCard(this);
        MC.setBackground(getBackground());
        // The Daldalor top-level card never gets the coloured DVE border. Everyone else gets a
        // 5-pixel border either way, so sizes match in and out of DVE.
        if (MR.inDVE && !(this instanceof Daldalor)) {
            MC.setBorder(new LineBorder(MC.getMAppearance().BORDERCOLOR, 5));
        } else {
            MC.setBorder(new EmptyBorder(5, 5, 5, 5));
        }
    }

    /**
     * Does the same as the media branch of addNext without the type check, and returns its
     * argument.
     */
    public MMedia addMedia(MMedia mm) {
        this.add(mm);
        media.addElement(mm);
        mm.parentCard = this;
        mm.setContainer(null);
        return mm;
    }

    /**
     * Unlike addNext, leaves the panel's border unchanged.
     */
    public void addPanel(MPanel mp) {
        this.add(mp);
        panel.addElement(mp);
        mp.parentCard = this;
        mp.container = null;
    }

    /**
     * The first instanceof that matches decides which list loses the element; it is then removed
     * from the Swing children whatever its type.
     */
    public void removeComponent(MDisplay md) {
        if (md instanceof MMedia)
            media.removeElement(md);
        else if (md instanceof MPanel)
            panel.removeElement(md);
        else if (md instanceof MContainer)
            container.removeElement(md);
        this.remove(md);
    }

    /**
     * Prefers the first direct panel; otherwise takes index 0 from the first container that has a
     * panel there.
     */
    public MPanel getFirstPanel() {
        if (panel.size() > 0)
            return (MPanel) panel.elementAt(0);
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MPanel MP = MC.getMPanel(0);
            if (MP != null)
                return MP;
        }
        return null;
    }

    /**
     * Depth-first: each direct panel is checked by ID, then its own nested panels, before the next
     * direct panel; containers are searched only after all direct panels.
     */
    public MPanel getMPanel(String arg) {

        for (int i = 0; i < panel.size(); i++) {
            MPanel ppi = (MPanel) panel.elementAt(i);
            if (ppi.getID().equals(arg))
                return ppi;
            else
            {
                ppi = ppi.getMPanel(arg);
                if (ppi!=null)
                    return ppi;
            }
        }

        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MPanel mp = MC.getMPanel(arg);
            if (mp != null)
                return mp;
        }
        return null;
    }

    /**
     * Checks direct media by ID, then asks the containers; media inside direct panels are reached
     * by findMMedia through allMedia.
     */
    public MMedia getMMedia(String arg) {
        for (int i = 0; i < media.size(); i++) {
            MMedia p = (MMedia) media.elementAt(i);
            if (p.getID().equals(arg)) {
                return p;
            }
        }
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            MMedia mm = MC.getMMedia(arg);
            if (mm != null)
                return mm;
        }
        return null;
    }


    // From here and On, to bring to Front from parent Component

    public boolean mediaToFront(MMedia mm) {
        // Passes the media list; the container pair below passes the container list to the same
        // helpers.
        return objectToFront(media, mm);
    }

    public boolean mediaToBack(MMedia mm) {
        return objectToBack(media, mm);
    }

    public boolean containerToFront(MContainer mc) {
        return objectToFront(container, mc);
    }

    public boolean containerToBack(MContainer mc) {
        return objectToBack(container, mc);
    }

    /**
     * Builds a new vector each call (media from the containers, then from the panels, then direct
     * media), so later changes to the children do not alter the returned enumeration.
     */
    public Enumeration allMedia() {
        Vector am = new Vector();
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            Enumeration me = MC.allMedia();
            while (me.hasMoreElements())
                am.addElement(me.nextElement());
        }
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            Enumeration me = mp.allMedia();
            while (me.hasMoreElements())
                am.addElement(me.nextElement());
        }
        for (int i = 0; i < media.size(); i++)
            am.addElement((MMedia) media.elementAt(i));
        return am.elements();
    }

    /**
     * Matches by name rather than ID, and returns the first hit in allMedia order.
     */
    public MMedia findMMedia(String mname) {
        for (Enumeration e = allMedia(); e.hasMoreElements(); ) {
            MMedia mm = (MMedia) e.nextElement();
            if (mm.getName().equals(mname))
                return mm;
        }
        return null;
    }

    /**
     * Collects nested panels from each direct panel, then from each container, then appends the
     * direct panels themselves.
     */
    public Enumeration allPanel() {
        Vector am = new Vector();
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            Enumeration me = mp.allPanel();
            while (me.hasMoreElements())
                am.addElement(me.nextElement());
        }
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            Enumeration me = MC.allPanel();
            while (me.hasMoreElements())
                am.addElement(me.nextElement());
        }
        
        for (int i = 0; i < panel.size(); i++)
            am.addElement((MPanel) panel.elementAt(i));
        return am.elements();
    }

    
    /**
     * Takes what each container reports as active, then adds every direct panel without checking
     * it.
     */
    public Enumeration activePanels() {
        Vector am = new Vector();
        for (int i = 0; i < container.size(); i++) {
            MContainer MC = (MContainer) container.elementAt(i);
            Enumeration me = MC.activePanels();
            while (me.hasMoreElements())
                am.addElement(me.nextElement());
        }
        for (int i = 0; i < panel.size(); i++) {
            am.addElement((MPanel) panel.elementAt(i));
        }
        return am.elements();
    }
    

    /**
     * Matches by name in allPanel order and skips panels whose name is null.
     */
    public MPanel findMPanel(String pname) {
        for (Enumeration e = allPanel(); e.hasMoreElements(); ) {
            MPanel mp = (MPanel) e.nextElement();
            if (mp.getName() != null && mp.getName().equals(pname))
                return mp;
        }
        return null;
    }

    /**
     * Direct containers fill the array first, then those reported by each direct panel; 2 direct
     * containers and 3 from panels give length 5, with the panels' containers at indices 2 to 4.
     */
    public MContainer[] getContainers() {
        Vector vc = new Vector();
        for (int i = 0; i < panel.size(); i++) {
            MPanel mp = (MPanel) panel.elementAt(i);
            Vector mpv = mp.getContainers();
            for (int j = 0; j < mpv.size(); j++)
                vc.addElement((MContainer) mpv.elementAt(j));
        }
        MContainer c[] = new MContainer[container.size() + vc.size()];
        for (int i = 0; i < container.size(); i++)
            c[i] = (MContainer) container.elementAt(i);
        for (int i = 0; i < vc.size(); i++)
            c[i + container.size()] = (MContainer) vc.elementAt(i);
        return c;
    }

    /**
     * A negative index from Langix means the language is unknown, so nothing changes; otherwise
     * the language becomes active and every media from allMedia reloads its language.
     */
    public void setLang(String lang) {
        if (MMedia.Langix(MR, lang) < 0)
            return;
        MR.setActiveLang(lang);
        for (Enumeration e = allMedia(); e.hasMoreElements(); ) {
            MMedia m = (MMedia) e.nextElement();
            m.resetLang();
        }
    }

    /**
     * Every slot is an empty string, which trims to length 0 and so reports no event and executes
     * nothing.
     */
    public static String[] AA_def() {
        String[] naa = new String[AA_name.length];
        for (int i = 0; i < naa.length; i++)
            naa[i] = "";
        return naa;
    }

    /**
     * There is no bounds check, so an index at or past AA_value.length throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getAutoActionAttributeValue(int ix) {
        return AA_value[ix];
    }

    public void setAutoActionAttributeValue(int ix, String value) {
        AA_value[ix] = value;
    }

    /**
     * Returns the parsed argument. "goto(card2)" gives p=4, action "goto" and returns "card2";
     * "goto" gives p=-1 and returns ""; "goto(card2" clears the action and returns null; "(x)" has
     * p=0, keeps the whole text as the action and returns "".
     */
    public String getAutoActionValue(int option) {
        String av = getAutoActionAttributeValue(option).trim();
        if (av.length() > 0) {
            String action = av;
            String value = "";
            int p = av.indexOf("(");
            if (p > 0) {
                if (av.endsWith(")")) {
                    action = av.substring(0, p);
                    value = av.substring(p + 1, av.length() - 1);
                }
                else
                    action = "";
            }

            if (action.length()>0) {
                return value;
            } else
                return null; // No Event
        }
        return null; // No Event
    }
    
    /**
     * Passes null so that the value parsed from the slot is kept.
     */
    public boolean executeAutoAction(int option) {
        return executeAutoAction(option,null);
    }
    
    /**
     * Parses the slot exactly as getAutoActionValue does; a non-null specialValue, even an empty
     * one, replaces the parsed argument. Returns false for an empty or malformed slot, otherwise
     * whatever executeAction reports.
     */
    public boolean executeAutoAction(int option, String specialValue) {
        
        String av = getAutoActionAttributeValue(option).trim();
        if (av.length() > 0) {
            String action = av;
            String value = "";
            int p = av.indexOf("(");
            if (p > 0) {
                if (av.endsWith(")")) {
                    action = av.substring(0, p);
                    value = av.substring(p + 1, av.length() - 1);
                }
                else
                    action = "";
            }
            if (action.length()>0) {
                if(specialValue!=null)
                    value=specialValue;
                // Reads M.parent and M.MI, so the card must have been built with a Daldalor.
                boolean eA=MInteraction.executeAction(false, M.parent, M.MI, null, M, null, action, value);
                return eA;
            } 
        }
        return false; // No execution
    }

    @Override
    public void paintComponent(Graphics g) {
        // Lets Swing paint the card before the children's extras are drawn over it.
        super.paintComponent(g);
        this.showExtra();
    }

    /**
     * Each direct container becomes a BOUNDS element carrying its geometry, flags and appearance,
     * with its children nested three spaces deeper. Media and panels follow at the same
     * indentation as the BOUNDS elements. The returned vector gathers whatever the children's
     * writeXML calls return.
     */
    protected Vector writeXML(MStringWriter outData, String spaces) {
        Vector v = new Vector();
        try {
            for (int i = 0; i < this.getContainerCount(); i++) {
                MContainer dveMContainer = this.getMContainer(i);
                outData.print(spaces + "<BOUNDS");
                if (dveMContainer.getName() != null && dveMContainer.getName().length() > 0)
                    outData.print(" NAME=\"" + MParser.getEncoding(dveMContainer.getName()) + "\"");
                outData.print(" UNIFORM=\"" + dveMContainer.isUniform() + "\"");
                outData.print(" APUNIFORM=\"" + dveMContainer.getAppearanceUniform() + "\"");
                outData.print(" LEFT=\"" + dveMContainer.x() + "\"");
                outData.print(" TOP=\"" + dveMContainer.y() + "\"");
                outData.print(" WIDTH=\"" + dveMContainer.W() + "\"");
                outData.print(" HEIGHT=\"" + dveMContainer.H() + "\"");
                // The lowercase width and height are written only when the current size is smaller
                // than the stored one, for example width="150" for w=150 and W=200.
                if (dveMContainer.w() < dveMContainer.W())
                    outData.print(" width=\"" + dveMContainer.w() + "\"");
                if (dveMContainer.h() < dveMContainer.H())
                    outData.print(" height=\"" + dveMContainer.h() + "\"");
                outData.print(" RANDOM=\"" + dveMContainer.getRandom() + "\"");
                // Random points are saved only outside DVE, when user data is being saved and the
                // container is random.
                if (!MR.inDVE && MR.saveUser && dveMContainer.getRandom()) {
                    outData.print(" POINTS=\"" + dveMContainer.getPointsString() + "\"");
                }
                if(MContainer.getValuesString(dveMContainer.getValues()).length()>0)
                    outData.print(" VALUES=\"" + MContainer.getValuesString(dveMContainer.getValues()) + "\"");
                if (dveMContainer.isCheckBoxOn())
                    outData.print(" CHECKBOX=\"true\"");
                outData.print(dveMContainer.getMAppearance().getScript(this.getMAppearance()));
                outData.println(">");
                Vector vaux = dveMContainer.writeXML(outData, spaces + "   ");
                for (int vi = 0; vi < vaux.size(); vi++)
                    v.addElement(vaux.elementAt(vi));
                outData.println(spaces + "</BOUNDS>");
            }
            for (int i = 0; i < this.getMMediaCount(); i++) {
                MMedia dveMMedia = this.getMMedia(i);
                Vector vaux = dveMMedia.writeXML(outData, spaces);
                for (int vi = 0; vi < vaux.size(); vi++)
                    v.addElement(vaux.elementAt(vi));
            }
            for (int i = 0; i < this.getMPanelCount(); i++) {
                MPanel dveMPanel = this.getMPanel(i);
                Vector vaux = dveMPanel.writeXML(outData, spaces);
                for (int vi = 0; vi < vaux.size(); vi++)
                    v.addElement(vaux.elementAt(vi));
            }
        } catch (Exception ex) {
            // Any Exception or Error is logged to stderr and the vector built so far is returned,
            // so the XML written up to that point may be partial.
            System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
        } catch (Error err) {
            System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+" -> "+err.getLocalizedMessage());
        }
        return v;
    }

}
