package edu.fenveza.cs.ljil.fsp;

import edu.fenveza.cs.ljil.introspector.AbstractStepIntrospector;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import laser.littlejil.AbstractBinding;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.Step;

//TODO: Use reflection to determine LJIL types, rather than hard-coding them
//TODO: Indicate whether any exceptions in handler steps are handled by a step?

public class StepInfo {
	// step kinds, as returned by getKind()
	public static final String LEAF = "Leaf";
	public static final String SEQUENTIAL = "Sequential";
	public static final String PARALLEL = "Parallel";
	public static final String CHOICE = "Choice";
	public static final String TRY = "Try";
	
	private final String name;
	private final String label;  // a valid label, may be a modified name
	private String kind;
	private final boolean hasDeadline;
	private final boolean acquiresAgent;
	private final int numResourcesAcquired;

	/* Definition of exceptions-related sets for scheduler purposes.
	 * 
	 * declared:  the set of exception types declared for the given step
	 * agent: the subset of declared exceptions that may be raised by the agent
	 * sequencer: the subset of declared exceptions that may be raised by the Juliette sched
	 * handled: the set of events handled
	 * unhandled:  the set of exceptions declared but not handled in a substep sequence
	 * rethrown:  the subset of declared-but-not-handled exceptions that may be rethrown
	 * propagated:  the subset of declared-but-not-handled and rethrown exceptions
	 * handler: the set of exceptions that may be thrown by a handler, but are unhandled
	 * requisite:  those declared exceptions that are only thrown in prereqs or postreqs
	 * substep:  the set of distinct exceptions from all substeps (rather than substep sequences)
	 * thrown: agent U resource U sequencer
	 * all: thrown U propagated U requisite
	 */
	private final Set declaredExceptions = new HashSet();
	private final Set agentExceptions = new HashSet();
	private final Set sequencerExceptions = new HashSet();
	private final Set resourceExceptions = new HashSet();
	private final Set handledExceptions = new HashSet();
	private final Set unhandledExceptions = new HashSet();
	private final Set rethrownExceptions = new HashSet();
	private final Set handlerExceptions = new HashSet();
	private final Set requisiteExceptions = new HashSet();
	private final Set substepExceptions = new HashSet();
	private final Set thrownExceptions = new HashSet();
	private final Set propagatedExceptions = new HashSet();
	private final Set allExceptions = new HashSet();

	// keep explicit track of all handlers that are steps vs. leaves
	private final Set nullHandledExceptions = new HashSet();
	private final Set stepHandledExceptions = new HashSet();

	private StepRef prereq;
	private StepRef postreq;

	private final Vector substeps = new Vector();
	// inadequate to contain info on all the handler steps in a given Step:
	// only provides StepRef for one handler step for any given exception caught
	private final Vector handlerSteps = new Vector();

	private final AbstractStepIntrospector introspector;
	private final StepRef parent;
	private final StepRef definingRef;

	// exception class names -- most of them are in the
	// same package.
	public static final String LJIL_TYPES_PACKAGE = "laser.littlejil.types.";
	public static final String DEADLINE_EXPIRED_CLASS = LJIL_TYPES_PACKAGE
			+ "DeadlineExpired";
	public static final String NO_MORE_ALTERNATIVES_CLASS = LJIL_TYPES_PACKAGE
			+ "NoMoreAlternatives";
	public static final String AGENT_UNAVAILABLE = "agentUnavailable"; 
	public static final String RESOURCE_UNAVAILABLE_CLASS = LJIL_TYPES_PACKAGE
			+ "ResourceUnavailable";
	public static final String RESOURCE_UNKNOWN_CLASS = LJIL_TYPES_PACKAGE
	+ "ResourceUnknown";

	// Holds a reference to the real ljil step. We need to keep this since in cases of unfolded 
	// steps it is not obvious how to get back the ljil
	private Step ljilStep;

