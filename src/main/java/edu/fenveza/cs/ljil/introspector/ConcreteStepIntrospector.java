/*
 * Base for introspectors of non-reference steps, where the introspected step is its own concrete
 * step.
 */
package edu.fenveza.cs.ljil.introspector;

import laser.littlejil.Step;

abstract class ConcreteStepIntrospector extends AbstractStepIntrospector
{
    
    ConcreteStepIntrospector(Step theStep)
        throws NullStepException
    {
        // The constructor only rejects null. abstractStep is assigned later by
        // createStepIntrospector, and until then getConcreteStep returns null.
        if(theStep == null)
            throw new NullStepException();
    }
    
    @Override
    public Step getConcreteStep()
    {
        return (Step)abstractStep;
    }
}
