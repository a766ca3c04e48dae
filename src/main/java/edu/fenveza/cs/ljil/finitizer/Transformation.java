package edu.fenveza.cs.ljil.finitizer;

import laser.littlejil.AbstractStep;

/**
 * A <em>transformation</em> describes a change that
 * has been made, or will be made, to a Champ. 
 * Transformations do not include information about
 * why they were done.
 */
public interface Transformation {
	AbstractStep getStep();
}