	/*
	 * Note: Don't set a few of the general properties here b/c these are set during
	 * the buildSubstructure step by methods called therein. Those properties are handled below.
	 */
	StepInfo(Step s, StepRef parent, StepRef myRef) throws NullStepException {
		introspector = AbstractStepIntrospector.createStepIntrospector(s);
		ljilStep = s;
		// This object is registered before its name and kind are set and before buildSubstructure
		// runs.
		ProcessModeller.addStepDef(s,this);

		this.parent = parent;
		this.definingRef = myRef;

		String tmpName = introspector.getName();
		// names must begin with a letter and contain no spaces
		tmpName = tmpName.replaceAll(" ","_");
		// also fix other things we might have during development
		tmpName = tmpName.replaceAll("#","_number_");
		tmpName = tmpName.replaceAll(":","_colon_");
		tmpName = tmpName.replaceAll("\'","_apostrophe_");
		tmpName = tmpName.replaceAll("-","_dash_");
		tmpName = tmpName.replaceAll("/","_slash_");
		name = tmpName;
		this.label = AbstractModeller.createLabel(name);
		setKind();
		hasDeadline = introspector.hasDeadline();
		acquiresAgent = introspector.acquiresAgent();
		numResourcesAcquired = introspector.numResourcesAcquired();
	}
	void buildSubstructure() {
		// NOTE:  order of the calls below is crucial
		setRequisites();
		setSubsteps();
		setExceptions();
	}

	private void setExceptions() {
		// declared exceptions include both directly handled events and ignored/propagated events
		Iterator exceptions = introspector.getExceptions();
		while (exceptions.hasNext()) {
			ExceptionInfo nextException = 
				new ExceptionInfo(name,((Class)exceptions.next()).getName());
			declaredExceptions.add(nextException);
		}

		// next, deal with handled (and implict propagated) exceptions from the set of substeps
		classifySubstepExceptions();

		// merge substep-induced unhandled and rethrown exceptions into the complete set of propagated
		// exceptions
		propagatedExceptions.addAll(unhandledExceptions);
		propagatedExceptions.addAll(rethrownExceptions);

		// then add Juliette-specific sequencer, agent, and resource exception types
		// Note that when definingRef refers to unfolded step, junk Juliette exceptions may be added since these are highly context-dependent 
		setJulietteExceptions();

		// finally, agent exceptions are the remaining declared exceptions that aren't sequencer or resource,
		// but only if this step is a Leaf type
		if (this.kind.equals(LEAF)) {
			agentExceptions.addAll(declaredExceptions);
			agentExceptions.removeAll(sequencerExceptions);
			agentExceptions.removeAll(resourceExceptions);
			// Requisite exceptions are recorded under the prereq or postreq step's name, so each
			// is rebuilt under this step's name so that it matches the agent entries, which were
			// also created under this name.
			renameAndRemoveAll(agentExceptions,requisiteExceptions.iterator());
		}

		// aggregate all the thrown exceptions
		thrownExceptions.addAll(agentExceptions);
		thrownExceptions.addAll(sequencerExceptions);
		thrownExceptions.addAll(resourceExceptions);

		// aggregate all exceptions
		allExceptions.addAll(thrownExceptions);
		// Propagated entries carry the substep's ref name; they are re-keyed to this step's name
		// so that a parent sees them as raised by this step.
		renameAndAddAll(allExceptions,propagatedExceptions.iterator());
		renameAndAddAll(allExceptions,requisiteExceptions.iterator());
	}

