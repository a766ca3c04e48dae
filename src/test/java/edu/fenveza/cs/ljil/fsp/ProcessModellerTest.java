/*
 * Exercises the static ProcessModeller API on small processes from Processes: main on a program
 * file, buildModel followed by outputModel, and the step, reference and recursion queries.
 * buildModel keeps the model in ProcessModeller's static state, which outputModel and the query
 * methods then read, so each test builds before it writes or queries. Most assertions look for
 * fragments of the generated FSP text, such as sequencers, edges, handlers and interpreter maps,
 * that reflect a given step kind, cardinality, handler or requisite.
 */
package edu.fenveza.cs.ljil.fsp;

import static edu.fenveza.cs.ljil.Processes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import laser.juliette.repository.RepositoryFactory;
import laser.littlejil.Cardinality;
import laser.littlejil.NullStep;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

class ProcessModellerTest {
	@TempDir
	File dir;

	/**
	 * Maps each StepRef to its reference name, so the names given to repeated references can be
	 * compared.
	 */
	static List names(Iterator refs) {
		List names = new ArrayList();
		while (refs.hasNext()) {
			names.add(((StepRef) refs.next()).getRefName());
		}
		return names;
	}

	/** The model ProcessModeller writes for the process rooted at root. */
	String model(Step root) throws Exception {
		// buildModel must come first; outputModel writes whatever model was built last,
		// overwriting model.fsp each time.
		ProcessModeller.buildModel(root);
		File file = new File(dir, "model.fsp");
		ProcessModeller.outputModel(file);
		return Files.readString(file.toPath());
	}

	@Test
	void mainWritesTheModelBesideTheProgramFile() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		new SubstepBinding(root, step("Work", LEAF));
		File program = new File(dir, "process.ljil");
		RepositoryFactory.getRepository().writeProgram(program, program("Root", root));

		ProcessModeller.main(new String[] {program.getPath()});

