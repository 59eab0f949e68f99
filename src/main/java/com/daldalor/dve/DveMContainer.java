package com.daldalor.dve;

import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.border.LineBorder;

/**
 * The code to implement the graphical part of a MContainer of the MCard<p>
 * The DveContainer listen to the clicks of the mouse.
 */

public class DveMContainer extends MContainer implements MouseMotionListener {
	
	/**
	 * The reference to the parent map.
	 */
	private FrameMap theParentMap;
	/**
	 * The zone of the container where the user is pointing.
	 * This is used to select the right cursor to resize or move the component.
	 */
	private int theZone;
	
	/**
	 * Contruction of DveContainer
	 * Create the parent container MContainer from the inherited class MComponent, also qualifying of mediated.<br>
	 * Add a listener for changing cursor when the pointer is over it.<br>
	 * Receive the associated com.daldalor.lib.gui.MContainer, traverse it and for each component,<p>
	 * create a respective DveComponent associated.
	 * @param mContainer The MContainer that the is going to be associated with this one.
	 * @param parentDveMCard The DveMCard containing this container.
	 * @param map The FrameMap parent.
	 */

	protected DveMContainer(MContainer mContainer, DveMCard parentDveMCard, FrameMap map) {
		// The position, the container size W, H and the component size w, h are copied from the
		// source container.
		super(map.getParentMgt().getMainParent().getMResource()
			, mContainer.getID(), mContainer.getName()
			, mContainer.x(), mContainer.y()
			, mContainer.W(), mContainer.H()
			, mContainer.w(), mContainer.h());
		// Any exception or error in building is only printed, so the container may hold only the
		// media and panels built before the failure.
		try {
			if (DaldalorTeacher.TRACE > 2) {
				System.err.println(">DveMContainer: " + this.getName());
			}
			theParentMap = map;
			
			// -1 means the pointer is on no resize or move zone; mouseDragged does nothing until
			// mouseMoved sets a zone.
			theZone = -1;
			// The Container listens the mouse to create or delete a component when the user pressed the right button.
			this.addMouseListener(theParentMap.getParentMgt());
			this.addMouseMotionListener(this);
	
			this.setMAppearance(new DveMAppearance(mContainer.getMAppearance(), theParentMap));

			// random, checkBoxOn and uniform must be set before the loops below, which read
			// isUniform() to decide on listeners.
			random = mContainer.getRandom();
			checkBoxOn = mContainer.isCheckBoxOn();
			uniform = mContainer.isUniform();
			setParentCard(parentDveMCard);
			this.defineValues(getValuesString(mContainer.getValues()));
			for (int i = 0; i < mContainer.getMediaCount(); i++) {
				DveMMedia dveMMedia = new DveMMedia(mContainer.getMMedia(i), theParentMap, false);
				// Children get their own listeners only in a non-uniform container; media get both
				// mouse and motion listeners, panels only a motion listener.
				if (!isUniform()) {
					dveMMedia.addMouseMotionListener(dveMMedia);
					dveMMedia.addMouseListener(dveMMedia);
				}
				addNext(dveMMedia);
			}
			for (int i = 0; i < mContainer.getPanelCount(); i++) {
				DveMPanel dveMPanel = new DveMPanel(mContainer.getMPanel(i), theParentMap, false);
				if (!isUniform()) {
					dveMPanel.addMouseMotionListener(dveMPanel);
				}
				addNext(dveMPanel);
			}
			// Every new container starts unselected.
			setSelected(false);
		} catch (java.lang.Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()
									+"' in class: "
									+getClass().getName() +" -> "
									+ex.getLocalizedMessage());
		} catch (java.lang.Error err) {
			System.err.println("Error of the System ("
									+err.getClass().getName() +") in class: "
									+getClass().getName() +" -> "
									+err.getLocalizedMessage());
		}
	}

	/**
	 * Set the selection status of this container.
	 * Normally, there is no selection of container, only of MMedia and MPanel.
	 * @param b
	 */
	
	protected void setSelected(boolean b) {
		// The border is 5 pixels, green when selected and cyan otherwise; the info pane is written
		// in both cases, with an empty text when unselected.
		String info = "";
		if (b) {
			this.getMAppearance().BORDERCOLOR = Color.green;
			info = "Selection :  Container " + getName();
		} else {
			this.getMAppearance().BORDERCOLOR = Color.cyan;
		}
		this.setBorder(new LineBorder(this.getMAppearance().BORDERCOLOR, 5));
		
		theParentMap.getParentMgt().writeInfoPane(info);
	}

	/**
	 * Get the Appearance.
	 * @see com.daldalor.lib.gui.MContainer#getMAppearance()
	 */
	
	protected DveMAppearance getAppearance() {
		return new DveMAppearance(getMAppearance(), theParentMap);
	}

	/**
	 * Set the Appearance.<p>
	 * After we have assigned a new appearance to the setting of this container, we can either propagate this new appearance to all the components<br>
	 * that only have the default appearance or n all the components without distinction.
	 * @param appearance The new appearance of the container.
	 * @param allComponent Indicate if this appearance have to be propagated or not.
	 * @see com.daldalor.lib.gui.MContainer#getMAppearance()
	 */
	
	protected void setAppearance(DveMAppearance appearance, boolean allComponent) {
		setDefaultAppearance((DveMAppearance) getMAppearance(), appearance, allComponent);
	}

	/**
	 * Set all the components with the new default settings.<p>
	 * Test the appearance of each component. When only using the default one, the component is updated, <br>
	 * but when the components have a specific appearance, they have to be forced to update.
	 * @param oldDefault The previous default appearance used.
	 * @param newDefault The new default appearance used.
	 * @param allComponent : indicate if we force to update all the components.
	 * @see com.daldalor.lib.gui.MContainer#getMAppearance()
	 */
	
	protected void setDefaultAppearance(DveMAppearance oldDefault, DveMAppearance newDefault, boolean allComponent) {
		// Children are updated before this container's own appearance, because from setAppearance
		// the old default is this container's current appearance object, on which setDefault is
		// called below.
		for (int i = 0; i < getMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.setDefaultAppearance(oldDefault, newDefault, allComponent);
		}
		for (int i = 0; i < getPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.setDefaultAppearance(oldDefault, newDefault, allComponent);
		}
		// If the new appearance has to be propagated to all the components of this container.
		if (allComponent) {
			this.setMAppearance(newDefault);
		} else {
			((DveMAppearance) getMAppearance()).setDefault(this, oldDefault, newDefault);
		}
		// Swing colors follow the appearance in both branches.
		this.setForeground(this.getMAppearance().FGCOLOR);
		this.setBackground(this.getMAppearance().BGCOLOR);
	}

	/**
	 * Remove all the listeners of the DveMContainer and its associated DveMMedia and DveMPanels.
	 */
	
	protected void removeListener() {
		for (int i = 0; i < getMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.removeListener();
		}
		for (int i = 0; i < getPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.removeListener();
		}
		this.removeMouseListener(theParentMap.getParentMgt());
		this.removeMouseMotionListener(this);
	}

	/**
	 * Set the bounds of the container.
	 * @param x0 The x origin.
	 * @param y0 The y origin.
	 * @param width The new width of the container in absolute coordinates.
	 * @param height The new height of the container in absolute coordinates.
	 * @param w The new width of the component in its parent coordinates.
	 * @param h The new height of the component in its parent coordinates.
	 */
	
	protected void setMBounds(int x0, int y0, int width, int height, int w, int h) {
		// Position, then container size, then component size are set, and the layout is recomputed
		// once at the end.
		setPosition(x0, y0);
		setContainerSize(width, height);
		setComponentsSize(w, h);
		resetBounds(false);
	}

	/**
	 * Set the random property.
	 * @param b the new value.
	 */
	
	protected void setRandom(boolean b) {
		random = b;
	}

	/**
	 * Set the uniform property.
	 * @param b the new value.
	 */
	
	protected void setUniform(boolean b) {
		uniform = b;
	}

	/**
	 * Add a DveMMedia with default values<br>
	 * and from the parent com.daldalor.lib.gui.MContainer, give the value of<br>
	 * checkbox and "mediated", added it to the vector<br>
	 * and set an empty image.
	 * @see com.daldalor.dve.DveMMedia
	 */
	
	protected DveMMedia addMedia() {
		if (DaldalorTeacher.TRACE >= 2) {
			System.err.println("  Add a media.");
		}
		// The new media takes the container's check box state; it gets an empty image only after
		// addNext has placed it.
		MMedia tmpMedia = new MMedia(theParentMap.getParentMgt().getMainParent().getMResource()
									, ""
									, new DveMAppearance(getMAppearance(), theParentMap)
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, MMedia.OA_def()
									, MMedia.TA_def(theParentMap.getParentMgt().getMainParent().getMResource())
									, isCheckBoxOn()
									, true);

		DveMMedia newMedia = new DveMMedia(tmpMedia, theParentMap, false);
		addNext(newMedia);
		newMedia.setEmptyMedia();

		resetBounds(false);

		return newMedia;
	}

	/**
	 * Add a DveMMedia with the given values and from the parent com.daldalor.lib.gui.MContainer, give the value of<br>
	 * checkbox and "mediated", added it to the vector<br>
	 * and set an empty image.
	 * @param x The abscissa where to put the MMedia in the container.
	 * @param y The oordinate where to put the MMedia in the container.
	 * @param width The width of the media.
	 * @param height The height of the media.
	 * @see com.daldalor.dve.DveMMedia
	 */
	
	protected DveMMedia addMedia(int x, int y, int width, int height) {
		if (DaldalorTeacher.TRACE >= 2) {
			System.err.println("  Add a media.");
		}
		MMedia tmpMedia = new MMedia(theParentMap.getParentMgt().getMainParent().getMResource()
									, ""
									, new DveMAppearance(getMAppearance(), theParentMap)
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, ""
									, MMedia.OA_def()
									, MMedia.TA_def(theParentMap.getParentMgt().getMainParent().getMResource())
									, isCheckBoxOn()
									, true);
		tmpMedia.setX(x);
		tmpMedia.setY(y);
		tmpMedia.setW(width);
		tmpMedia.setH(height);

		DveMMedia newMedia = new DveMMedia(tmpMedia, theParentMap, false);
		// In a uniform container the new media gets no listeners of its own.
		if (!isUniform()) {
			newMedia.addMouseMotionListener(newMedia);
			newMedia.addMouseListener(newMedia);
		}
		addNext(newMedia);
		newMedia.setEmptyMedia();
		resetBounds(false);
		
		return newMedia;
	}

	/**
	 * Add the given DveMMedia and set it with those values.
	 * @param media The MMedia that is going to be associated in a graphical point of view.
	 * @param x The abscissa.
	 * @param y The ordinate.
	 */
	
	protected void addMedia(MMedia media, int x, int y) {
		DveMMedia newMedia = new DveMMedia(media, theParentMap, false);
		// The given x and y are applied only when the container is not uniform; the media keeps
		// its content since setEmptyMedia is not called.
		if (!isUniform()) {
			newMedia.addMouseMotionListener(newMedia);
			newMedia.addMouseListener(newMedia);
			newMedia.setX(x);
			newMedia.setY(y);
		}
		addNext(newMedia);
		resetBounds(false);
	}

	/**
	 * Return the parent map.
	 */
	
	protected FrameMap getMap() {
		return theParentMap;
	}

	/**
	 * Set the checkbox state to all the DveMMedia of this container.
	 */
	
	protected void setCheckBoxOn(boolean on) {
		// The flag and every existing media are kept in step; media added later read
		// isCheckBoxOn() when built.
		this.checkBoxOn = on;
		for (int i = 0; i < getMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.setCheckBoxOn(on);
		}
	}

	/**
	 * Set the empty media for each DveMMedia.
	 * @see DveMMedia
	 */
	
	protected void setEmptyMedia() {
		for (int i = 0; i < getMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.setEmptyMedia();
		}
		for (int i = 0; i < getPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.setEmptyMedia();
		}
	}

	/**
	 * Called when the mouse is dragged : the glass pane is visible and draw the rectangle of size<br>
	 * associated to the dragged zone.
	 * @see MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent event) {
		// A drag only resizes or moves when mouseMoved found a zone. The first drag event opens
		// the glass pane with this container, the zone and the start point; later events only
		// redraw the size rectangle.
		if (theZone > -1) {
			GlassPane glass = theParentMap.getParentMgt().getMainParent().getGlass();
			if (!glass.isVisible()) {
				glass.setVisible(this, theZone, event.getPoint(), theParentMap);
			} else {
				glass.drawSize(event.getPoint());
			}
		}
	}

	/**
	 * A selection has be done!
	 * @param event
	 */
	
	public void mousePressed(MouseEvent event) {
		// The cast requires the parent manager to be a FrameMgt.
		FrameMgt mgt = (FrameMgt) theParentMap.getParentMgt();
		mgt.mousePressed(event);
	}

	/**
	 * Called when the mouse is moved inside the DveMContainer to change the cursor<br>
	 * according within the zones of the component defined in the parent GlassPane.
	 * @param event The MouseEvent received.
	 * @see MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 * @see GlassPane
	 */

	@Override
	public void mouseMoved(MouseEvent event) {
		GlassPane glass = theParentMap.getParentMgt().getMainParent().getGlass();
		FrameMgt mgt = (FrameMgt) theParentMap.getParentMgt();
		// The zone is tracked only while this container is the active one; otherwise theZone keeps
		// its last value.
		if (mgt.getActiveContainer() == this) {
			theZone = glass.getZone(event.getPoint(), W(), H());
			if (theZone > -1) {
				// The zone is used directly as a predefined cursor type, so getZone must return -1
				// or a valid Cursor constant, or getPredefinedCursor throws
				// IllegalArgumentException.
				setCursor(Cursor.getPredefinedCursor(theZone));
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
	
	/**
	 * Add a DveMPanel with default values.<br>
	 * Create a new MPanel with no content.
	 */
	
	protected DveMPanel addPanel() {
		DveMAppearance appearance = new DveMAppearance(getMAppearance(), theParentMap);
		MPanel tmpPanel = new MPanel(theParentMap.getParentMgt().getMainParent().getMResource(), appearance, "", "");
		
		DveMPanel panel = new DveMPanel(tmpPanel, theParentMap, false);
		// The panel gets one empty card before being added; its first card is shown after the
		// container layout is reset.
		panel.addCard(false);
		// Add the component.
		this.addNext(panel);
		resetBounds(false);
		panel.first(false, false);
		return panel;
	}

	/**
	 * Add a DveMPanel with values given in argument.
	 * Create a new MPanel with no content.
	 * @param x The abscissa of the component.
	 * @param y The coordinate of the component.
	 * @param width The width of the component, in percentage of its parent.
	 * @param height The height of the component, in percentage of its parent.
	 * if the container uniform.
	 */

	protected DveMPanel addPanel(int x, int y, int width, int height) {
		DveMAppearance appearance = new DveMAppearance(getMAppearance(), theParentMap);
		MPanel tmpPanel = new MPanel(theParentMap.getParentMgt().getMainParent().getMResource(), appearance, "", "");
		
		tmpPanel.setX(x);
		tmpPanel.setY(y);
		tmpPanel.setW(width);
		tmpPanel.setH(height);

		DveMPanel panel = new DveMPanel(tmpPanel, theParentMap, false);
		
		if (!isUniform()) {
			panel.addMouseMotionListener(panel);
		}
		panel.addCard(false);
		// Add the component.
		this.addNext(panel);
		resetBounds(false);
		panel.first(false, false);
		return panel;
	}

	/**
	 * Add the given MPanel and associate it a DveMPanel and set the coordinates.
	 * @param panel The MPanel associated with the graphical panel.
	 * @param x The abscissa.
	 * @param y The coordinate.
	 */
	
	protected void addPanel(MPanel panel, int x, int y) {
		DveMPanel newPanel = new DveMPanel(panel, theParentMap, false);
		// As for media, x and y are applied only in a non-uniform container.
		if (!isUniform()) {
			newPanel.addMouseMotionListener(newPanel);
			newPanel.setX(x);
			newPanel.setY(y);
		}
		addNext(newPanel);
		resetBounds(false);
		newPanel.first(false, false);
	}

	/**
	 * Remove a DveMPanel from the current container.
	 * @param panel The DveMPanel to remove.
	 */
	
	protected void removePanel(DveMPanel panel) {
		// The layout is recomputed after the panel is removed.
		removeComponent(panel);
		resetBounds(false);
	}
}