	private void classifySubstepExceptions() {
		// Shared across all substeps so that one handler StepRef is created per exception type,
		// however many substeps raise that type.
		Hashtable handledEvents = new Hashtable();
		for (int i = 0; i < substeps.size(); i++) {
			StepRef nextSubstepRef = (StepRef) substeps.elementAt(i);
			classifyNextSubstepExceptions(nextSubstepRef,handledEvents);
		}
		// after processing all the substeps, including their handler sequences,
		// we can now add handler exceptions to the total propagated ones
		propagatedExceptions.addAll(handlerExceptions);
	}
	private void classifyNextSubstepExceptions(StepRef nextSubstepRef, Hashtable handledEvents) {
		StepInfo nextSubstepInfo = nextSubstepRef.getStepInfo();
		// Reads the substep's final aggregated set, so the substep's StepInfo must already have
		// run its own exception classification.
		Iterator substepExceptions = nextSubstepInfo.getAllExceptions();
		while (substepExceptions.hasNext()) {
			ExceptionInfo nextException = 
				(ExceptionInfo) substepExceptions.next();
			String nextExceptionType = nextException.getExceptionType();
			// The lookup is by exception type at this step's scope only; the same type from two
			// substeps gets the same handler.
			HandlerBinding handler = introspector.getHandlerFor(nextExceptionType);
			
			if (handler == null) {
				// since no handler is defined for this exception at this scope, it must be unhandled
				unhandledExceptions.add(new ExceptionInfo(nextSubstepRef.getRefName(),nextExceptionType));
			}
			else
				manageHandledException(nextSubstepRef, handledEvents, nextExceptionType, handler);
		}
	}
	private void manageHandledException(StepRef nextSubstepRef, Hashtable handledEvents, String nextExceptionType, HandlerBinding handler) {
		// a handler is defined for the event, so add to record of handled exceptions and
		// to list of handler StepRefs, if appropriate
		// mark it as a null (no-op) handler if so
		if (handler.getTarget() instanceof NullStep)
			{
			HandlerInfo handlerInfo = new HandlerInfo(new ExceptionInfo(nextSubstepRef.getRefName(), nextExceptionType),handler);
			handledExceptions.add(handlerInfo);
			nullHandledExceptions.add(handlerInfo);}
		// otherwise, deal with handler-as-step
		else
		{
			// need to create a new handler step ref if we haven't seen this one before
			StepRef handlerStep = (StepRef) handledEvents.get(nextExceptionType);

			if (handlerStep == null) {
				// this handler isn't yet associated with a previous exception handled by this
				// step, so create a new one
				try {
					handlerStep = new StepRef(handler.getTarget(),handler,definingRef);	
				} catch (NullStepException e) {
					// This is supposed to never happen because of the "NullStep" check above
				} 
				handlerSteps.addElement(handlerStep);
				// We add all of the substeps exceptions of the handler to the list of all handler exceptions
				// 
				// Note that this arrangement, though consistent throughout the 
				// exception-related sets, doesn't propagate some handler-related (and thus
				// substep-related) exceptions up the program graph when the handler step is
				// itself handled by a downstream step.  If this situation arises, we
				// need to (1) add catch of all handler exceptions at handledEvents.put,
				// (2) compare declared exceptions to unhandled ones to identify those
				// that need to be added to propagated, here.
				Iterator nextHandlerExceptions = handlerStep.getAllExceptions();
				while (nextHandlerExceptions.hasNext())
					handlerExceptions.add(nextHandlerExceptions.next());
				handledEvents.put(nextExceptionType, handlerStep);
			}
			HandlerInfo handlerInfo = new HandlerInfo(new ExceptionInfo(nextSubstepRef.getRefName(), nextExceptionType),handlerStep);
			handledExceptions.add(handlerInfo);
			stepHandledExceptions.add(handlerInfo);
		}
		// if this exception is rethrown (control flow 2), we'll make a note of it
		if (handler.getControlFlow() == 2)
			rethrownExceptions.add(new ExceptionInfo(nextSubstepRef.getRefName(),nextExceptionType));
	}
	
	// relies on prereqs and postreqs having been previously set
	private void setSubsteps() {
		// A NullStep substep is reported and skipped, so getNumSubsteps can be less than the
		// number of bindings.
		for (Iterator substepIter = introspector.getSubstepBindings();
				substepIter.hasNext();) {
			AbstractBinding nextSubstepBinding = (AbstractBinding) substepIter.next();
			try {
				substeps.addElement(new StepRef(nextSubstepBinding.getTarget(),
						nextSubstepBinding,definingRef));
			} catch (NullStepException e) {
				// This is supposed to never happen, but just in case we'll further execute...
				System.err.println(name+" has a NullStep for a substep!!");
			}
		}
	}

	private void setRequisites() {
		// prereq and postreq stay null when absent or when building them fails; callers test
		// hasPrerequisite and hasPostrequisite for this.
		if (introspector.hasPrerequisite()) {
			try {
				prereq = new StepRef(introspector.getPrerequisiteRoot(),introspector.getPrerequisiteBinding(), definingRef);
				addRequisiteExceptions(prereq);
			} catch (NullStepException e) {
				// This is supposed to never happen, but just in case we'll further execute...
				System.err.println(name+" has a NullStep for a prerequisite!!");			
			}

		}
		else prereq = null;

		if (introspector.hasPostrequisite()) {
			try {
				postreq = new StepRef(introspector.getPostrequisiteRoot(),introspector.getPostrequisiteBinding(),definingRef);
				addRequisiteExceptions(postreq);
			} catch (NullStepException e) {
				// This is supposed to never happen, but just in case we'll further execute...
				System.err.println(name+" has a NullStep for a postrequisite!!");			
			}
		}
		else postreq = null;		
	}

