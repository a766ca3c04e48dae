/*
 * FSPBuilder calls this when a pending or applied transformation is registered or removed.
 */
package edu.fenveza.cs.ljil.finitizer;

public interface TransformationListener {

	void applied(Transformation t);
	void unapplied(Transformation t);

}
