/*
 * Wraps one use of a Little-JIL step (the root, or a step bound under a parent) with a name unique
 * across all refs, and hands most structural queries to a StepInfo shared by every ref to the same
 * concrete step. The constructor resolves references, looks up or builds the StepInfo, registers
 * the ref with ProcessModeller, and flags recursive and unbounded uses. Cardinality queries read
 * the binding, with a null binding standing for the root. Clients can then record forced
 * behaviours and event options on each ref, which later modelling reads back through the
 * should/get accessors.
 */
package edu.fenveza.cs.ljil.fsp;

import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.util.Hashtable;
import java.util.Iterator;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.BoundsError;
import laser.littlejil.Cardinality;
import laser.littlejil.Reference;
import laser.littlejil.Step;

public class StepRef implements Labeled 
{
	private static final boolean DEBUG = false;

	private AbstractStep ljilStep;
	/**
	 * Shared with every other ref to the same concrete step, so identity comparison of this field
	 * is what isRecursive relies on.
	 */
	private StepInfo stepDef;
	/**
	 * Null only for the root; isRoot, the bound getters and fromParallel all branch on this.
	 */
	private final AbstractBinding binding;
	private String refName;
	private String refLabel;

	// For checking for recursive steps
	private final StepRef parent;
	
	// the following fields are mutable by clients:
	private boolean resourceIdentifyFail = false;
	private boolean resourceAcquireFail = false;
	private ExceptionInfo forcedException = null;
	private ExceptionInfo forcedPrereqException = null;
	private boolean shouldWaitForever = false;
	private boolean optOut = false;
	/**
	 * These event fields are set by signalEvent, failOnEvent and waitForEvent, and
	 * clearForcedOptions leaves them as they are.
	 */
	private String eventToSignal;
	private String failEvent;
	private ExceptionInfo failException;
	private String waitEvent;


	// Names already given to step references, used to keep them unique.
	private static Hashtable refNames = new Hashtable();

	/**
	 * Registration order matters: the unique name must be reserved and the ref added to
	 * ProcessModeller before the recursion and cardinality checks report it.
	 */
	StepRef(AbstractStep abstractStep, AbstractBinding context, StepRef parent)
		throws NullStepException
	{
		this.parent = parent;
		binding = context;
		ljilStep = abstractStep;
		Step concreteStep;
		// A Reference is resolved to the step it points at, so a reference and its target look up
		// the same StepInfo.
		if (abstractStep instanceof Reference)
		{
			concreteStep = ((Reference)abstractStep).refersTo();
			stepDef = ProcessModeller.getStepDef(concreteStep);
		}
		else
		{
			concreteStep = (Step)abstractStep;
			stepDef = ProcessModeller.getStepDef(concreteStep);
		}
		// Only a miss builds a new StepInfo and its substructure, which receives this ref and its
		// parent.
		if (stepDef == null)
		{
			// first time we've seen this step in this process:
			stepDef = new StepInfo(concreteStep, parent, this);
			stepDef.buildSubstructure();
		}

		// Suffixes start at 2: if "Foo" is taken the loop tries "Foo_2", then "Foo_3", until a
		// free key is found in the static table.
		int which = 2;
		String name = stepDef.getName();
		while (refNames.containsKey(name))
		{
			name = stepDef.getName() + "_" + which;
			++which;
		}
		refNames.put(name, this);
		ProcessModeller.addStepModel(abstractStep, this);
		refName = name;
		refLabel  = AbstractModeller.createLabel(refName);

		// Check for recursion
		if (isRecursive())
		{
			// Reaching here means an ancestor already holds this StepInfo, so the abstract step is
			// recorded with ProcessModeller as recursive.
			ProcessModeller.addRecursiveStep(
				(Reference)abstractStep,
				this);
			System.err.println("WARNGING:  " + name + " is a recursive step.");
		}

		// The root has no binding, so its cardinality is never checked.
		if (context != null)
		{
			int max = context.getCardinality().getUpperBound();
			int kind = context.getSource().getStepKind();
			// Only a binding whose upper bound exceeds 1 and whose source step kind code is not 1
			// is examined, and of those only an UNBOUND upper bound is registered.
			if (max > 1 && kind != 1)
			{
				if (max == Cardinality.UNBOUND)
				{
					ProcessModeller.addUnboundedCardinality(abstractStep, this);
				}
			}
		}

	}

	/**
	 * Empties the static name table; without it, names from an earlier process would force
	 * suffixes on the next one.
	 */
	static void init()
	{
		refNames = new Hashtable();
	}
	
