package edu.fenveza.cs.ljil.finitizer;

/**
 * A Transformation that has been applied to a Champ.
 */
public interface AppliedTransformation extends Transformation {
	// Nothing specific
}
