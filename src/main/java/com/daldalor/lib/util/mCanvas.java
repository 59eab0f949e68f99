/*
 * A plain mComponent that can be created at a fixed size.
 */
package com.daldalor.lib.util;

public class mCanvas extends mComponent{
	public mCanvas(){
		super();
	}
	public mCanvas(int w,int h){
		super();
		setSize(w,h);
	}
}
