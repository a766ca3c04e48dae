/*
 * Tests StepRef, the per-step model ProcessModeller builds from a Little-JIL step tree. The tests
 * cover how a step's exceptions are split by source (declared, sequencer, requisite, resource) and
 * by how the parent's handlers treat them, and how cardinality bounds give instance counts and
 * substep totals. They also check which force and event calls refuse a step that lacks what they
 * need. Each test builds a tree with the Processes helpers, runs buildModel on the root through
 * ref, then reads further StepRefs with getStepModel, which answers from the model of the last
 * build.
 */
package edu.fenveza.cs.ljil.fsp;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.jupiter.api.Test;

import laser.littlejil.AbstractStep;
import laser.littlejil.Cardinality;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

class StepRefTest {
	private static final String TYPES = StepInfo.LJIL_TYPES_PACKAGE;

	/** The exceptions as "step.type" with the package-less type name. */
	private static Set labels(Iterator exceptions) {
		Set labels = new HashSet();
		while (exceptions.hasNext()) {
			Object next = exceptions.next();
			// Handler infos are unwrapped to the exception they handle, so the one helper serves
			// iterators of either element kind.
			ExceptionInfo e = next instanceof HandlerInfo ? ((HandlerInfo) next).getException() : (ExceptionInfo) next;
			String type = e.getExceptionType();
			// The package is cut at the last dot, so "java.io.IOException" from step Risky becomes
			// "Risky.IOException"; a name with no dot gives index 0 and is kept whole.
			labels.add(e.getStepName() + "." + type.substring(type.lastIndexOf('.') + 1));
		}
		return labels;
	}

	/**
	 * The model is built from root before the lookup, so after the tree changes, calling ref again
	 * is what makes the answers current.
	 */
	private static StepRef ref(Step root, AbstractStep step) throws Exception {
		ProcessModeller.buildModel(root);
		return ProcessModeller.getStepModel(step);
	}

	@Test
	void exceptionsAreClassifiedByWhereTheyComeFromAndHowTheyAreHandled() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step risky = leaf("Risky", IOException.class, IllegalStateException.class, ArithmeticException.class);
		// The mode-4 parameters and the deadline parameter are what add DeadlineExpired, the two
		// resource exceptions and agentUnavailable to Risky's thrown set asserted below.
		parameter(risky, 4, "agent");
		parameter(risky, 4, "printer");
		parameter(risky, 0, "deadline");
		new SubstepBinding(root, risky);
		Step fix = leaf("Fix", ClassCastException.class);
		// Control flow 0 is continue, so the IOException is handled by the Fix step and not passed
		// on.
		handle(root, fix, new IOException(), 0);
		// Control flow 2 is rethrow, so the NullStep handles IllegalStateException yet it still
		// shows among the rethrown and propagated exceptions.
		handle(root, new NullStep(), new IllegalStateException(), 2);
		StepRef rootRef = ref(root, root);
		StepRef riskyRef = ProcessModeller.getStepModel(risky);

		// Only the three exceptions the interface declares are counted, none of the derived
		// sequencer or resource ones.
		assertEquals(3, riskyRef.getNumDeclaredExceptions());
		assertEquals(Set.of("Risky.IOException", "Risky.IllegalStateException", "Risky.ArithmeticException"),
				labels(riskyRef.getAgentExceptions()));
		assertEquals(Set.of("Risky.DeadlineExpired"), labels(riskyRef.getSequencerExceptions()));
		// The thrown set is 3 declared + DeadlineExpired + ResourceUnknown + ResourceUnavailable +
		// agentUnavailable = 7.
		assertEquals(Set.of("Risky.IOException", "Risky.IllegalStateException", "Risky.ArithmeticException",
				"Risky.DeadlineExpired", "Risky.ResourceUnknown", "Risky.ResourceUnavailable", "Risky.agentUnavailable"),
				labels(riskyRef.getThrownExceptions()));

