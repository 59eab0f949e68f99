package com.daldalor.lib.gui;

public class R2 {
  public double x,y;

  public R2(){
    x=0;
    y=0;
  }

  public R2(double x, double y) {
    this.x=x;
    this.y=y;
  }


  public R2 copy(){
    return new R2(x,y);
  }

  public int ix(){
  	// Clamping to ±32000 before rounding keeps huge or infinite coordinates inside int range; NaN
  	// becomes 0.
  	return (int)Math.round(Math.max(Math.min(x,32000),-32000));
  }

  public int iy(){
  	return (int)Math.round(Math.max(Math.min(y,32000),-32000));
  }

  public boolean equals(R2 p){
    if ( x==p.x && y==p.y ) return true;
    return false;
  }

  public double norm2(){
    return x*x+y*y;
  }

  public double norm(){
    return Math.sqrt( norm2() );
  }

  public double distance(R2 p){
    R2 q=copy();
    q.sub(p);
    return q.norm();
  }

  public double dot(R2 p){
    return x*p.x+y*p.y;
  }

  /**
   * A positive result means p lies counterclockwise from this vector in y-up axes.
   */
  public double det(R2 p){
    return x*p.y-y*p.x;
  }

  public void mul(double m){
    x*=m;
    y*=m;
  }

  public void div(double d){
    x/=d;
    y/=d;
  }


  public void add(R2 p){
    x+=p.x;
    y+=p.y;
  }

  public void sub(R2 p){
    x-=p.x;
    y-=p.y;
  }

  public void normalize(){
    double abs=norm();
    // A zero vector is left unchanged.
    if(abs!=0) div(abs);
  }

  public void rotR90(){
    double aux=x;
    x= y;
    y=-aux;
  }

  public void rotL90(){
    double aux=x;
    x=-y;
    y= aux;
  }

  public void rot(double t){
    R2 p=copy();
    double cost=Math.cos(t);
    double sint=Math.sin(t);
    x=p.x*cost-p.y*sint;
    y=p.x*sint+p.y*cost;
  }

  public void rot(int g){
    // g is in degrees: rot(90) turns (1,0) into (0,1), up to rounding.
    rot (g*Math.PI/180.);
  }

}
