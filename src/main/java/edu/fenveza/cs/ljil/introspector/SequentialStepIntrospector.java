package edu.fenveza.cs.ljil.introspector;

import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.Step;

/**
 * Class SequentialStepIntrospector extends ConcreteStepIntrospector and defines introspection
 * for sequential steps of a plan.
 */
class SequentialStepIntrospector extends ConcreteStepIntrospector {
    SequentialStepIntrospector(Step theStep) throws NullStepException {
        super(theStep);
    }

    protected Iterator getFirstSubsteps() {

        // An empty sequence has no first substep.
        if (numSubsteps() == 0) return new Vector().iterator();

        Vector firstSubstep = new Vector();
        try {
            // Only substep 0 starts a sequence; later ones are reached through followsChild.
            firstSubstep.addElement(getSubstep(0));
        } catch (NoSuchSubstepException e) {
        } // end try

        return firstSubstep.iterator();

    } // end getFirstSubsteps
}