		String model = Files.readString(new File(dir, "process.fsp").toPath());
		// The model starts with a header line naming the translator version from LTSAConstants.
		assertTrue(model.startsWith("// Version " + LTSAConstants.VERSION_NUMBER + " of translator"));
		assertTrue(model.contains("INTERPRETER_MAP(AcquiresResources"));
		assertTrue(model.contains("||Root_0 ="));
		assertTrue(model.contains("||Work_0 ="));
		assertTrue(model.contains("||Root_Sequencer ="));
	}

	@Test
	void mainWithoutOneFileNamePrintsItsUsage() throws Exception {
		// main is run in a separate JVM so that an exit from main cannot end the test JVM; stderr
		// is merged into stdout so the usage text is seen wherever it is printed.
		Process process = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ProcessModeller.class.getName())
				.redirectErrorStream(true).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertTrue(new String(process.getInputStream().readAllBytes()).contains("Usage:"));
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

		// The second reference to Work gets the suffix _2, while Work itself keeps its plain name.
		assertTrue(names(ProcessModeller.getSteps()).containsAll(List.of("Work", "Work_2")));
		Iterator recursive = ProcessModeller.getRecursiveSteps();
		// Only the Reference back to the root counts as recursive; the Reference to the sibling
		// Work does not.
		assertSame(back, ((StepRef) recursive.next()).getLjilStep());
		assertFalse(recursive.hasNext());
		assertFalse(ProcessModeller.getStepModel(work).isRecursive());
	}

	@Test
	void eachStepKindGetsItsSequencerAndFinalizer() throws Exception {
		String[] sequencers = {"LEAF_SEQUENCER", "SEQUENTIAL_SEQUENCER (2", "PARALLEL_SEQUENCER (1,",
				"CHOICE_SEQUENCER (2)", "TRY_SEQUENCER (2)"};
		for (int kind = LEAF; kind <= TRY; kind++) {
			Step root = step("Root", kind);
			if (kind != LEAF) {
				// For PARALLEL the only child A has bounds 1..2, which gives "PARALLEL_SEQUENCER
				// (1,"; for the other kinds A has 1..1 and B is added, giving two children and the
				// "(2" fragments.
				bounds(new SubstepBinding(root, step("A", LEAF)), 1, kind == PARALLEL ? 2 : 1);
				if (kind != PARALLEL) {
					new SubstepBinding(root, step("B", LEAF));
				}
			}
			String model = model(root);
			assertTrue(model.contains(sequencers[kind]), sequencers[kind]);
			// Only parallel and choice steps get a finalizer and a canceller for their children.
			boolean cancelling = kind == PARALLEL || kind == CHOICE;
			assertEquals(cancelling, model.contains("{root_0}::FINALIZER("), "kind " + kind);
			assertEquals(cancelling, model.contains("{a_0}::STEP_CANCELLER"), "kind " + kind);
		}
		// A non-leaf step with no substeps gets the special zero-children or no-children sequencer
		// of its kind.
		assertTrue(model(step("Empty", SEQUENTIAL)).contains("SEQUENTIAL_SEQUENCER_ZERO_CHILDREN"));
		assertTrue(model(step("Empty", TRY)).contains("TRY_SEQUENCER_ZERO_CHILDREN"));
		assertTrue(model(step("Empty", CHOICE)).contains("CHOICE_SEQUENCER_NO_CHILDREN"));
		assertTrue(model(step("Empty", PARALLEL)).contains("PARALLEL_SEQUENCER_NO_CHILDREN"));
	}

	@Test
	void edgesFollowTheCardinalityOfTheirChild() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		bounds(new SubstepBinding(root, step("A", LEAF)), 2, 3);
		bounds(new SubstepBinding(root, step("B", LEAF)), 0, Cardinality.UNBOUND);
		bounds(new SubstepBinding(root, step("C", LEAF)), 1, Cardinality.UNBOUND);

		String model = model(root);

		// Example: A with bounds 2..3 gives a plain edge listing both bounds, B with 0..UNBOUND
		// the optional unbounded edge, and C with 1..UNBOUND an unbounded edge with lower bound 1.
		assertTrue(model.contains("SEQUENTIAL_EDGE (2, // Lower cardinality bound\n            3)"));
		assertTrue(model.contains("SEQUENTIAL_EDGE_OPTIONAL_UNBOUNDED"));
		assertTrue(model.contains("SEQUENTIAL_EDGE_UNBOUNDED (1)"));
	}

	@Test
	void handlersOfEveryKindAreModelledOnEachOutput() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step risky = leaf("Risky", java.io.IOException.class, IllegalStateException.class);
		new SubstepBinding(root, risky);
		handle(root, step("Fix", LEAF), new java.io.IOException(), 0);
		// Handled by a NullStep; the assertions below expect NULL_HANDLER and handleWithRethrow
		// for this handler.
		handle(root, new NullStep(), new IllegalStateException(), 2);

		String first = model(root);
		File again = new File(dir, "again.fsp");
		// Written again without rebuilding, and the text must match, so output does not change the
		// built model.
		ProcessModeller.outputModel(again);

		assertTrue(first.contains("||Risky_java_io_IOException_Handler ="));
		assertTrue(first.contains("{root_0}::NULL_HANDLER"));
		assertTrue(first.contains("risky.java_lang_IllegalStateException.handleWithRethrow/root_0.controlFlow"));
		assertEquals(first, Files.readString(again.toPath()));
	}

	@Test
	void recursionUnderAChoiceIsBrokenByAComment() throws Exception {
		Step root = step("Root", CHOICE);
		new SubstepBinding(root, step("A", LEAF));
		new SubstepBinding(root, new Reference(root));

		String model = model(root);

		// Under a choice, the alternative that refers back to the root is disabled in the model
		// instead of being expanded.
		assertTrue(model.contains("// Breaking recursion by not allowing the agent to start this alternative."));
		assertTrue(model.contains("False)    // Do not allow the agent to start the step"));
	}

	@Test
	void requisiteExceptionsAreNumberedOnTheInterpreterMap() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		root.setPrerequisite(new RequisiteBinding(root, leaf("Pre", java.io.IOException.class)));
		root.setPostrequisite(new RequisiteBinding(root, leaf("Post", IllegalStateException.class)));

		String model = model(root);

		// Exceptions from the prerequisite and the postrequisite are numbered 1 and 2 in that
		// order on the root's interpreter map.
		assertTrue(model.contains("True)    // Has postrequisite\n            /{\n                pre.java_io_IOException/root_0.exception[1],\n"
				+ "                post.java_lang_IllegalStateException/root_0.exception[2]\n            }"));
	}

	@Test
	void agentExceptionsOfAFurtherReferenceCarryItsOwnLabel() throws Exception {
		Step root = step("Root", SEQUENTIAL);
		Step risky = leaf("Risky", java.io.IOException.class);
		new SubstepBinding(root, risky);
		new SubstepBinding(root, new Reference(risky));

		String model = model(root);

		assertTrue(model.contains("risky_0.{java_io_IOException}/risky_0.exception"));
		// The second reference to Risky relabels the same agent exception with its own prefix,
		// risky_2_0.
		assertTrue(model.contains("risky_2_0.{java_io_IOException}/risky_2_0.exception"));
	}
}
