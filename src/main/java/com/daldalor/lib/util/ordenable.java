package com.daldalor.lib.util;

/**
 * Supplies an ordering as a less-than-or-equal test on two objects.
 */
public interface ordenable {
  // compara los dos objetos y devuelve true si el primero es menor o igual que el segundo
	public abstract boolean lthoe(Object o1,Object o2);
}
