package com.daldalor.lib.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This class is associated with the glass pane of the play window.
 * It draws arrows between stored pairs of points and a temporal
 * arrow between two points.
 */
public class MGlassPane extends JComponent
{
	/**
	 * Points are stored in pairs: even index is a start, odd index is an end. paint ignores a
	 * trailing unpaired point because it loops size()/2 times.
	 */
	private Vector points = new Vector();
	private Point point0, point1;

    public Color color = Color.black;
    public int width = 3;		// line width
    public int spear = 5;		// spear size

	/**
	 * MGlassPane::paint
	 *
	 * @param g Graphics
	 */
	public void paint (Graphics g)
	{
    	Color c = g.getColor();
	    for (int i=0; i<points.size()/2; i++)
    	{
        	Point start = (Point) points.elementAt(2*i);
        	Point end = (Point) points.elementAt(2*i+1);
	      	drawArrow(g, color, bestContrast(color),
    	    		  start.x, start.y, end.x, end.y, width, spear);
    	}
	    // The temporal arrow is drawn last, over the stored ones, and only when both of its points
	    // are set.
	    if (point0 != null && point1 != null)
    	  	drawArrow(g, color, bestContrast(color),
        	    	  point0.x, point0.y, point1.x, point1.y, width, spear);
	    g.setColor(c);
	}

	/**
	 * bestContrast
	 *
	 * @param c Color
	 * @return Color
	 */
	public static Color bestContrast (Color c)
	{
		// A channel sum below 380 (about half of 765) gets a white outline, otherwise black.
		// Example: pure red sums to 255 and gets white; yellow sums to 510 and gets black.
		int sum = c.getBlue() + c.getRed() + c.getGreen();
		if (sum < 380)
			return Color.white;
		return Color.black;
	}

	/**
	 * drawArrow
	 *
	 * @param g Graphics
	 * @param in Color
	 * @param out Color
	 * @param x int
	 * @param y int
	 * @param x1 int
	 * @param y1 int
	 * @param thickness int
	 * @param headLength int
	 */
	private void drawArrow (Graphics g, Color in, Color out,
	                        int x, int y, int x1, int y1,
	                        int thickness, int headLength)
	{
		if (thickness < 0)
	    	thickness = 6;
	    // Rounds the size up to an even number so that half of it is a whole pixel: 3 becomes 4
	    // and 5 becomes 6. A negative thickness becomes 6.
	    thickness = 2 * ((thickness + 1) / 2);
    	if (headLength < 0)
        	headLength = thickness;
	    headLength = 2 * ((headLength + 1) / 2);

	    // calculate the geometric angle of the arrow vector
    	int dx = x1 - x;
	    int dy = y1 - y;
    	double length = Math.sqrt (dx * dx + dy * dy);
	    double angle = 0.;

    	// acos only yields 0..π, so for dy < 0 the angle is mirrored into π..2π. A zero-length
    	// arrow keeps angle 0.
    	if (length > 0.)
	        angle = Math.acos (dx / length);
	    if (dy < 0)
    	    angle = 2 * Math.PI - angle;
	    g.setColor(in);
    	// The same polygon is filled in one colour and outlined in the contrasting one.
    	g.fillPolygon (flecha (x, y, thickness, headLength, length, angle));
	    g.setColor(out);
    	g.drawPolygon (flecha (x, y, thickness, headLength, length, angle));
	}

	/**
	 * flecha
	 *
	 * @param x int
	 * @param y int
	 * @param thickness double
	 * @param headLength double
	 * @param length double
	 * @param angle double
	 * @return Polygon
	 */
	static private Polygon flecha (int x, int y, double thickness,
	                            	double headLength,
	                            	double length,
	                            	double angle)
	{
    	// la flecha es por defecto como la hora 3 en ... 9
    	R2 [] poly = new R2 [7];
	    poly[0] = new R2 (-thickness / 2, thickness / 2);
    	poly[1] = new R2 (length - thickness - headLength, thickness / 2);
	    poly[2] = new R2 (length - 2 * headLength, headLength + thickness / 2);
    	poly[3] = new R2 (length, 0);
	    poly[4] = new R2 (length - 2 * headLength, -headLength - thickness / 2);
    	poly[5] = new R2 (length - thickness - headLength, -thickness / 2);
	    poly[6] = new R2 (-thickness / 2, -thickness / 2);

    	// la rotamos al sitio correcto
	    // la giro a vista rotamos respecto al eje Z positivo por eso el angulo -angle
    	int [] xx = new int [poly.length];
	    int [] yy = new int [poly.length];
    	for (int i = 0; i < poly.length; i++)
	        {
        	poly[i].rot (-angle);
	        xx[i] = x + (int) Math.round (poly[i].x);
    	    // Rounded to whole pixels. y is subtracted because screen y grows downward.
    	    yy[i] = y - (int) Math.round (poly[i].y);
	        }
	    return new Polygon (xx, yy, poly.length);
	}

	public void setTemporalPoints (Point P0, Point P1)
	{
		this.point0 = P0; this.point1 = P1;
	}

	public void addPoints (Point P0, Point P1)
	{
		points.add(P0); points.add(P1);
	}

	/**
	 * Returns the live vector. resetPoints replaces it, so earlier references keep the old points.
	 */
	public Vector getPoints ()
	{
		return points;
	}

	public void resetPoints ()
	{
		point0 = point1 = null;
		points = new Vector();
	}

    public MGlassPane(Container contentPane)
    {
    }
}
