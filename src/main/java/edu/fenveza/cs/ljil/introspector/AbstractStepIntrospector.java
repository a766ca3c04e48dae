/*
 * Answers questions about one Little-JIL step, either a Step or a Reference: its kind, its
 * parameters grouped by mode, its exceptions, substeps, cardinality within its parent, requisites,
 * handlers and acquired resources. createStepIntrospector is the entry point: it picks a subclass
 * from the step's kind, then fills in abstractStep and stepInterface, which almost every other
 * method reads. The query methods re-enumerate the step on each call and return new counts, arrays
 * or iterators over new Vectors. getReachableLeaves walks prerequisites, the subclass-chosen first
 * substeps and postrequisites, sharing one visited set so that recursive structures are not
 * entered twice. The binding to the parent is found through an introspector of the parent and
 * cached after the first successful lookup.
 */
package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.AbstractStep;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.ParameterDeclaration;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.StepInterface;
import laser.littlejil.SubstepBinding;

/**
 * This is the most abstract class pertaining to introspecting steps.  This class is used in much the same
 * way as a bean info class.  Its sub classes (SequentialStepIntrospector, etc) implement and extend this
 * functionality for each kind of step.  Instances are obtained via {@link #createStepIntrospector(AbstractStep)}.
 *
 * @see SequentialStepIntrospector
 * @see ParallelStepIntrospector
 * @see ChoiceStepIntrospector
 * @see LeafStepIntrospector
 * @see TryStepIntrospector
 */

public abstract class AbstractStepIntrospector {
    /**
     * This private variable is used store a reference to
     * the concrete step's StepInterface.  It is helpful for providing easy
     * access to all the StepInterface's features without having to store
     * references to both the main step and its inferface in subclass extensions.
     */
    private StepInterface stepInterface;
	
    /**
     * This is a reference to the abstract step that was introspected,
     * either a "Step" or a "Reference".
     */
    protected AbstractStep abstractStep;
    
    /**
     * This variable stores the substep binding between this introspector's
     * abstract step and its parent.  This may be calculated once, and then cached
     * in this variable.  It should generally be accessed for retrival via 
     * {@link #getBindingToParent()}.
     */
    private SubstepBinding parentBinding = null;
    
    /**
     * Leaves abstractStep and stepInterface unset; createStepIntrospector fills them after
     * construction, so an instance built any other way has both null.
     */
    protected AbstractStepIntrospector(){}
    
    /**
     * Throws NullStepException for a null step or a NullStep, and returns null, with a message on
     * standard error, for a step kind outside 0 to 4. For example, a Step whose getStepKind() is 3
     * yields a ChoiceStepIntrospector.
     */
    public static AbstractStepIntrospector createStepIntrospector(AbstractStep step)
         throws NullStepException
    {
        if(step == null || step instanceof NullStep)
            throw new NullStepException();
        
        AbstractStepIntrospector introspector = null;
        
        // A Reference is routed before the cast below, which casts every other step to Step.
        if (step instanceof Reference)
            introspector = new ReferenceStepIntrospector((Reference)step);
        else
        {
            Step concreteStep = (Step)step;
            int stepKind = concreteStep.getStepKind();
            
            // step kinds: 0 leaf, 1 sequential, 2 parallel, 3 choice, 4 try
            switch (stepKind)
            {
                case 0:
                    introspector = new LeafStepIntrospector(concreteStep);
                    break;
                case 1:
                    introspector = new SequentialStepIntrospector(concreteStep);
                    break;
                case 2:
                    introspector = new ParallelStepIntrospector(concreteStep);
                    break;
                case 3:
                    introspector = new ChoiceStepIntrospector(concreteStep);
                    break;
                case 4:
                    introspector = new TryStepIntrospector(concreteStep);
                    break;
                default:
                    break;
            }
        }
        
        // Only the default branch of the switch leaves introspector null, so a null return always
        // means an unknown step kind, never a NullStep.
        if(introspector == null)
        {
            System.err.println("AbstractStepIntrospector:  unexpected step kind: " + step);
            return null;
        }
        
        // abstractStep has to be assigned first, because getConcreteStep in
        // ConcreteStepIntrospector simply casts abstractStep and would return null before this
        // line; stepInterface then comes from the concrete step, not from the reference.
        introspector.abstractStep = step;
        introspector.stepInterface = introspector.getConcreteStep().getStepInterface();
        
        return introspector;
    }
    
