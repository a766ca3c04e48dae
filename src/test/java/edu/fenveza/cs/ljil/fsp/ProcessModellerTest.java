package edu.fenveza.cs.ljil.fsp;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import laser.littlejil.Reference;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

class ProcessModellerTest {
	private static List names(Iterator refs) {
		List names = new ArrayList();
		while (refs.hasNext()) {
			names.add(((StepRef) refs.next()).getRefName());
		}
		return names;
	}

	@Test
	void namesEachFurtherReferenceAndReportsRecursionToAnAncestor() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step work = step("Work", LEAF);
		new SubstepBinding(root, work);
		new SubstepBinding(root, new Reference(work));
		Reference back = new Reference(root);
		new SubstepBinding(root, back);

		ProcessModeller.buildModel(root);

		assertTrue(names(ProcessModeller.getSteps()).containsAll(List.of("Work", "Work_2")));
		Iterator recursive = ProcessModeller.getRecursiveSteps();
		assertSame(back, ((StepRef) recursive.next()).getLjilStep());
		assertFalse(recursive.hasNext());
	}
}
