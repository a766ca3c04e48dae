package edu.fenveza.cs.ljil.finitizer;

/**
 * A transformation that needs to occur to a Champ before
 * the ProcessModeller can build a finite-state model.
 */

public interface PendingTransformation extends Transformation{

	public abstract void apply() throws Exception;

}
