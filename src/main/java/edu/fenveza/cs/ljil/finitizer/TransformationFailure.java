/*
 * Unchecked exception, with a message, for a transformation that cannot be carried out.
 */
package edu.fenveza.cs.ljil.finitizer;

public class TransformationFailure extends RuntimeException {

	public TransformationFailure(String msg) {
		super(msg);
	}

}
