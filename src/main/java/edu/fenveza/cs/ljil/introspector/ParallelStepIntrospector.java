package edu.fenveza.cs.ljil.introspector;

import java.util.Iterator;

import laser.littlejil.Step;

/**
 * Class ParallelStepIntrospector extends ConcreteStepIntrospector and defines
 * introspection for parallel steps of a plan.
 */
class ParallelStepIntrospector extends ConcreteStepIntrospector {
	ParallelStepIntrospector(Step theStep) throws NullStepException {
		super(theStep);
	}

	/**
	 * All substeps of a parallel step start together, so every substep counts as a first substep.
	 */
	protected Iterator getFirstSubsteps() {
		return getSubsteps();
	} // end getFirstSubsteps
}
