/*
 * Mutable 2D vector of doubles; most operations change it in place, while copy, distance and the
 * products leave it untouched.
 */
package com.daldalor.lib.gui;

public class R2 {
    public double x;
    public double y;

    public R2() { x=0; y=0; }

    public R2(double _x, double _y) { x=_x; y=_y; }

    public R2 copy() {
		return new R2(x,y);
        }

    /**
     * Clamps to ±32000 before rounding, so 40000.4 gives 32000.
     */
    public int ix() { return (int)Math.round(Math.max(Math.min(x,32000),-32000)); }

    public int iy() { return (int)Math.round(Math.max(Math.min(y,32000),-32000)); }

    public boolean equals(R2 p) { return (x==p.x)&&(y==p.y); }

    public double norm2() { return x*x+y*y; }

    public double norm() { return Math.sqrt(norm2()); }

    public double distance(R2 p) { R2 q = copy(); q.sub(p); return q.norm(); }

    public double dot(R2 p) { return x*p.x+y*p.y; }

    public double det(R2 p) { return x*p.y-y*p.x; }

    public void mul(double m) { x*=m; y*=m; }

    public void div(double d) { x/=d; y/=d; }

    public void add(R2 p) { x+=p.x; y+=p.y; }

    public void sub(R2 p) { x-=p.x; y-=p.y; }

    /**
     * A zero vector is left unchanged rather than divided by zero.
     */
    public void normalize() { double abs = norm(); if (abs!=0) div(abs); }

    /**
     * Clockwise: (1,0) becomes (0,-1).
     */
    public void rotR90() { double aux = x; x=y; y=-aux; }

    public void rotL90() { double aux = x; x=-y; y=aux; }

    public void rot(double t) {
        // Angle in radians; the copy keeps the old x for computing y.
        R2 p = this.copy();
        double cost = Math.cos(t), sint = Math.sin(t);
        x = p.x*cost-p.y*sint;
        y = p.x*sint+p.y*cost;
        }

    public void rot(int g) {
        // Converts degrees to radians, so 90 matches rotL90.
        rot(g*Math.PI/180);
        }

    } // ends R2
