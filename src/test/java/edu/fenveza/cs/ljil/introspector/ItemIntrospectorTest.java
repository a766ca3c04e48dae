/*
 * Tests ItemIntrospector, which starts from a runtime item (its step, state, parent and sibling
 * items) and works out the steps that may run next, the item's place among repeats of its step,
 * and its input parameter values. Trees come from the Processes helpers, and items from
 * SampleProcess.Item, built from a parent item, a step and a state.
 */
package edu.fenveza.cs.ljil.introspector;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.fenveza.cs.ljil.example.SampleProcess.Item;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import laser.littlejil.AbstractStep;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

class ItemIntrospectorTest {
	private static Set names(Collection steps) {
		Set names = new HashSet();
		for (Iterator i = steps.iterator(); i.hasNext();) {
			names.add(((AbstractStep) i.next()).getName());
		}
		return names;
	}

	private static Set next(Item item) throws Exception {
		return names(ItemIntrospector.createItemIntrospector(item).getNextSteps());
	}

	private static Step child(Step parent, String name, int lower, int upper) {
		Step child = step(name, LEAF);
		bounds(new SubstepBinding(parent, child), lower, upper);
		return child;
	}

	@Test
	void nextStepsOfASequentialChildPassOverOptionalSiblings() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step a = child(root, "A", 1, 1);
		child(root, "B", 0, 1);
		child(root, "C", 1, 1);
		child(root, "D", 1, 1);
		Item rootItem = new Item(null, root, "started");

		// After A completes in a sequential parent, B is offered and so is C, because B is 0..1
		// and may be skipped; C is mandatory, so D is not reached.
		assertEquals(Set.of("B", "C"), next(new Item(rootItem, a, "completed")));
		// An item with no parent has no siblings to offer.
		assertEquals(Set.of(), next(rootItem));
	}

	@Test
	void lastChildRepeatsItsParentWithinItsBounds() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step loop = step("Loop", SEQUENTIAL);
		bounds(new SubstepBinding(root, loop), 2, 3);
		Step body = child(loop, "Body", 1, 1);
		child(root, "After", 1, 1);
		Item rootItem = new Item(null, root, "started");
		Item first = new Item(rootItem, loop, "started");

		// The first Loop instance is below the lower bound of 2, so Loop must repeat and After is
		// not yet offered.
		assertEquals(Set.of("Loop"), next(new Item(first, body, "completed")));
		Item second = new Item(rootItem, loop, "started");
		// The second instance meets the lower bound, so Loop may repeat or the parent may move on
		// to After.
		assertEquals(Set.of("Loop", "After"), next(new Item(second, body, "completed")));
		Item third = new Item(rootItem, loop, "started");
		// Three Loop items now sit under rootItem, and the position counts them from 1.
		assertEquals(3, ItemIntrospector.createItemIntrospector(third).getCardinalityPosition());
		// At the upper bound of 3 Loop cannot repeat, leaving only After.
		assertEquals(Set.of("After"), next(new Item(third, body, "completed")));
	}

	@Test
	void parallelChildOffersPostedAndStartedSiblings() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step fork = step("Fork", PARALLEL);
		new SubstepBinding(root, fork);
		child(root, "After", 1, 1);
		Step a = child(fork, "A", 1, 1);
		Step b = child(fork, "B", 0, 1);
		Step c = child(fork, "C", 1, 1);
		Item rootItem = new Item(null, root, "started");
		Item forkItem = new Item(rootItem, fork, "started");
		Item done = new Item(forkItem, a, "completed");
		// The posted item is never referenced again but still counts as a sibling of the others.
		new Item(forkItem, b, "posted");
		Item running = new Item(forkItem, c, "started");

		// With A done, the posted B and the running C are both still offered.
		assertEquals(Set.of("B", "C"), next(done));
		running.state = "completed";
		// Once C completes, only the optional B remains unfinished, so the parallel step may also
		// finish and offer After.
		assertEquals(Set.of("B", "After"), next(running));
	}

	@Test
	void choiceTryAndLeafParentsOfferNothing() throws Exception {
		for (int kind : new int[] {CHOICE, TRY}) {
			Step root = step("Root", kind);
			Item rootItem = new Item(null, root, "started");
			assertEquals(Set.of(), next(new Item(rootItem, child(root, "A", 1, 1), "completed")));
		}
		assertEquals(Set.of(), names(ItemIntrospector.createItemIntrospector(
				new Item(null, step("Leaf", LEAF), "started")).followsChild(null)));
		// A null item is refused when the introspector is made, not later.
		assertThrows(NullItemException.class, () -> ItemIntrospector.createItemIntrospector(null));
	}

	@Test
	void inputValuesAreReadFromTheItemInParameterOrder() throws Exception {
		Step step = step("Leaf", LEAF);
		parameter(step, 2, "draft");
		parameter(step, 1, "result");
		parameter(step, 0, "deadline");
		Item item = new Item(null, step, "started");
		item.parameters.put("deadline", 60);
		item.parameters.put("draft", "text");

		// Only in and in/out parameters are read, in declaration order: draft then deadline, with
		// the out-only result skipped.
		assertEquals(List.of("text", 60), List.of(ItemIntrospector.createItemIntrospector(item).getInputParamValues()));
	}
}