    /**
     * Walks up the parent chain and returns true as soon as an ancestor shares this ref's StepInfo
     * object; the root ends the walk with false.
     */
    public boolean isRecursive() {
	StepInfo myDef = stepDef;
	StepRef ancestor = parent;
	while (ancestor != null) {
	    if (ancestor.getStepInfo() == myDef) {
		return true;
	    }
	    ancestor = ancestor.getParent();
	}
	return false;
    }
    
    StepInfo getStepInfo() {
      return stepDef;
    }

	/**
	 * True when the binding allows fewer runs than its maximum, e.g. 0..1 or 1..3; the root is
	 * never optional.
	 */
	public boolean mayBeOptional()
	{
		if (isRoot())
		{
			return false;
		}
		Cardinality card =  binding.getCardinality();
		if (card.getLowerBound() < card.getUpperBound())
		{
			return true;
		}
		return false;
	}

	/**
	 * The root has no binding and is treated as running exactly once.
	 */
	public int getLowerBound()
	{
		if (isRoot())
		{
			return 1;
		}
		return binding.getCardinality().getLowerBound();
	}

	public int getUpperBound()
	{
		if (isRoot())
		{
			return 1;
		}
		return binding.getCardinality().getUpperBound();
	}

	/**
	 * For a step bound under kind code 2 the upper bound is capped at
	 * LTSAConstants.MAX_PARALLEL_CARDINALITY with a warning; the root yields 1.
	 */
	public int getMaxCardinality()
	{
		AbstractBinding binding = getBinding();
		if (binding == null)
		{
			return 1;
		}
		Cardinality card = binding.getCardinality();
		int maxCardinality = card.getUpperBound();
		if (fromParallel() && maxCardinality > LTSAConstants.MAX_PARALLEL_CARDINALITY)
		{
			maxCardinality = LTSAConstants.MAX_PARALLEL_CARDINALITY;
			System.err.println("Warning:  Parallel steps can currently have no more than 4 for their cardinality upper bound");
		}

		return maxCardinality;
	}

	/**
	 * Builds a comma-separated list of indexed labels from the capped bound, e.g. label "L" with
	 * max 3 gives "L_0,L_1,L_2".
	 */
	public String outputCardList()
	{
		int max = getMaxCardinality();
		String retValue = "";
		for (int i = 0; i < max - 1; i++)
		{
			retValue += getLabel() + "_" + i + ",";
		}
		retValue += getLabel() + "_" + (max - 1);

		return retValue;
	}

	/**
	 * Checks run in order: an upper below the current lower throws the three-argument exception
	 * first (lower 2, upper 1), and only then is zero rejected (lower 0, upper 0).
	 */
	public void setUpperBound(int upper) throws InvalidUpperBoundException
	{
		int lower =  getLowerBound();
		if (upper < lower)
		{
			throw new InvalidUpperBoundException(this, lower, upper);
		}
		if (upper == 0)
		{
			throw new InvalidUpperBoundException(this);
		}
		// The new Cardinality keeps the current lower bound and parameter; a BoundsError is caught
		// and dropped, so the call returns normally.
		try
		{
			binding.setCardinality(new Cardinality(lower,
												   upper,
												   binding.getCardinality().getParameter()));
		} catch (BoundsError e)
		{}

	}

	public boolean isRoot()
	{
		if (binding == null)
		{
			return true;
		}
		return false;
	}

	public StepRef getParent()
	{
		return parent;
	}
	public AbstractBinding getBinding()
	{
		return binding;
	}

	public boolean hasDeadline()
	{
		return stepDef.hasDeadline();
	}

	public String getKind()
	{
		return stepDef.getKind();
	}

	public String getStepName() {
		return stepDef.getName();
	}

	String getRefName()
	{
		return refName;
	}

	public String getLabel()
	{
		return refLabel;
	}

	public boolean acquiresAgent()
	{
		return stepDef.acquiresAgent();
	}

	public int getNumResourcesAcquired()
	{
		return stepDef.getNumResourcesAcquired();
	}

	public int getNumNonAgentResources()
	{
		return stepDef.getNumNonAgentResources();
	}

	/**
	 * Counts substeps as StepInfo lists them, one per edge, not multiplied by cardinality.
	 */
	public int getNumEdges()
	{
		return stepDef.getNumSubsteps();
	}

	/**
	 * Sums each substep's capped maximum, e.g. edges with maxima 1 and 3 give 4; any edge whose
	 * maximum equals UNBOUND makes the whole result UNBOUND.
	 */
	public int getMaxSubsteps()
	{
		int maxSubsteps = 0;
		Iterator edges = getSubsteps();
		while (edges.hasNext())
		{
			StepRef nextEdge = (StepRef)edges.next();
			int edgeMax = nextEdge.getMaxCardinality();
			if (edgeMax == Cardinality.UNBOUND)
			{
				return Cardinality.UNBOUND;
			}
			maxSubsteps += edgeMax;
		}
		return maxSubsteps;
	}

