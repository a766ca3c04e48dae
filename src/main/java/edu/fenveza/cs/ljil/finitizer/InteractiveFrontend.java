/*
 * Has one of the given alternatives chosen, shown with a description.
 */
package edu.fenveza.cs.ljil.finitizer;

public interface InteractiveFrontend {
	Object chooseFromList(String description, Object[] alternatives);
}
