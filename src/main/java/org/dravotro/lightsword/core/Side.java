/*
 * Integer codes for the four tilt sides that choose swing sounds.
 */
package org.dravotro.lightsword.core;

public interface Side {

	
	
	public static final int BOTTOM=0;
	public static final int TOP=1;
	public static final int RIGHT=2;
	public static final int LEFT=3;
	
	
}
