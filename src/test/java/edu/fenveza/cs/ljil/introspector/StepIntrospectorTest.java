/*
 * Tests AbstractStepIntrospector's answers about a step's structure: its kind and substeps, the
 * leaves that may run first, handler lookup, parameters sorted by mode, and cardinality taken from
 * the binding to its parent. The helper of casts to AbstractStep so that References and NullSteps
 * go through the same factory.
 */
package edu.fenveza.cs.ljil.introspector;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

class StepIntrospectorTest {
	private static AbstractStepIntrospector of(Object step) throws NullStepException {
		// The factory throws NullStepException for a NullStep and returns null for a step kind it
		// does not know.
		return AbstractStepIntrospector.createStepIntrospector((laser.littlejil.AbstractStep) step);
	}

	private static List names(Iterator names) {
		List result = new ArrayList();
		names.forEachRemaining(result::add);
		return result;
	}

	private static Step withLeaves(String name, int kind) {
		Step step = step(name, kind);
		// Children are named after the parent with A then B appended, in that binding order.
		new SubstepBinding(step, step(name + "A", LEAF));
		new SubstepBinding(step, step(name + "B", LEAF));
		return step;
	}

	@Test
	void answersForAStepAndAReferenceToIt() throws Exception {
		Step parent = withLeaves("S", SEQUENTIAL);
		Reference ref = new Reference(parent);
		AbstractStepIntrospector about = of(ref);

		assertTrue(about.isSequential());
		// Introspecting a Reference answers for the Step it refers to.
		assertSame(parent, about.getConcreteStep());
		assertEquals("S", about.getName());
		assertEquals(2, about.numSubsteps());
		// Substep indices start at 0, so index 1 is SB and index 2 is past the end.
		assertEquals("SB", about.getSubstep(1).getName());
		assertEquals(1, about.getSubstepIndex(about.getSubstep(1)));
		assertThrows(NoSuchSubstepException.class, () -> about.getSubstep(2));
		assertThrows(NullStepException.class, () -> of(new NullStep()));
		assertNull(of(step("Odd", 9)));
	}

	@Test
	void reachableLeavesFollowTheStepKind() throws Exception {
		// Sequential and try steps start with their first child only, while choice and parallel
		// steps may start any child; a leaf reaches itself.
		assertEquals(Set.of("SA"), of(withLeaves("S", SEQUENTIAL)).getReachableLeaves());
		assertEquals(Set.of("TA"), of(withLeaves("T", TRY)).getReachableLeaves());
		assertEquals(Set.of("CA", "CB"), of(withLeaves("C", CHOICE)).getReachableLeaves());
		assertEquals(Set.of("PA", "PB"), of(withLeaves("P", PARALLEL)).getReachableLeaves());
		assertEquals(Set.of("Leaf"), of(step("Leaf", LEAF)).getReachableLeaves());
	}

	@Test
	void requisitesAndVisitedStepsBoundTheSearch() throws Exception {
		Step guarded = withLeaves("G", PARALLEL);
		guarded.setPrerequisite(new RequisiteBinding(guarded, step("Pre", LEAF)));
		guarded.setPostrequisite(new RequisiteBinding(guarded, step("Post", LEAF)));
		// The prerequisite runs before any child, so it is the only leaf reached; the
		// postrequisite is never reached.
		assertEquals(Set.of("Pre"), of(guarded).getReachableLeaves());

		Step empty = step("Empty", SEQUENTIAL);
		empty.setPostrequisite(new RequisiteBinding(empty, step("Post", LEAF)));
		// With no children, the search moves on to the postrequisite; once children exist, the
		// first child is reached instead.
		assertEquals(Set.of("Post"), of(empty).getReachableLeaves());
		Step withPost = withLeaves("W", SEQUENTIAL);
		withPost.setPostrequisite(new RequisiteBinding(withPost, step("Post", LEAF)));
		assertEquals(Set.of("WA"), of(withPost).getReachableLeaves());

		Step loop = step("Loop", CHOICE);
		// The child refers back to Loop itself, and steps already visited are skipped, so the
		// search ends with only Out.
		new SubstepBinding(loop, new Reference(loop));
		new SubstepBinding(loop, step("Out", LEAF));
		assertEquals(Set.of("Out"), of(loop).getReachableLeaves());
	}

	@Test
	void handlerIsFoundByTheClassNameOfItsExceptionObject() throws Exception {
		Step step = withLeaves("H", SEQUENTIAL);
		// This binding never gets an exception set; it matches no name but is still counted among
		// the three handled exceptions.
		new HandlerBinding(step, new NullStep());
		HandlerBinding notFound = new HandlerBinding(step, new NullStep());
		notFound.setException(new FileNotFoundException());
		HandlerBinding io = new HandlerBinding(step, step("Fix", LEAF));
		io.setException(new IOException());

		assertSame(io, of(step).getHandlerFor("java.io.IOException"));
		// Lookup compares exact class names: FileNotFoundException finds its own binding and not
		// the IOException one, and java.lang.Exception matches none.
		assertSame(notFound, of(step).getHandlerFor("java.io.FileNotFoundException"));
		assertNull(of(step).getHandlerFor("java.lang.Exception"));
		assertEquals(3, of(step).numHandledExceptions());
	}

	@Test
	void parameterModesSortTheParameters() throws Exception {
		Step step = step("P", LEAF);
		parameter(step, 0, "in");
		parameter(step, 1, "out");
		parameter(step, 2, "both");
		parameter(step, 4, "printer");
		AbstractStepIntrospector about = of(step);

		// Mode 2 counts as both input and output, so "both" is in each list, giving 2 inputs and 2
		// outputs, while mode 4 "printer" is a resource acquisition.
		assertEquals(2, about.numInputParams());
		assertEquals(2, about.numOutputParams());
		assertEquals(2, about.getInputParamTypes().length);
		assertEquals(2, about.getOutputParamTypes().length);
		assertEquals(List.of("in", "both"), names(about.getInputParameterNames()));
		assertEquals(List.of("out", "both"), names(about.getOutputParameterNames()));
		assertEquals(List.of("printer"), names(about.getResourceAcquisitionParameterNames()));
		// The acquisition is not named "agent" and no parameter is named "deadline", so both
		// answers are false.
		assertFalse(about.acquiresAgent());
		assertFalse(about.hasDeadline());
		assertEquals(1, about.numResourcesAcquired());

		parameter(step, 4, "agent");
		parameter(step, 0, "deadline");
		// Fresh introspectors are taken after the new parameters: "agent" makes the step acquire
		// an agent, "deadline" gives it a deadline, and acquisitions rise to 2.
		assertTrue(of(step).acquiresAgent());
		assertTrue(of(step).hasDeadline());
		assertEquals(2, of(step).numResourcesAcquired());
	}

	@Test
	void cardinalityComesFromTheParentBinding() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step child = step("Child", LEAF);
		bounds(new SubstepBinding(root, child), 0, 3);

		// Child's 0..3 comes from its substep binding, and the lower bound of 0 makes it optional.
		assertEquals(0, of(child).getMinCardinality());
		assertEquals(3, of(child).getMaxCardinality());
		assertTrue(of(child).isOptional());
		// The root has no parent binding and reports 1..1.
		assertEquals(1, of(root).getMinCardinality());
		assertEquals(1, of(root).getMaxCardinality());
		assertFalse(of(root).isOptional());
	}
}
