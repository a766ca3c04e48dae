package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.AbstractStep;
import laser.littlejil.Step;

/**
 * Class LeafStepIntrospector extends ConcreteStepIntrospector and defines introspection
 * for leaf steps of a plan.
 */
class LeafStepIntrospector extends ConcreteStepIntrospector {

    /**
     * Leaf steps carry no substeps; only the prerequisite can widen the reachable set.
     */
    LeafStepIntrospector(Step theStep) throws NullStepException {
        super(theStep);
    }

    /**
     * @return A singleton Collection that contains only the String name of the
     *         step represented by this introspector.
     */
    protected Collection getReachableLeaves(Collection visitedSteps) {
        // If the leaf has a prerequisite,
        //  recursively solve for the prerequisite.
        if (hasPrerequisite()) {
            try {
                // With a prerequisite, the leaves come from the prerequisite's tree and this
                // leaf's own name is not added. visitedSteps is passed along to the nested walk.
                return visit(getPrerequisiteRoot(), visitedSteps);
            } catch (NullStepException e) { /* ignore */
            } // end try
        } // end if

        // Otherwise, just collect the name of the leaf.
        Collection leaves = new HashSet();
        // A HashSet, so the same leaf name merged from several paths appears once.
        leaves.add(getConcreteStep().getName());
        // Printed to standard output on every call.
        System.out.println("Adding "+getConcreteStep().getName()+" to reachable leaves.");
        return leaves;
    } // end getReachableLeaves

    /**
     * @return An Iterator that walks through an empty Vector
     */
    protected Iterator getFirstSubsteps() {
        // Nothing starts first inside a leaf.
        return new Vector().iterator();
    } // end getFirstSubsteps

    /**
     * Leaf steps have no substeps.
     * @param n index in the ordered list of steps.
     * @throws NoSuchSubstepException always.
     */
    public AbstractStep getSubstep(int n) throws NoSuchSubstepException {
        throw new NoSuchSubstepException();
    } // end getSubstep
} // end class LeafStepIntrospector