	private void addRequisiteExceptions(StepRef req) {
		Iterator iter=req.getAllExceptions();

		addAll(requisiteExceptions,iter);			
	}

	private void setKind() {
		// The first matching test wins. An unmatched step gets "UNKNOWN", which equals none of the
		// constants, so it gets no agent exceptions and no sequencer exceptions.
		if (introspector.isLeaf())
			kind = LEAF;
		else if (introspector.isSequential())
			kind = SEQUENTIAL;
		else if (introspector.isParallel())
			kind = PARALLEL;
		else if (introspector.isChoice())
			kind = CHOICE;
		else if (introspector.isTry())
			kind = TRY;
		else {
			System.out.println("WARNING:  Unknown step kind for "+name);
			kind = "UNKNOWN";
		}
	}

	private void setJulietteExceptions() {
		// add sequencer-induced exceptions
		if (numResourcesAcquired > 0) {
			// all subtypes of resourceUnknown are possible here... note that we have no
			// record of resource-related event handlers declared elsewhere than in this step
			resourceExceptions.add(new ExceptionInfo(name,RESOURCE_UNKNOWN_CLASS));
			if (getNumNonAgentResources() > 0)
				resourceExceptions.add(new ExceptionInfo(name,RESOURCE_UNAVAILABLE_CLASS));
			if (acquiresAgent)
				resourceExceptions.add(new ExceptionInfo(name,AGENT_UNAVAILABLE));
		}
		// Add sequencer-induced exceptions for steps that contain substeps, in addition to 
		// those declared
		if (kind.equals(StepInfo.CHOICE) || kind.equals(StepInfo.TRY)) {
			if (allSubstepsContinued()) 
			{ 
				ExceptionInfo exc = new ExceptionInfo(name,NO_MORE_ALTERNATIVES_CLASS);
				sequencerExceptions.add(exc);
			}
		}
		else if (kind.equals(StepInfo.LEAF) && hasDeadline()) {
			ExceptionInfo exc = new ExceptionInfo(name,DEADLINE_EXPIRED_CLASS);
			sequencerExceptions.add(exc);

		}
	}

	/**
	 * Returns true only if every substep has at least one exception with a continue handler here.
	 */
	private boolean allSubstepsContinued() {
		for (int i = 0; i < substeps.size(); i++) {
			StepRef nextSubstepRef = (StepRef) substeps.elementAt(i);
			if (!substepContinues(nextSubstepRef))
				return false;
		}
		return true;
	}
	// true if some exception of the substep has a handler whose control flow is continue (0)
	private boolean substepContinues(StepRef nextSubstepRef) {
		StepInfo nextSubstepInfo = nextSubstepRef.getStepInfo();
		Iterator substepExceptions = nextSubstepInfo.getAllExceptions();
		while (substepExceptions.hasNext()) {
			ExceptionInfo nextException = 
				(ExceptionInfo) substepExceptions.next();
			String nextExceptionType = nextException.getExceptionType();
			HandlerBinding handler = introspector.getHandlerFor(nextExceptionType);
			if (handler != null && handler.getControlFlow() == 0)
				return true;
		}
		return false;
	}

	/**
	 * Adds each entry from set2 to set1, re-keyed under this step's name.
	 */
	private void renameAndAddAll(Set set1,Iterator set2) {
		while (set2.hasNext()) {
			ExceptionInfo nextException = (ExceptionInfo) set2.next();
			set1.add(new ExceptionInfo(name,nextException.getExceptionType()));
		}
	}
	private void addAll(Set set1,Iterator set2) {
		while (set2.hasNext()) {
			ExceptionInfo nextException = (ExceptionInfo) set2.next();
			set1.add(nextException);
		}
	}
	/**
	 * Removes from set1 each type from set2, matched under this step's name.
	 */
	private void renameAndRemoveAll(Set set1,Iterator set2) {
		while (set2.hasNext()) {
			ExceptionInfo nextException = 
				(ExceptionInfo) set2.next();
			set1.remove(new ExceptionInfo(name,nextException.getExceptionType()));
		}
	}

