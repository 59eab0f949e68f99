/*
 * Static helpers for small AWT windows: shared font and colour constants, a plain-text viewer
 * shown either in a dialog or in one reused frame, read-only message boxes, a yes/no question and
 * a text-input prompt. The msg overloads funnel down to one another. The short ones fill in
 * defaults. The Component overload turns a component, or the whole screen, plus one of the nine
 * position codes into an anchor point. The Point overload builds the dialog, centres it on that
 * point and keeps it on screen. The viewer frame and its text area live in static fields, so the
 * first call builds them and later calls reuse them.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;

public class mText {

	//definiciones globales de fuentes
	public static final Font Serif = new Font("Serif",Font.PLAIN,12);
	public static final Font SansSerif = new Font("SansSerif",Font.PLAIN,12);
	public static final Font SansSerif_11 = new Font("SansSerif",Font.PLAIN,11);
	/**
	 * The monospaced fonts are created from the family name Courier, and the aliases below point
	 * at these same instances rather than at new fonts.
	 */
	public static final Font Monospaced = new Font("Courier",Font.PLAIN,12);
	public static final Font Monospaced_11 = new Font("Courier",Font.PLAIN,11);
	public static final Font Monospaced_8 = new Font("Courier",Font.PLAIN,8);
	public static final Font Serif_BOLD = new Font("Serif",Font.BOLD,12);
	public static final Font SansSerif_BOLD = new Font("SansSerif",Font.BOLD,12);
	public static final Font Monospaced_BOLD = new Font("Courier",Font.BOLD,12);
	public static final Font Serif_ITALIC = new Font("Serif",Font.ITALIC,12);
	public static final Font SansSerif_ITALIC = new Font("SansSerif",Font.ITALIC,12);
	public static final Font Monospaced_ITALIC = new Font("Courier",Font.ITALIC,12);
	public static final Font Serif_16 = new Font("Serif",Font.BOLD,16);
	public static final Font SansSerif_16 = new Font("SansSerif",Font.BOLD,16);
	public static final Font Monospaced_16 = new Font("Courier",Font.BOLD,16);
	//alias
	public static final Font Arial = SansSerif;
	public static final Font Times = Serif;
	public static final Font Courier = Monospaced;
	public static final Font Courier_11 = Monospaced_11;
	public static final Font Courier_8 = Monospaced_8;
	public static final Font Arial_BOLD = SansSerif_BOLD;
	public static final Font Times_BOLD = Serif_BOLD;
	public static final Font Courier_BOLD = Monospaced_BOLD;
	public static final Font Arial_16 = SansSerif_16;
	public static final Font Times_16 = Serif_16;
	public static final Font Courier_16 = Monospaced_16;
	//colors
	public static final Color	DeepBlue = new Color(32, 32, 224);

	/**
	 * Anchor codes read by the Component overload of msg; any other value is placed the same way
	 * as center.
	 */
	public static final int center = 0;
	public static final int top_left = 1;
	public static final int top = 2;
	public static final int top_right = 3;
	public static final int left = 4;
	public static final int right = 5;
	public static final int bottom_left = 6;
	public static final int bottom = 7;
	public static final int bottom_right = 8;

	// **** Source text browsing
	public static void showPlainText(Frame pf, String title, String text) {
		// we want a dialog with a plain text area supplied and nothing else
		final editDialog ed_rtf = new editDialog(pf, title, true, "   Ok   ", null);
		TextArea tA = new TextArea(20,80);
		ed_rtf.add("Center", tA);
		tA.setFont(Courier);
		tA.setText(text);
		ed_rtf.display(true);
		ed_rtf.dispose();
	}

	private static Frame F = null;
	private static editFrame showTextEF;
	private static TextArea showTextTA;
	public static void openShowPlainTextFrame(String title, String text) {
		// The frame and text area are built only on the first call; later calls keep the first
		// title, only swap the text and call display(false).
		if ( showTextEF==null ) {
			showTextEF = new editFrame(title, "   Ok   ", null, null);
			showTextTA = new TextArea(20,80);
			showTextEF.add("Center", showTextTA);
			showTextTA.setFont(Courier);
			showTextEF.setSize(640,480);
			showTextTA.setText( text );
			showTextEF.display(true);
			showTextEF.requestFocus();
		} else {
			showTextTA.setText(text);
			showTextEF.display(false);
		}
	}

	// **** Information dialogs
	public static void msg(String title, String msg, Font font) {
		msg(null, title, true, msg, font, center);
	}
	public static void msg(Component c, String title, String msg, Font font) {
		msg(c, title, true, msg, font, center);
	}
	public static void msg(Component c, String title, String msg, Font font, int loc) {
		msg(c, title, true, msg, font, loc);
	}
	public static void msg(Component c, String title, boolean nlap, String msg, Font font, int loc) {
		// Defaults: a text area of 10 rows by 30 columns and a button labelled ok.
		msg(c, title, 10, 30, nlap, msg, "ok", font, loc);
	}
	public static void msg(Component c, String title, int rows, int columns, boolean nlap, String msg, String yesLbl, Font font, int loc) {
		Point p;
		Dimension d;
		// With a component, the anchor is relative to its on-screen position and size; without
		// one, it is relative to the whole screen starting at (0,0).
		if ( c!=null ) {
			p = c.getLocationOnScreen();
			d = c.getSize();
		} else {
			p = new Point(0,0);
			d = Toolkit.getDefaultToolkit().getScreenSize();
		}
		// For example, a component at (100,50) sized 200x80 gives the point (200,90) with center
		// and (300,130) with bottom_right.
		switch(loc) {
		case top_left:		p.x -= 0;				p.y -= 0;				break;
		case top:					p.x += d.width/2;	p.y -= 0;				break;
		case top_right:		p.x += d.width;		p.y -= 0;				break;
		case left:				p.x -= 0;				p.y += d.height/2;		break;
		case center:				p.x += d.width/2;	p.y += d.height/2;	break;
		case right:				p.x += d.width;		p.y += d.height/2;		break;
		case bottom_left:		p.x -= 0;				p.y += d.height;		break;
		case bottom:				p.x += d.width/2;	p.y += d.height;		break;
		case bottom_right:	p.x += d.width;		p.y += d.height;		break;
		default:						p.x += d.width/2;	p.y += d.height/2;	break;
		}
		msg( p, title,  rows,  columns,  nlap,  msg,  yesLbl,  font );
	}
	public static void msg(Point p, String title, int rows, int columns, boolean nlap, String msg, String yesLbl, Font font) {
		// This local frame hides the static field F and serves only as the dialog's parent; both
		// are disposed at the end.
		Frame F = new Frame();
		editDialog ed = new editDialog( F, title, true, yesLbl, null);
		Panel P = new Panel();
		P.setBackground( Color.lightGray );
		P.setLayout(new FlowLayout());
		Dimension d = new Dimension();
		TextArea TA = new TextArea();
		TA.setFont(font);
		TA.setColumns(columns+1);
		// adjust receives d, and the height of d after the call is taken as the wrapped line
		// count. The row count becomes that count capped by rows, plus one, so 4 lines with rows
		// 10 give 5 rows and 25 lines give 11.
		String adjmsg = strLib.adjust(msg, columns, d, nlap, TA.getFontMetrics(font));
		TA.setRows(java.lang.Math.min(d.height, rows)+1);
		TA.setText( adjmsg );
		TA.setEditable( false );
		TA.setForeground( DeepBlue );
		TA.setBackground( Color.white );
		P.add(TA);
		ed.add( "Center", P );
		ed.pack();
		// After pack, the dialog gets 32 px of extra width and 8 px of extra height.
		ed.setSize( ed.getSize().width+32,ed.getSize().height+8);
		Dimension dim = ed.getSize();
		// The dialog is centred on p, then pushed to at least 0 and at most the screen size minus
		// the dialog size. For example, p=(10,10) with a 300x200 dialog gives (-140,-90), clamped
		// to (0,0). A dialog larger than the screen ends with a negative coordinate because the
		// second clamp runs last.
		Point q = new Point(p.x-dim.width/2, p.y-dim.height/2);
		q.x = java.lang.Math.max( 0, q.x);
		q.y = java.lang.Math.max( 0,q.y );
		Dimension scrsz = Toolkit.getDefaultToolkit().getScreenSize();
		q.x = java.lang.Math.min( scrsz.width-dim.width, q.x );
		q.y = java.lang.Math.min( scrsz.height-dim.height, q.y );
		ed.setLocation( q.x, q.y );
		ed.show();
		ed.dispose();
		F.dispose();
	}

	// **** Interaction dialogs
	public static boolean ask(String title, String msg, String yesLbl, String noLbl) {
		// Unlike msg, this assigns the static F as the dialog's parent.
		F = new Frame();
		final editDialog ed = new editDialog( F, title, true, yesLbl, noLbl);
		final Panel P = new Panel();
		P.setLayout(new FlowLayout());
		final TextArea TA = new TextArea(3,40);
		TA.setText( msg );
		TA.setFont( Courier_BOLD );
		TA.setEditable( false );
		P.add(TA);
		ed.add( "Center", P );
		ed.display();
		// The answer is read from ed.ok after display returns and before dispose.
		boolean ok = ed.ok;
		ed.dispose();
		F.dispose();
		return ok;
	}
	public static String getInfo(String title, String msg, String yesLbl, String noLbl, boolean hidden, String content) {
		getInfoDlg gid = new getInfoDlg(title, msg, hidden, content, yesLbl, noLbl);
		gid.setVisible(true);
		// The entered value is copied out of the dialog's field before dispose.
		String value = gid.value;
		gid.dispose();
		return value;
	}
}