    ////////////////////////////////////////////
    ////  General Step Properties
    ////////////////////////////////////////////
    
    public String getName()
    {
        return abstractStep.getName();
    }
    
    public abstract Step getConcreteStep();
    
    /**
     * These kind tests use the same codes as the switch in createStepIntrospector, applied to the
     * step returned by getConcreteStep.
     */
    public boolean isLeaf()
    {
        if(getConcreteStep().getStepKind() == 0)
            return true;
        return false;
    }
    
    public boolean isSequential()
    {
        if(getConcreteStep().getStepKind() == 1)
            return true;
        return false;
    }
    
    public boolean isParallel()
    {
        if(getConcreteStep().getStepKind() == 2)
            return true;
        return false;
    }
    
    public boolean isChoice()
    {
        if(getConcreteStep().getStepKind() == 3)
            return true;
        return false;
    }
    
    public boolean isTry()
    {
        if(getConcreteStep().getStepKind() == 4)
            return true;
        return false;
    }
    
    ////////////////////////////////////////////
    ////  Parameter Methods
    ////////////////////////////////////////////
    
    public int numParams()
    {
        // With no step interface every parameter query answers empty: 0 here, an empty array or an
        // empty iterator elsewhere.
        if(stepInterface == null)
            return 0;
        
        Enumeration params = stepInterface.getParameters();
        int paramCount = 0;
        
        while(params.hasMoreElements())
        {
            params.nextElement();
            paramCount++;
        }
        
        return paramCount;
    }
    
    /**
     * This method returns the number of parameters of mode 1 (out) or 2 (in/out)
     */
    public int numOutputParams()
    {
        if(stepInterface == null)
            return 0;
        
        Enumeration params = stepInterface.getParameters();
        int outParamCount = 0;
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            // Mode 2 counts as both input and output. Example: parameters with modes 0, 1 and 2
            // give numParams 3, numOutputParams 2 and numInputParams 2, while a mode-4 parameter
            // is counted only by numParams.
            if(nextParamMode == 1 ||
                nextParamMode == 2)
            outParamCount++;
        }
        