	public Iterator getSubsteps()
	{
		return stepDef.getSubsteps();
	}

	public boolean hasPrerequisite()
	{
		return stepDef.hasPrerequisite();
	}

	public StepRef getPrereq()
	{
		return stepDef.getPrereq();
	}
	
	public int getNumPrereqExceptions() {
            return stepDef.getNumPrereqExceptions();
        }

        public Iterator getPrereqExceptions() {
            return stepDef.getPreReqExceptions();
        }

	public boolean hasPostrequisite()
	{
		return stepDef.hasPostrequisite();
	}

	public StepRef getPostreq()
	{
		return stepDef.getPostreq();
	}

        public int getNumPostreqExceptions() {
            return stepDef.getNumPostreqExceptions();
	}

	public Iterator getPostreqExceptions() {
            return stepDef.getPostReqExceptions();
        }

        public int getNumDeclaredExceptions() {
            return stepDef.getNumDeclaredExceptions();
        }

        public Iterator getDeclaredExceptions() {
            return stepDef.getDeclaredExceptions();
        }

        public int getNumAgentExceptions() {
            return stepDef.getNumAgentExceptions();
        }

        public Iterator getAgentExceptions() {
            return stepDef.getAgentExceptions();
        }

        public int getNumHandledExceptions() {
            return stepDef.getNumHandledExceptions();
        }

        public Iterator getHandledExceptions() {
            return stepDef.getHandledExceptions();
        }

        public int getNumRethrownExceptions() {
            return stepDef.getNumRethrownExceptions();
        }

        public Iterator getRethrownExceptions() {
                return stepDef.getRethrownExceptions();
        }

        public int getNumHandlerExceptions() {
            return stepDef.getNumHandlerExceptions();
        }

        public Iterator getHandlerExceptions() {
            return stepDef.getHandlerExceptions();
        }

        public Iterator getHandlerSteps() {
            return stepDef.getHandlerSteps();
        }

        public HandlerInfo getHandlerFor(ExceptionInfo exc) {
            return stepDef.getHandlerFor(exc);
        }

        public int getNumUnhandledExceptions() {
            return stepDef.getNumUnhandledExceptions();
        }

        public Iterator getUnhandledExceptions() {
            return stepDef.getUnhandledExceptions();
        }

        public Iterator getPropagatedExceptions() {
            return stepDef.getPropagatedExceptions();
        }

        public Iterator getThrownExceptions() {
            return stepDef.getThrownExceptions();
        }

        public Iterator getAllExceptions() {
            return stepDef.getAllExceptions();
        }
		
	public Iterator getSequencerExceptions() {
		return stepDef.getSequencerExceptions();
	}
	
	public Iterator getRequisiteExceptions() {
		return stepDef.getRequisiteExceptions();
	}

        public AbstractStep getLjilStep() {
            return ljilStep;
	}

        /* *****************************************************************
         * Options
	   ***************************************************************** */

	/**
	 * Takes back whatever the force methods set, so options forced for an earlier model are not
	 * written into the next one.
	 */
	public void clearForcedOptions()
	{
		resourceIdentifyFail = false;
		resourceAcquireFail = false;
		forcedException = null;
		forcedPrereqException = null;
		shouldWaitForever = false;
		optOut = false;
	}

	/**
	 * Only a step that acquires at least one resource can be forced to fail identification;
	 * otherwise NoResourcesAcquiredException is thrown and the flag stays false.
	 */
	public void forceResourceIdentifyFailure() throws NoResourcesAcquiredException
	{
            if (getNumResourcesAcquired() == 0) {
                throw new NoResourcesAcquiredException(this);
            }
		resourceIdentifyFail = true;
	}

	public boolean shouldResourceIdentifyFail()
	{
                return resourceIdentifyFail;
	}

	public void forceResourceAcquireFailure() throws NoResourcesAcquiredException
	{
            if (getNumResourcesAcquired() == 0) {
                throw new NoResourcesAcquiredException(this);
            }
		resourceAcquireFail = true;
	}

	public boolean shouldResourceAcquireFail()
	{
                return resourceAcquireFail;
	}

	/**
	 * Searches every exception of this step with equals; on a match the field is set and
	 * UnimplementedFSPFeature is then thrown, while no match throws NoMatchingException with the
	 * field untouched.
	 */
	public void forceException(ExceptionInfo exc) throws NoMatchingException, UnimplementedFSPFeature
	{
            Iterator exceptions = getAllExceptions();
            Object nextException;
            while (exceptions.hasNext()) {
                nextException = exceptions.next();
                if (nextException.equals(exc)) {
                    forcedException = exc;
                    throw new UnimplementedFSPFeature("forceException");
                }
            }
            throw new NoMatchingException(this, exc);
	}

