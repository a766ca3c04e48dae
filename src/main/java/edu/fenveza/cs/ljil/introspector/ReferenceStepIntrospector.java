package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.Reference;
import laser.littlejil.Step;

/**
 * Class ReferenceStepIntrospector extends AbstractStepIntrospector and defines
 * introspection for reference steps in the plan.
 */
class ReferenceStepIntrospector extends AbstractStepIntrospector {

    /**
     * Resolved lazily by getConcreteStep and then cached.
     */
    private Step concreteStep;

    ReferenceStepIntrospector(Reference theStep) throws NullStepException {
        if (theStep == null) throw new NullStepException();
    }

    /**
     * @return The concrete step that this reference step represents.
     */
    public Step getConcreteStep() {
        // Only the first call resolves the reference; later calls return the cached step.
        if (concreteStep == null) concreteStep = ((Reference) abstractStep).refersTo();
        return concreteStep;
    }

    protected Collection getReachableLeaves(Collection visitedSteps) {

        try {
	        // Reachable leaves are those of the referenced step's introspector. A
	        // NullStepException yields an empty set instead.
	        return createStepIntrospector(concreteStep).getReachableLeaves(
	                visitedSteps);
        } catch (NullStepException e) {
            return new HashSet();
        } // end try
    } // end getReachableLeaves

    protected Iterator getFirstSubsteps() {
		try {
	        // First substeps are those of the referenced step. A NullStepException yields an empty
	        // iterator.
	        return createStepIntrospector(concreteStep).getFirstSubsteps();
		} catch (NullStepException e) {
			return new Vector().iterator();
		} // end try
    } // end getFirstSubsteps
}
