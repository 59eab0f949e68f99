/*
 * Static helpers that wrap one to three components in a new AWT Panel with a chosen layout and
 * return the panel for adding elsewhere.
 */
package com.daldalor.lib.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;

public class mLayout{

	public static Panel flow(int hgap,int vgap, Component c){
		return flow(FlowLayout.CENTER,hgap,vgap,c);
	}
	/**
	 * The 1x1 grid stretches c to fill the panel, whereas flow keeps c at its preferred size.
	 */
	public static Panel fix(int hgap,int vgap, Component c){

		Panel P= new Panel();

		P.setLayout(new GridLayout(1,1,hgap,vgap));

		P.add(c);

		return P;
	}

	public static Panel flow(int align,int hgap,int vgap, Component c){
		Panel P= new Panel();

		P.setLayout(new FlowLayout(align,hgap,vgap));

		P.add(c);

		return P;
	}

	public static Panel pair(Component c1, Component c2){
		Panel P= new Panel();

		P.setLayout(new GridLayout(1,2));

		P.add(c1);
		P.add(c2);

		return P;
	}
	public static Panel pair(double w1, double w2, Component c1, Component c2){
		return pair(1,1,w1,w2,c1,c2);
	}
	/**
	 * n1 and n2 are column spans, and w1 and w2 are weights for sharing extra width, so weights 1
	 * and 3 give c2 three quarters of the surplus. fill BOTH stretches each component to its cell.
	 */
	public static Panel pair(int n1,int n2,double w1, double w2, Component c1, Component c2){

		Panel P= new Panel();

		P.setLayout(new GridBagLayout());

		GridBagConstraints c= new GridBagConstraints();

		c.fill=GridBagConstraints.BOTH;

		c.gridx=0;c.gridwidth=n1;c.weightx=w1;P.add(c1,c);
		c.gridx=n1;c.gridwidth=n2;c.weightx=w2;P.add(c2,c);

		return P;
	}

	public static Panel triplet(double w1, double w2, double w3, 
		Component c1, Component c2, Component c3){
		return triplet(1,1,1,w1,w2,w3,c1,c2,c3);
	}
	public static Panel triplet(int n1,int n2,int n3,double w1, double w2, double w3, 
		Component c1, Component c2, Component c3){

		Panel P= new Panel();

		P.setLayout(new GridBagLayout());

		GridBagConstraints c= new GridBagConstraints();

		c.fill=GridBagConstraints.BOTH;

		c.gridx=0;  c.gridwidth=n1;c.weightx=w1;P.add(c1,c);
		c.gridx=n1; c.gridwidth=n2;c.weightx=w2;P.add(c2,c);
		// The third column starts after the first two spans.
		c.gridx=n1+n2;c.gridwidth=n3;c.weightx=w3;P.add(c3,c);

		return P;
	}

}