	public ExceptionInfo getExceptionToForce()
	{
            return forcedException;

	}

	/**
	 * Searches the prerequisite's exceptions rather than this step's; a step with no prerequisite
	 * always ends in NoMatchingException.
	 */
	public void forcePrereqException(ExceptionInfo exc) throws NoMatchingException, UnimplementedFSPFeature {
            StepRef prereq = getPrereq();
            if (prereq != null) {
                Iterator exceptions = prereq.getAllExceptions();
                Object nextException;
                while (exceptions.hasNext()) {
                    nextException = exceptions.next();
                    if (nextException.equals(exc)) {
                        forcedPrereqException = exc;
                        throw new UnimplementedFSPFeature("forcePrereqException");
                    }
                }
            }
            throw new NoMatchingException(this, exc);
	}

	public ExceptionInfo getPrereqExceptionToForce()
	{
            return forcedPrereqException;
	}

	/**
	 * A step without a deadline throws NoDeadlineException before the flag is touched; otherwise
	 * shouldWaitForever is set and UnimplementedFSPFeature follows.
	 */
	public void forceDeadlineExpire() throws NoDeadlineException, UnimplementedFSPFeature
	{
            if (!hasDeadline()) {
                throw new NoDeadlineException(this);
            }
            shouldWaitForever = true;
            throw new UnimplementedFSPFeature("forceDeadlineExpire");
        }

	public void forceWait() throws UnimplementedFSPFeature
	{
		shouldWaitForever = true;
		throw new UnimplementedFSPFeature("forceWait");
	}

        boolean shouldWaitForever() {
            return shouldWaitForever;
        }

	/**
	 * Only steps with mayBeOptional true accept the opt-out; the flag is set before
	 * UnimplementedFSPFeature is thrown.
	 */
	public void forceOptOut() throws NotOptionalException, UnimplementedFSPFeature
	{
            if (!mayBeOptional()) {
                throw new NotOptionalException(this);
            }
            optOut = true;
            throw new UnimplementedFSPFeature("forceOptOut");
	}

	public boolean shouldOptOut()
	{
                return optOut;
	}

    /**
     * Restricted to steps whose kind equals StepInfo.LEAF; the event is stored before
     * UnimplementedFSPFeature is thrown.
     */
    public void signalEvent(String event) throws NotALeafException, UnimplementedFSPFeature
    {
        if (!getKind().equals(StepInfo.LEAF)) {
            throw new NotALeafException(this);
        }
        eventToSignal = event;
        throw new UnimplementedFSPFeature("signalEvent");
    }

    public String getEventToSignal()
    {
        return eventToSignal;
    }

    /**
     * The loop ends only by an exception: a matching agent exception stores the event and
     * exception and then throws UnimplementedFSPFeature, and running out of agent exceptions
     * throws NotAnAgentException.
     */
    public void failOnEvent(String event, ExceptionInfo exc)
        throws NotALeafException, NotAnAgentException, UnimplementedFSPFeature
    {
        if (!getKind().equals(StepInfo.LEAF)) {
            throw new NotALeafException(this);
        }
        Iterator agentExceptions = getAgentExceptions();
        while (true) {
            if (agentExceptions.hasNext()) {
                if (exc.equals(agentExceptions.next())) {
                    failEvent = event;
                    failException = exc;
                    throw new UnimplementedFSPFeature("failOnEvent");
                }
            } else {
                throw new NotAnAgentException(this, exc);
            }
        }
    }

    public String getFailEvent()
    {
        return failEvent;
    }

    public ExceptionInfo getFailException()
    {
        return failException;
    }

    public void waitForEvent(String event)
        throws NotALeafException, UnimplementedFSPFeature
    {
        if (!getKind().equals(StepInfo.LEAF)) {
            throw new NotALeafException(this);
        }
        waitEvent = event;
        throw new UnimplementedFSPFeature("waitForEvent");
    }

    public String getWaitEvent()
    {
        return waitEvent;
    }


    /* ****************************************************************
     * Cardinality stuff
     *************************************************************** */

    public boolean fromParallel()
    {
        // True only when the binding's source step has kind code 2; the root, with no binding, is
        // never counted as parallel.
        AbstractBinding binding = getBinding();
        if (binding == null)
        {
            return false;
        }
        if (binding.getSource().getStepKind() == 2)
        {
            return true;
        }

        return false;
    }


        public Iterator getNullHandledExceptions() {
            return stepDef.getNullHandledExceptions();
        }

        public Iterator getStepHandledExceptions() {
            return stepDef.getStepHandledExceptions();
    }
}