        return outParamCount;
    }
    
    /**
     * This method returns the number of parameters of mode 0 (in) or 2 (in/out)
     */
    public int numInputParams()
    {
        if(stepInterface == null)
            return 0;
        
        Enumeration params = stepInterface.getParameters();
        int inParamCount = 0;
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            if(nextParamMode == 0 ||
                nextParamMode == 2)
            inParamCount++;
        }
        
        return inParamCount;
    }
    
    public Class[] getParamTypes()
    {
        if(stepInterface == null)
            return new Class[0];
        
        Enumeration params = stepInterface.getParameters();
        // The array length comes from a separate enumeration in numParams, so both passes must see
        // the same parameter list; types are stored in enumeration order.
        Class[] paramTypeArray = new Class[numParams()];
        int i = 0;
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            paramTypeArray[i++] = (Class)nextParam.getParameterClass();
        }
        
        return paramTypeArray;
    }
    
    public Class[] getInputParamTypes()
    {
        if(stepInterface == null)
            return new Class[0];
        
        Enumeration params = stepInterface.getParameters();
        // numInputParams applies the same mode test as the loop below, so the index stays within
        // the array as long as the parameter list does not change between the two passes.
        Class[] paramTypeArray = new Class[numInputParams()];
        int i = 0;
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            if(nextParamMode == 0 ||
                    nextParamMode == 2)
                paramTypeArray[i++] = (Class)nextParam.getParameterClass();
        }
        
        return paramTypeArray;
    }
    
    public Class[] getOutputParamTypes()
    {
        if(stepInterface == null)
            return new Class[0];
        
        Enumeration params = stepInterface.getParameters();
        // Sized by numOutputParams, which uses the same mode 1 or 2 test as the loop that fills
        // it.
        Class[] paramTypeArray = new Class[numOutputParams()];
        int i = 0;
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            if(nextParamMode == 1 ||
                    nextParamMode == 2)
                paramTypeArray[i++] = (Class)nextParam.getParameterClass();
        }
        
        return paramTypeArray;
    }
    
    /**
     * Names are returned in declaration order, through an iterator over a Vector built for this
     * call.
     */
    public Iterator getParameterNames()
    {
        if(stepInterface == null)
            return new Vector().iterator();
        
        Enumeration params = stepInterface.getParameters();
        Vector paramNames = new Vector();
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            paramNames.addElement(nextParam.getName());
        }
        
        return paramNames.iterator();
    }
    
    public Iterator getInputParameterNames()
    {
        if(stepInterface == null)
            return new Vector().iterator();
        
        Enumeration params = stepInterface.getParameters();
        Vector paramNames = new Vector();
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            if(nextParamMode == 0 ||
                    nextParamMode == 2)
                paramNames.addElement(nextParam.getName());
        }
        
        return paramNames.iterator();
    }
    
    public Iterator getOutputParameterNames()
    {
        if(stepInterface == null)
            return new Vector().iterator();
        
        Enumeration params = stepInterface.getParameters();
        Vector paramNames = new Vector();
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            if(nextParamMode == 1 ||
                    nextParamMode == 2)
                paramNames.addElement(nextParam.getName());
        }
        
        return paramNames.iterator();
    }
    
    /**
     * Returns the names of resource-acquisition parameters, the same ones numResourcesAcquired
     * counts and acquiresAgent searches.
     */
    public Iterator getResourceAcquisitionParameterNames()
    {
        if(stepInterface == null)
            return new Vector().iterator();
        
        Enumeration params = stepInterface.getParameters();
        Vector paramNames = new Vector();
        
        while(params.hasMoreElements())
        {
            ParameterDeclaration nextParam = (ParameterDeclaration)params.nextElement();
            int nextParamMode = nextParam.getMode();
            
            // mode 4: resource acquisition
            if(nextParamMode == 4)
                paramNames.addElement(nextParam.getName());
        }
        
        return paramNames.iterator();
    }
    
    ////////////////////////////////////////////
    ////  Exception methods
    ////////////////////////////////////////////
    
    public int numExceptions()
    {
        // Counts by draining a fresh iterator from getExceptions, so it returns 0 when there is no
        // step interface.
        Iterator exceptions = getExceptions();
        int count = 0;
        
        while(exceptions.hasNext())
        {
            exceptions.next();
            count++;
        }
        
        return count;
    }
    
    public Iterator getExceptions()
    {
        if(stepInterface ==  null)
            return new Vector().iterator();
        
        Enumeration exceptionEnum = stepInterface.getExceptions();
        Vector exceptions = new Vector();
        
        while(exceptionEnum.hasMoreElements())
        {
            exceptions.addElement(exceptionEnum.nextElement());
        }
        
        return exceptions.iterator();
    }
    
    ////////////////////////////////////////////
    ////  substeps
    ////////////////////////////////////////////
    
    /**
     * Collects the leaves reachable from this step, starting with its
     * prerequisite if it has one.
     */
    public Collection getReachableLeaves()
    {
        // The starting step is not put into the visited set, so a path that refers back to it can
        // enter it once more. For example, with A containing B and B referring to A, A is entered
        // again, and B is then skipped because it is already in the set.
        return getReachableLeaves(new HashSet());
    }
    
    /**
     * Collects the leaves reachable from this step: via the prerequisite if present,
     * otherwise via the first substeps, falling back to the postrequisite when no
     * leaves were found.  Steps contained in visitedSteps are skipped.
     */
    protected Collection getReachableLeaves(Collection visitedSteps)
    {
        // A usable prerequisite takes precedence: its result is returned even when empty, and
        // neither the substeps nor the postrequisite are examined. If the prerequisite root is
        // null or a NullStep, visit throws and the search falls through to the substeps.
        if(hasPrerequisite())
        {
            try
            {
                return visit(getPrerequisiteRoot(), visitedSteps);
            }
            catch(NullStepException e){}
        }
        
        // Which substeps count as first is decided by the subclass; a choice step offers all of
        // them.
        Iterator substeps = getFirstSubsteps();
        Collection leaves = new HashSet();
        
        while(substeps.hasNext())
        {
            AbstractStep nextSubstep = (AbstractStep)substeps.next();
            
            // A substep that is a NullStep makes createStepIntrospector throw, and it is skipped
            // without adding anything.
            try
            {
                AbstractStepIntrospector nextSubstepIntrospector = 
                    createStepIntrospector(nextSubstep);
                Step nextConcreteStep = nextSubstepIntrospector.getConcreteStep();
                
                // A substep whose concrete step is already in visitedSteps contributes nothing;
                // one entered is added, so a recursive reference is not entered again.
                if(visitedSteps.add(nextConcreteStep))
                    leaves.addAll(nextSubstepIntrospector.getReachableLeaves(visitedSteps));
            }
            catch(NullStepException e){}
        }
        
        // The postrequisite is searched only when the first substeps gave no leaves. If its root
        // is null or a NullStep, the empty set is returned.
        if(leaves.isEmpty() && hasPostrequisite())
        {
            try
            {
                return visit(getPostrequisiteRoot(), visitedSteps);
            }
            catch(NullStepException e)
            {
                return leaves;
            }
        }
        else
            return leaves;
    }
    
    /**
     * Throws NullStepException for a null or NullStep root. Returns an empty set if the step was
     * already visited, and otherwise marks it visited. Each call prints the step name to standard
     * output.
     */
    protected static Collection visit(AbstractStep step, Collection visitedSteps)
                                    throws NullStepException
    {
        // createStepIntrospector throws before anything is printed, and the name is printed on
        // every call that gets past it, including calls for steps already visited.
        AbstractStepIntrospector stepIntrospector = createStepIntrospector(step);
        Step concreteStep = stepIntrospector.getConcreteStep();
        System.out.println("Visiting " + concreteStep.getName());
        Collection leaves = new HashSet();
        
        // Set.add returns false for a step already visited, which leaves the result empty, and
        // marks a new step as visited before descending, which stops cycles.
        if(visitedSteps.add(concreteStep))
            leaves.addAll(stepIntrospector.getReachableLeaves(visitedSteps));
            
        return leaves;
    }
    
    /**
     * Returns the substeps that are searched first when collecting reachable leaves.
     */
    protected abstract Iterator getFirstSubsteps();
    
    
    
    /**
     * Zero-based linear search over getSubsteps. For example, n = 2 with three substeps returns
     * the third; a negative n or one that is at least the count throws NoSuchSubstepException.
     */
    public AbstractStep getSubstep(int n)
               throws NoSuchSubstepException
    {
        int i = 0;
        
        Iterator substeps = getSubsteps();
        
        while(substeps.hasNext())
        {
            AbstractStep nextSubstep = (AbstractStep)substeps.next();
            
            if(i == n)
                return nextSubstep;
            
            i++;
        }
        
        throw new NoSuchSubstepException();
    }
    
    public Iterator getSubsteps()
    {
        // Returns the targets of the substep bindings; getSubstepBindings returns the bindings
        // themselves in the same order.
        Enumeration substepEnum = getConcreteStep().substeps();
        Vector substeps = new Vector();
        
        while(substepEnum.hasMoreElements())
        {
            SubstepBinding nextSubstepBinding = (SubstepBinding)substepEnum.nextElement();
            substeps.addElement(nextSubstepBinding.getTarget());
        }
        
        return substeps.iterator();
    }
    
    public Iterator getSubstepBindings()
    {
        Enumeration substepEnum = getConcreteStep().substeps();
        Vector substeps = new Vector();
        
        while(substepEnum.hasMoreElements())
        {
            substeps.addElement(substepEnum.nextElement());
        }
        
        return substeps.iterator();
    }
    
    public int numSubsteps()
    {
        Enumeration substepEnum = getConcreteStep().substeps();
        int count = 0;
        
        while(substepEnum.hasMoreElements())
        {
            substepEnum.nextElement();
            count++;
        }
        
        return count;
    }
    
    /**
     * Compares by equals and returns the first match, so a step bound more than once reports its
     * first position.
     */
    public int getSubstepIndex(AbstractStep step)
               throws NoSuchSubstepException
    {
        Enumeration siblingBindings = getConcreteStep().substeps();
        int index = 0;
        
        while(siblingBindings.hasMoreElements())
        {
            SubstepBinding nextSiblingBinding = (SubstepBinding)siblingBindings.nextElement();
            AbstractStep nextSibling = nextSiblingBinding.getTarget();
            
            if(nextSibling.equals(step))
                return index;
            
            index++;
        }
        
        throw new NoSuchSubstepException();
    }
    
    ////////////////////////////////////////////
    ////  Cardinality - relationship to parent
    ////////////////////////////////////////////
    
    public boolean isOptional()
    {
        // A step with no parent binding has minimum cardinality 1 and is therefore never optional.
        if(getMinCardinality() == 0)
            return true;
        else
            return false;
    }
    
    /**
     * A found binding is cached and never cleared. A step with no parent returns null silently. A
     * failed search is not cached, so each later call searches again and prints the message again.
     */
    public SubstepBinding getBindingToParent()
    {
        if(parentBinding != null)
        	return parentBinding;
        
        AbstractStep parent = abstractStep.getParent();
        
        if(parent == null)
            return null;
        
        try
        {
            AbstractStepIntrospector parentIntrospector = 
                createStepIntrospector(parent);
            Iterator siblingBindings = parentIntrospector.getSubstepBindings();
            
            while(siblingBindings.hasNext())
            {
                SubstepBinding nextSiblingBinding = (SubstepBinding)siblingBindings.next();
                AbstractStep nextSibling = nextSiblingBinding.getTarget();
                
                // The match is found by comparing each binding's target with this step, so the
                // parent's binding order decides which binding is used if the step is bound twice.
                if(nextSibling.equals(abstractStep))
                {
                	parentBinding = nextSiblingBinding;
                    return parentBinding;
                }
            }
        }
        catch(NullStepException e){}
        
        System.err.println("AbstractStepIntrospector could not find its binding to parent!");
        return null;
    }
	
    public int getMinCardinality()
    {
        // This local shadows the cached field. The second getBindingToParent call below returns
        // the cached binding when the first call found one. Example: a binding whose cardinality
        // has lower bound 0 gives 0, which makes isOptional true.
        SubstepBinding parentBinding = getBindingToParent();
        
        // without a binding to a parent the step counts as occurring exactly once
        if(getBindingToParent() == null)
            return 1;
        else
            return parentBinding.getCardinality().getLowerBound();
    }
    
    public int getMaxCardinality()
    {
        // Same lookup as getMinCardinality, taking the upper bound of the binding's cardinality
        // instead.
        SubstepBinding parentBinding = getBindingToParent();
        
        // without a binding to a parent the step counts as occurring exactly once
        if(getBindingToParent() == null)
            return 1;
        else
            return parentBinding.getCardinality().getUpperBound();
    }
        
    ////////////////////////////////////////////
    ////  Prerequisite methods
    ////////////////////////////////////////////
    
    public boolean hasPrerequisite()
    {
        if(getPrerequisiteBinding() != null)
            return true;
        else
            return false;
    }
    
    /**
     * Read from the concrete step, so for a reference it is the prerequisite of whatever step
     * getConcreteStep returns.
     */
    public RequisiteBinding getPrerequisiteBinding()
    {
        return getConcreteStep().getPrerequisite();
    }
    
    /**
     * Returns null when there is no prerequisite binding; otherwise returns the binding's target,
     * which may be a NullStep.
     */
    public AbstractStep getPrerequisiteRoot()
    {
        RequisiteBinding prereqBinding = getPrerequisiteBinding();
        
        if(prereqBinding == null)
            return null;
        
        return prereqBinding.getTarget();
    }
    
    ////////////////////////////////////////////
    ////  Postrequisite methods
    ////////////////////////////////////////////
    
    public RequisiteBinding getPostrequisiteBinding()
    {
        return getConcreteStep().getPostrequisite();
    }
    
    public boolean hasPostrequisite()
    {
        if(getPostrequisiteBinding() != null)
            return true;
        else
            return false;
    }
    
    /**
     * Returns null when there is no postrequisite binding; getReachableLeaves relies on visit
     * rejecting a null root by throwing.
     */
    public AbstractStep getPostrequisiteRoot()
    {
        RequisiteBinding postreqBinding = getPostrequisiteBinding();
        
        if(postreqBinding == null)
            return null;
        
        return postreqBinding.getTarget();
    }
    
    ////////////////////////////////////////////
    ////  Deadline methods
    ////////////////////////////////////////////
    
    public boolean hasDeadline()
    {
        // True when any parameter, of any mode, is named exactly "deadline".
        Iterator params = getParameterNames();
        
        while(params.hasNext())
        {
            Object nextParamName = params.next();
            if(nextParamName.equals("deadline"))
                return true;
        }
        
        return false;
    }
    
    ////////////////////////////////////////////
    ////  Handler methods
    ////////////////////////////////////////////
    
    public int numHandledExceptions()
    {
        // Counts every handler binding, including those whose target is a NullStep.
        Enumeration handlerEnum = getConcreteStep().handlers();
        int count = 0;
        
        while(handlerEnum.hasMoreElements())
        {
            handlerEnum.nextElement();
            count++;
        }
        
        return count;
    }
    
    public Iterator getHandlers()
    {
        Enumeration handlerEnum = getConcreteStep().handlers();
        Vector handlers = new Vector();
        
        while(handlerEnum.hasMoreElements())
        {
            HandlerBinding nextHandlerBinding = (HandlerBinding)handlerEnum.nextElement();
            handlers.addElement(nextHandlerBinding);
        }
        
        return handlers.iterator();
    }
    
    /**
     * Matches by the fully qualified runtime class name of each binding's exception object, as
     * given by getClass().getName(). Bindings with a null exception are skipped, the first match
     * wins, and null means no handler matched.
     */
    public HandlerBinding getHandlerFor(String exceptionName)
    {
        Iterator handlers = getHandlers();
        
        while(handlers.hasNext())
        {
            HandlerBinding nextHandler = (HandlerBinding)handlers.next();
            Object nextException = nextHandler.getException();
            
            if(nextException != null && nextException.getClass().getName().equals(exceptionName))
            {
                return nextHandler;
            }
        }
        
        return null;
    }
	
    
    
    ////////////////////////////////////////////
    ////  Resource methods
    ////////////////////////////////////////////
    
    public boolean acquiresAgent()
    {
        // True only when a mode-4 (resource acquisition) parameter is named exactly "agent".
        Iterator resources = getResourceAcquisitionParameterNames();
        
        while(resources.hasNext())
        {
            Object nextResource = resources.next();
            
            if(nextResource.equals("agent"))
                return true;
        }
        
        return false;
    }
    
    /**
     * Counts the mode-4 parameters, the same ones getResourceAcquisitionParameterNames lists.
     */
    public int numResourcesAcquired()
    {
        Iterator resources = getResourceAcquisitionParameterNames();        
        int count = 0;
        
        while(resources.hasNext())
        {
            resources.next();
            count++;
        }
        
        return count;
    }
}
