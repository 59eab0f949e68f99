/*
 * Holds a mutable source/destination int pair whose equality, hash and text form all come from
 * both fields, so pairs compare by value.
 */
package com.daldalor.lib.util;

  public class AssocPair {
    public int source;
    public int destination;

    public AssocPair(int src, int dest) {
      source = src;
      destination = dest;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof AssocPair) {
        AssocPair a = (AssocPair)o;
        return ((a.source==source) && (a.destination==destination));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Order matters: (1,2) hashes to 33 but (2,1) to 63.
      return 31 * source + destination;
    }

    @Override
    public String toString() {
      return "("+source+"->"+destination+")";
    }
  }
