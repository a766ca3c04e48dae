package edu.fenveza.cs.ljil.introspector;

import java.util.Iterator;

import laser.littlejil.Step;

/**
 * Every substep counts as a first substep, so leaf search covers all alternatives.
 */
class ChoiceStepIntrospector extends ConcreteStepIntrospector
{
    ChoiceStepIntrospector(Step step)
        throws NullStepException
    {
        super(step);
    }
    
    @Override
    protected Iterator getFirstSubsteps()
    {
        // any substep of a choice step may be taken first
        return getSubsteps();
    }
}
