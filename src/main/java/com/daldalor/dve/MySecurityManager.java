/*
 * Subclass of SecurityManager that adds no members and overrides nothing.
 */
package com.daldalor.dve;

class MySecurityManager extends SecurityManager {}