		assertEquals(Set.of("Risky.IOException", "Risky.IllegalStateException"), labels(rootRef.getHandledExceptions()));
		assertEquals(Set.of("Risky.IllegalStateException"), labels(rootRef.getNullHandledExceptions()));
		assertEquals(Set.of("Risky.IOException"), labels(rootRef.getStepHandledExceptions()));
		assertEquals(Set.of("Risky.IllegalStateException"), labels(rootRef.getRethrownExceptions()));
		assertEquals(Set.of("Fix.ClassCastException"), labels(rootRef.getHandlerExceptions()));
		// Unhandled is the 7 thrown minus the 2 with a binding at Root, leaving 5.
		assertEquals(Set.of("Risky.ArithmeticException", "Risky.DeadlineExpired", "Risky.ResourceUnknown",
				"Risky.ResourceUnavailable", "Risky.agentUnavailable"), labels(rootRef.getUnhandledExceptions()));
		// Propagated is built as unhandled plus the rethrown one plus the handler's own exception:
		// 5 + 1 + 1 = 7.
		Set propagated = labels(rootRef.getUnhandledExceptions());
		propagated.add("Risky.IllegalStateException");
		propagated.add("Fix.ClassCastException");
		assertEquals(propagated, labels(rootRef.getPropagatedExceptions()));
		// getAllExceptions also has 7 entries but reports the handler's ClassCastException under
		// Root's name, so it is checked by size and membership rather than against propagated.
		assertEquals(7, labels(rootRef.getAllExceptions()).size());
		assertTrue(labels(rootRef.getAllExceptions()).contains("Root.ClassCastException"));
		// Root is sequential and declares nothing, so it throws nothing of its own.
		assertTrue(labels(rootRef.getThrownExceptions()).isEmpty());
	}

	@Test
	void requisiteExceptionsAreTheStepsButNotItsAgents() throws Exception {
		Step leaf = leaf("Leaf", FileNotFoundException.class, IOException.class);
		Step check = leaf("Check", FileNotFoundException.class);
		leaf.setPrerequisite(new RequisiteBinding(leaf, check));
		Step after = step("After", LEAF);
		// After declares no exceptions, so the postrequisite adds none, as the zero count below
		// shows.
		leaf.setPostrequisite(new RequisiteBinding(leaf, after));
		StepRef ref = ref(leaf, leaf);

		assertTrue(ref.hasPrerequisite() && ref.hasPostrequisite());
		assertEquals(1, ref.getNumPrereqExceptions());
		assertEquals(0, ref.getNumPostreqExceptions());
		assertEquals(Set.of("Check.FileNotFoundException"), labels(ref.getRequisiteExceptions()));
		// The FileNotFoundException Leaf declares matches the one its prerequisite raises, so it
		// is left out of the agent set yet still appears among all exceptions under Leaf's name.
		assertEquals(Set.of("Leaf.IOException"), labels(ref.getAgentExceptions()));
		assertTrue(labels(ref.getAllExceptions()).contains("Leaf.FileNotFoundException"));
	}

	@Test
	void noMoreAlternativesOnlyWhenEveryChildIsContinued() throws Exception {
		for (int kind : new int[] {CHOICE, TRY}) {
			Step root = step("Root", kind);
			Step a = leaf("A", IOException.class);
			Step b = leaf("B", IOException.class);
			new SubstepBinding(root, a);
			new SubstepBinding(root, b);
			// With both children able to fail and the only handler continuing, a choice or try
			// step can run out of children and raise NoMoreAlternatives.
			HandlerBinding handler = handle(root, new NullStep(), new IOException(), 0);
			assertEquals(Set.of("Root.NoMoreAlternatives"), labels(ref(root, root).getSequencerExceptions()));

			// Control flow 1 completes the step once the handler runs, so alternatives can no
			// longer run out.
			handler.setControlFlow(1);
			assertTrue(labels(ref(root, root).getSequencerExceptions()).isEmpty());
			handler.setControlFlow(0);
			// Setting flow back to continue and adding a child that declares no exceptions again
			// clears the set, since that child cannot fail.
			new SubstepBinding(root, step("Quiet", LEAF));
			assertTrue(labels(ref(root, root).getSequencerExceptions()).isEmpty());
		}
		Step leaf = step("Leaf", LEAF);
		assertTrue(labels(ref(leaf, leaf).getSequencerExceptions()).isEmpty());
		assertTrue(labels(ref(leaf, leaf).getThrownExceptions()).isEmpty());
	}

	@Test
	void cardinalityDecidesInstancesOptionalityAndSubsteps() throws Exception {
		Step root = step("Root", PARALLEL);
		Step wide = step("Wide", LEAF);
		bounds(new SubstepBinding(root, wide), 1, 10);
		Step optional = step("Optional", LEAF);
		bounds(new SubstepBinding(root, optional), 0, 1);
		Step seq = step("Seq", SEQUENTIAL);
		Step fixed = step("Fixed", LEAF);
		bounds(new SubstepBinding(seq, fixed), 2, 2);
		Step many = step("Many", LEAF);
		bounds(new SubstepBinding(seq, many), 1, Cardinality.UNBOUND);
		new SubstepBinding(root, seq);
		StepRef rootRef = ref(root, root);

		// The 1..10 bound under a parallel parent is reported as 4 here, and outputCardList names
		// those 4 instances from the lowercased step name with indices 0 to 3.
		assertEquals(4, ProcessModeller.getStepModel(wide).getMaxCardinality());
		assertEquals("wide_0,wide_1,wide_2,wide_3", ProcessModeller.getStepModel(wide).outputCardList());
		assertEquals(Cardinality.UNBOUND, ProcessModeller.getStepModel(many).getMaxCardinality());
		// The root has no parent binding and counts as a single instance.
		assertEquals(1, rootRef.getMaxCardinality());
		assertFalse(rootRef.mayBeOptional());
		// Optionality follows a lower bound of 0: Optional is 0..1, while Fixed is 2..2 and the
		// root is 1.
		assertTrue(ProcessModeller.getStepModel(optional).mayBeOptional());
		assertFalse(ProcessModeller.getStepModel(fixed).mayBeOptional());
		// Root's substeps sum its children's maxima: Wide 4 + Optional 1 + Seq 1 = 6.
		assertEquals(4 + 1 + 1, rootRef.getMaxSubsteps());
		// Seq's sum includes Many's UNBOUND, and the answer stays UNBOUND instead of an overflowed
		// 2 + Integer.MAX_VALUE.
		assertEquals(Cardinality.UNBOUND, ProcessModeller.getStepModel(seq).getMaxSubsteps());
		Iterator unbounded = ProcessModeller.getStepsWithUnboundedCardinality();
		assertFalse(unbounded.hasNext(), "a sequential parent runs its children one at a time");
	}

	@Test
	void upperBoundsThatCannotHoldAreRefused() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step child = step("Child", LEAF);
		bounds(new SubstepBinding(root, child), 2, 3);
		Step optional = step("Optional", LEAF);
		bounds(new SubstepBinding(root, optional), 0, 1);
		StepRef ref = ref(root, child);

		// An upper bound of 1 lies below Child's lower bound of 2 and is refused.
		assertThrows(InvalidUpperBoundException.class, () -> ref.setUpperBound(1));
		// Optional's lower bound is 0, yet an upper bound of 0 is still refused.
		assertThrows(InvalidUpperBoundException.class,
				() -> ProcessModeller.getStepModel(optional).setUpperBound(0));
		// Raising the upper bound above the binding's 3 is accepted and leaves the lower bound at
		// 2.
		ref.setUpperBound(5);
		assertEquals(2, ref.getLowerBound());
		assertEquals(5, ref.getUpperBound());
	}

	@Test
	void forcedBehaviourNeedsWhatItForces() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step plain = step("Plain", LEAF);
		new SubstepBinding(root, plain);
		Step rich = step("Rich", LEAF);
		parameter(rich, 4, "printer");
		parameter(rich, 0, "deadline");
		// ArithmeticException is added through the interface directly; it is Rich's only declared
		// exception and becomes the agent exception taken below.
		rich.getStepInterface().addException(ArithmeticException.class);
		bounds(new SubstepBinding(root, rich), 0, 1);
		Step check = leaf("Check", IOException.class);
		rich.setPrerequisite(new RequisiteBinding(rich, check));
		StepRef plainRef = ref(root, plain);
		StepRef richRef = ProcessModeller.getStepModel(rich);
		StepRef rootRef = ProcessModeller.getStepModel(root);
		// Check declares only IOException, so the prerequisite's first exception is that one.
		ExceptionInfo checkException = (ExceptionInfo) richRef.getPrereq().getAllExceptions().next();
		ExceptionInfo agentException = (ExceptionInfo) richRef.getAgentExceptions().next();

		// Plain has no resource parameters, so both resource failures are refused; Rich's printer
		// parameter lets them through.
		assertThrows(NoResourcesAcquiredException.class, plainRef::forceResourceIdentifyFailure);
		assertThrows(NoResourcesAcquiredException.class, plainRef::forceResourceAcquireFailure);
		richRef.forceResourceIdentifyFailure();
		richRef.forceResourceAcquireFailure();
		assertTrue(richRef.shouldResourceIdentifyFail() && richRef.shouldResourceAcquireFail());

		// Each force call first checks its precondition (deadline, optionality, a matching
		// prerequisite exception) and throws its own exception; Rich meets each one and reaches
		// the unimplemented feature instead.
		assertThrows(NoDeadlineException.class, plainRef::forceDeadlineExpire);
		assertThrows(UnimplementedFSPFeature.class, richRef::forceDeadlineExpire);
		assertThrows(NotOptionalException.class, plainRef::forceOptOut);
		assertThrows(UnimplementedFSPFeature.class, richRef::forceOptOut);
		assertThrows(NoMatchingException.class, () -> plainRef.forcePrereqException(checkException));
		assertThrows(UnimplementedFSPFeature.class, () -> richRef.forcePrereqException(checkException));
		// The prerequisite's IOException is not one of Rich's own exceptions, so forceException
		// finds no match.
		assertThrows(NoMatchingException.class, () -> richRef.forceException(checkException));
		assertThrows(NotALeafException.class, () -> rootRef.signalEvent("go"));
		// failOnEvent rejects the prerequisite's exception as not one of Rich's agent exceptions,
		// while the agent exception gets through to the unimplemented feature.
		assertThrows(NotAnAgentException.class, () -> richRef.failOnEvent("go", checkException));
		assertThrows(UnimplementedFSPFeature.class, () -> richRef.failOnEvent("go", agentException));
	}
}