	/* accessor methods */
	public Iterator getThrownExceptions() {
		return thrownExceptions.iterator();
	}
	public Iterator getPropagatedExceptions() {
		return propagatedExceptions.iterator();
	}
	public Iterator getSequencerExceptions() {
		return sequencerExceptions.iterator();
	}
	public int getNumDeclaredExceptions() {
		return declaredExceptions.size();
	}
	public Iterator getDeclaredExceptions() {
		return declaredExceptions.iterator();
	}
	public boolean acquiresAgent() {
		return acquiresAgent;
	}
	public int getNumHandledExceptions() {
		return handledExceptions.size();
	}
	public Iterator getHandledExceptions() {
		return handledExceptions.iterator();
	}
	public HandlerInfo getHandlerFor(ExceptionInfo exc) {
		Iterator handlers = getHandledExceptions();
		// If several handlers match, which one is returned follows HashSet iteration order, which
		// is unspecified.
		while (handlers.hasNext()) {
			HandlerInfo nextHandler = (HandlerInfo) handlers.next();
			if (nextHandler.handlesException(exc))
				return nextHandler;
		}
		return null;
	}
	public int getNumRethrownExceptions() {
		return rethrownExceptions.size();
	}
	public Iterator getRethrownExceptions() {
		return rethrownExceptions.iterator();
	}
	public int getNumHandlerExceptions() {
		return handlerExceptions.size();
	}
	public Iterator getHandlerExceptions() {
		return handlerExceptions.iterator();
	}
	public boolean hasDeadline() {
		return hasDeadline;
	}
	public String getKind() {
		return kind;
	}
	public String getName() {
		return name;
	}
	public int getNumResourcesAcquired() {
		return numResourcesAcquired;
	}
	public int getNumNonAgentResources() {
		// The agent is counted within numResourcesAcquired. For example, 3 acquired with an agent
		// gives 2 non-agent resources.
		if (acquiresAgent)
			return numResourcesAcquired - 1;
		else return numResourcesAcquired;
	}
	public boolean hasPostrequisite() {
		if (postreq != null)
			return true;
		return false;

	}
	public int getNumPostreqExceptions() {
		if (postreq == null)
			return 0;
		else return postreq.getNumDeclaredExceptions();
	}
	public Iterator getPostReqExceptions() {
		// An absent postreq yields an empty iterator rather than null.
		if (postreq == null)
			return new Vector().iterator();
		return postreq.getAllExceptions();
	}
	public StepRef getPostreq() {
		return postreq;
	}
	public boolean hasPrerequisite() {
		if (prereq != null)
			return true;
		return false;
	}
	public int getNumPrereqExceptions() {
		if (prereq == null)
			return 0;
		return prereq.getNumDeclaredExceptions();
	}
	public Iterator getPreReqExceptions() {
		// An absent prereq yields an empty iterator rather than null.
		if (prereq == null)
			return new Vector().iterator();
		return prereq.getAllExceptions();
	}
	public StepRef getPrereq() {
		return prereq;
	}
	public int getNumSubsteps() {
		return substeps.size();
	}
	public Iterator getSubsteps() {
		return substeps.iterator();
	}
	public Iterator getHandlerSteps() {
		return handlerSteps.iterator();
	}
	public int getNumUnhandledExceptions() {
		return unhandledExceptions.size();
	}
	public Iterator getUnhandledExceptions() {
		return unhandledExceptions.iterator();
	}
	public Iterator getNullHandledExceptions() {
		return nullHandledExceptions.iterator();
	}
	public Iterator getStepHandledExceptions() {
		return stepHandledExceptions.iterator();
	}
	public StepRef getParent() {
		return parent;
	}
	public int getNumAgentExceptions() {
		return agentExceptions.size();
	}
	public Iterator getAgentExceptions() {
		return agentExceptions.iterator();
	}
	public Iterator getAllExceptions() {
		return allExceptions.iterator();
	}
	public Iterator getResourceExceptions() {
		return resourceExceptions.iterator();
	}
	public Iterator getRequisiteExceptions() {
		return requisiteExceptions.iterator();
	}
	public Step getLjilStep() {
		return ljilStep;
	}
	public String getLabel() {
		return label;
	}
}
