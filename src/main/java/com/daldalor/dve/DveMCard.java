package com.daldalor.dve;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.Daldalor;

import java.awt.Point;

/**
 * The graphical part of com.daldalor.lib.gui.MCard corresponding<p>
 * to the form of one page (or one card) of the CD-ROM.<p> 
 * There only may be one card at a time.<p>
 * The DveMCard contains DveMContainers, DveMMedia and DveMPanels and its mouse clicks are listened by the parent manager.
 */

public class DveMCard extends MCard {
	
	/**
	 * The reference to the FrameMap parent.
	 */
	private FrameMap theParentMap;
	/**
	 * Begining point and ending point of a land.
	 */
	private Point theBeginPoint, theEndPoint;
	
	/**
	 * Construction of DveMCard.<p>
	 * Receive the associated com.daldalor.lib.gui.MCard, traverse it and for each component,<p>
	 * create a respective DveComponent associated.
	 * @param mCard The MCard that the is going to be associated with this one.
	 * @param map The FrameMap parent.
	 */

   protected DveMCard(MCard mCard, FrameMap map) {
		// The card gets its own Daldalor built on the main parent's resource, and a DveMAppearance
		// wrapping the source card's appearance; the id, name and AA_value are taken over
		// unchanged.
		super(new Daldalor(map.getParentMgt().getMainParent().getMResource()
										 , map.getParentMgt().getMainParent(), true)
				  , new DveMAppearance(mCard.getMAppearance(), map)
				  , mCard.getID(), mCard.getName(), mCard.AA_value);
		// Any exception or error raised while building children is only printed, so a card may end
		// up holding just the children built before the failure.
		try {
			if (DaldalorTeacher.TRACE > 2) {
				System.err.println(">DveMCard: " + getName());
			}
			
			theParentMap = map;
			// Both points stay null until setMoving is called.
			theBeginPoint = null;
			theEndPoint = null;
	
			//The Card listens the mouse to create or delete a component when the user pressed the right button.
			addMouseListener(theParentMap.getParentMgt());
	
			// Each child of the source card is wrapped in its Dve counterpart before being added,
			// so every child of this card is a Dve type; the casts in the loops of the other
			// methods rely on this.
			for (int i = 0; i < mCard.getContainerCount(); i++) {
				MContainer mContainer = new DveMContainer(mCard.getMContainer(i), this, map);
				super.addContainer(mContainer, false);
			}
		
			for (int i = 0; i < mCard.getMMediaCount(); i++) {
				MMedia mMedia = new DveMMedia(mCard.getMMedia(i), map, true);
				addMedia(mMedia);
			}

			for (int i = 0; i < mCard.getMPanelCount(); i++) {
				MPanel mPanel = new DveMPanel(mCard.getMPanel(i), map, true);
				addPanel(mPanel);
			}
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
	 * Get the Appearance.
	 * @see com.daldalor.lib.gui.MCard#getMAppearance()
	 */
	
	protected DveMAppearance getAppearance() {
		return new DveMAppearance(getMAppearance(), theParentMap);
	}

	/**
	 * Set the Appearance.<p>
	 * After we have assigned a new appearance to the setting of this card, we can either propagate this new appearance to all the components<br>
	 * that only have the default appearance or n all the components without distinction.
	 * @param appearance The new appearance of the card.
	 * @param allComponent Indicate if this appearance have to be propagated or not.
	 * @see com.daldalor.lib.gui.MCard#getMAppearance()
	 */
	
	protected void setAppearance(DveMAppearance appearance, boolean allComponent) {
		// The card's current appearance is passed as the old default, so components still matching
		// it follow the new one.
		setDefaultAppearance((DveMAppearance) getMAppearance(), appearance, allComponent);
	}

	/**
	 * Set all the components with the new default settings.<p>
	 * Test the appearance of each component. When only using the default one, the component is updated, <br>
	 * but when the components have a specific appearance, they have to be forced to update.
	 * @param oldDefault The previous default appearance used.
	 * @param newDefault The new default appearance used.
	 * @param allComponent : indicate if we force to update all the components.
	 * @see com.daldalor.lib.gui.MCard#getMAppearance()
	 */
	
	protected void setDefaultAppearance(DveMAppearance oldDefault, DveMAppearance newDefault, boolean allComponent) {
		// Children are visited before the card's own appearance changes, since the old default
		// passed from setAppearance is the card's current appearance object and setDefault below
		// is called on it.
		for (int i = 0; i < getContainerCount(); i++) {
			DveMContainer dveMContainer = (DveMContainer) getMContainer(i);
			dveMContainer.setDefaultAppearance(oldDefault, newDefault, allComponent);
		}
		for (int i = 0; i < getMMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.setDefaultAppearance(oldDefault, newDefault, allComponent);
		}
		for (int i = 0; i < getMPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.setDefaultAppearance(oldDefault, newDefault, allComponent);
		}
		// If the new appearance has to be propagated to all the components of this card.
		if (allComponent) {
			this.setMAppearance(newDefault);
		} else {
			((DveMAppearance) getMAppearance()).setDefault(this, oldDefault, newDefault);
		}
		// Swing colors are copied from the appearance in both branches so the painted card matches
		// it.
		this.setForeground(getMAppearance().FGCOLOR);
		this.setBackground(getMAppearance().BGCOLOR);
	}

	/**
	 * Remove all the listeners of the DveMCard and its associated DveContainers and DveMMedia.
	 */
	
	protected void removeListener() {
		for (int i = 0; i < getContainerCount(); i++) {
			DveMContainer dveMContainer = (DveMContainer) getMContainer(i);
			dveMContainer.removeListener();
		}
		for (int i = 0; i < getMMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.removeListener();
		}
		for (int i = 0; i < getMPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.removeListener();
		}
		this.removeMouseListener(theParentMap.getParentMgt());
	}

	/**
	 * Return the parent map.
	 */
	
	protected FrameMap getMap() {
		return theParentMap;
	}

	/**
	 * Set the empty media for each DveMMedia.
	 * @see DveMMedia
	 */
	
	protected void setEmptyMedia() {
		for (int i = 0; i < getContainerCount(); i++) {
			DveMContainer dveMContainer = (DveMContainer) getMContainer(i);
			dveMContainer.setEmptyMedia();
		}
		for (int i = 0; i < getMMediaCount(); i++) {
			DveMMedia dveMMedia = (DveMMedia) getMMedia(i);
			dveMMedia.setEmptyMedia();
		}
		for (int i = 0; i < getMPanelCount(); i++) {
			DveMPanel dveMPanel = (DveMPanel) getMPanel(i);
			dveMPanel.setEmptyMedia();
		}
	}

	/**
	 * Define the new begining point and ending point of a land intented to be added in the card.
	 */
	
	protected void setMoving(Point beginPoint, Point endPoint) {
		theBeginPoint = beginPoint;
		theEndPoint = endPoint;
	}

	/**
	 * Add a container to the card.
	 * Create a common pedagogic component and then
	 * a DveMContainer (and so embed the other one) to make easier several<br>
	 * repetitive tasks of the utils classes.
	 */
	
	protected void addContainer(int x, int y, int width, int height) {
		// A plain MContainer with empty id and name is built first so DveMContainer can wrap it
		// like a loaded one; new containers start not random, with no check boxes, and uniform.
		MContainer tmpContainer = new MContainer(theParentMap.getParentMgt().getMainParent().getMResource(), "", "", x, y, width, height, 0, 0);
		tmpContainer.defineValues("");
		tmpContainer.setMAppearance(new DveMAppearance(getMAppearance(), theParentMap));
		DveMContainer newContainer = new DveMContainer(tmpContainer, this, theParentMap);
		newContainer.setRandom(false);
		newContainer.setCheckBoxOn(false);
		newContainer.setUniform(true);
		// Bounds are reset only after the container is added to the card.
		super.addContainer(newContainer, true);
		newContainer.resetBounds(false);
	}

	/**
	 * Add a container with the parameters.
	 */
	
	protected void addContainer(MContainer container, int x, int y) {
		DveMContainer newContainer = new DveMContainer(container, this, theParentMap);
		newContainer.setPosition(x, y);
		super.addContainer(newContainer, true);
		newContainer.resetBounds(false);
	}

	/**
	 * Remove a container from the card. 
	 */
	
	protected void removeContainer(DveMContainer dveContainer) {
		// The container is dropped both from the container list and from the Swing hierarchy, then
		// the card's layout is recomputed.
		container.removeElement(dveContainer);
		this.remove(dveContainer);
		resetBounds(false);
	}

	/**
	 * Add a MPanel to the current DveMCard.
	 * If no MPanel is given, create a new one by default.
	 * @param p The MPanel that is going to be embedded.
	 * @param x The abscissa.
	 * @param y The ordinate.
	 * @param width The width of the panel.
	 * @param height The height of the panel.
	 */
	
	protected MPanel addPanel(MPanel p, int x, int y, int width, int height) {
		MPanel tmpPanel;
		// Create a new MPanel if no one is given in argument.
		if (p == null) {
			DveMAppearance appearance = new DveMAppearance(getMAppearance(), theParentMap);
			tmpPanel = new MPanel(theParentMap.getParentMgt().getMainParent().getMResource(), appearance, "", "");
			
			MCard mcard = new MCard(new Daldalor(theParentMap.getParentMgt().getMainParent().getMResource(), theParentMap.getParentMgt().getMainParent(), true), appearance, "", "", AA_def());
			tmpPanel.addCard(mcard);
			tmpPanel.setW(width);
			tmpPanel.setH(height);
		} else {
			tmpPanel = p;
		}
		// Create the graphical part.
		DveMPanel panel = new DveMPanel(tmpPanel, theParentMap, true);
		panel.setX(x);
		panel.setY(y);
		
		addPanel(panel);
		// The first card is shown only after the panel is on this card.
		panel.first(false, false);
		return panel;
	}

	/**
	 * Add a new empty DveMMedia with the given position and size.
	 */
	
	protected DveMMedia addMedia(int x, int y, int width, int height) {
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
									, false
									, true);
		tmpMedia.setX(x);
		tmpMedia.setY(y);
		tmpMedia.setW(width);
		tmpMedia.setH(height);

		DveMMedia newMedia = new DveMMedia(tmpMedia, theParentMap, true);
		return (DveMMedia) addMedia(newMedia);
	}

	/**
	 * Add DveMMedia to the DveMCard.
	 */
	
	protected DveMMedia addMedia(MMedia m, int x, int y) {
		DveMMedia newMedia = new DveMMedia(m, theParentMap, true);
		newMedia.setX(x);
		newMedia.setY(y);
		return (DveMMedia) addMedia(newMedia);
	}
}
