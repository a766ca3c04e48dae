/*
 * Callback for a step, with its binding, being added to or removed from a diagram.
 */
package edu.fenveza.cs.ljil.finitizer;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.Diagram;

public interface DiagramChangeListener {
	void stepAdded(AbstractStep as, AbstractBinding ab, Diagram d);
	void stepRemoved(AbstractStep as, AbstractBinding ab, Diagram d);
	
}
