/*
 * Stand-in for the control panel of the JMF jar (javax.media:jmf 2.1.1e), whose own
 * DefaultControlPanel calls Component.getPeer(), gone since Java 9, and so fails when shown. JMF's
 * players create it for getControlPanelComponent(); this one has a play/pause button and a position
 * bar. It takes the place of JMF's class because target/classes comes before the JMF jar on the
 * class path.
 */
package com.sun.media.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Duration;
import javax.media.Player;
import javax.media.Time;
import javax.swing.Timer;

public class DefaultControlPanel extends Panel
	implements ActionListener, AdjustmentListener, ControllerListener {
	/** Read by JMF's progress bars. */
	public static Color colorBackground = new Color(192, 192, 192);

	private final Player player;
	private final Button play = new Button("Play");
	/** Position in thousandths of the duration. */
	private final Scrollbar position = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 1000);
	private final Timer timer = new Timer(200, e -> update());

	public DefaultControlPanel(Player player) {
		super(new BorderLayout());
		this.player = player;
		setBackground(colorBackground);
		add(play, BorderLayout.WEST);
		add(position, BorderLayout.CENTER);
		play.addActionListener(this);
		position.addAdjustmentListener(this);
		player.addControllerListener(this);
		timer.start();
	}

	private double duration() {
		Time d = player.getDuration();
		return d == Duration.DURATION_UNKNOWN || d == Duration.DURATION_UNBOUNDED ? 0 : d.getSeconds();
	}

	public void actionPerformed(ActionEvent e) {
		if(player.getState() == Controller.Started) player.stop();
		else player.start();
	}

	/** Only the user moves the bar: setValue sends no event. */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if(duration() > 0) player.setMediaTime(new Time(duration() * e.getValue() / 1000));
	}

	public void controllerUpdate(ControllerEvent e) {
		EventQueue.invokeLater(this::update);
	}

	void update() {
		play.setLabel(player.getState() == Controller.Started ? "Pause" : "Play");
		double d = duration();
		if(d > 0) position.setValue((int)(1000 * player.getMediaTime().getSeconds() / d));
	}

	/** Also before the panel is shown, when AWT components know no size yet. */
	public Dimension getPreferredSize() {
		return new Dimension(200, 26);
	}

	public void dispose() {
		timer.stop();
		player.removeControllerListener(this);
	}
}
