/*
 * Abstract base whose subclasses each answer isPro with a boolean.
 */
package org.dravotro.lightsword.core;

public abstract class Features {

	public abstract boolean isPro();

}
