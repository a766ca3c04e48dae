package edu.fenveza.cs.ljil.introspector;

import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.Step;

/**
 * Class TryStepIntrospector extends ConcreteStepIntrospector and defines introspection
 * for try steps of a plan.
 */


class TryStepIntrospector extends ConcreteStepIntrospector {
	
	TryStepIntrospector(Step theStep) throws NullStepException {
		super(theStep);
	}
	
	protected Iterator getFirstSubsteps() {

		// A try step with no substeps offers nothing to start.
		if (numSubsteps() == 0) return new Vector().iterator();

		Vector firstSubstep = new Vector();
		try {
			// Only the first alternative is offered at the start; the others are not listed here.
			firstSubstep.addElement(getSubstep(0));
		} catch (NoSuchSubstepException e) {
		} // end try

		return firstSubstep.iterator();

	} // end getFirstSubsteps
}
