/*
 * Builds a small recursive Little-JIL process, writes it to the file named by the single
 * command-line argument, then prints what AbstractStepIntrospector reports about its steps and
 * what ItemIntrospector reports about a hand-made agenda. The static helpers step, kind, list and
 * names build steps and turn introspector results into printable text. The nested Item class
 * supplies the parent, step, state, children and parameters that ItemIntrospector reads from an
 * agenda item. All output goes to standard output, except the usage message.
 */
package edu.fenveza.cs.ljil.example;

import edu.fenveza.cs.ljil.introspector.AbstractStepIntrospector;
import edu.fenveza.cs.ljil.introspector.ItemIntrospector;
import edu.fenveza.cs.ljil.introspector.NullStepException;

import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.UnknownParameter;
import laser.juliette.repository.RepositoryFactory;
import laser.littlejil.AbstractStep;
import laser.littlejil.Cardinality;
import laser.littlejil.Diagram;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.ParameterDeclaration;
import laser.littlejil.Program;
import laser.littlejil.Reference;
import laser.littlejil.RequisiteBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

/**
 * The README example: builds a small recursive process, writes it to the file named on the
 * command line, and prints what the introspectors report about it.
 */
public class SampleProcess {
	public static void main(String[] args) throws Exception {
		// Any count other than exactly one argument prints the usage message and ends the JVM with
		// status 1 before anything is built or written.
		if (args.length != 1) {
			System.err.println("Usage:  java edu.fenveza.cs.ljil.example.SampleProcess <file.ljil>");
			System.exit(1);
		}
		// Plan (sequential) acquires the agent and a printer, has a deadline and the prerequisite
		// Check; its substeps are Write, an optional Review, and a Reference back to Plan.
		Step plan = step("Plan", 1, 200, 20);
		plan.getStepInterface().addParameter(new ParameterDeclaration(4, "agent", String.class, null));
		plan.getStepInterface().addParameter(new ParameterDeclaration(4, "printer", String.class, null));
		plan.getStepInterface().addParameter(new ParameterDeclaration(0, "deadline", Long.class, null));
		Step check = step("Check", 0, 20, 20);
		check.getStepInterface().addException(FileNotFoundException.class);
		// Check is attached only as Plan's prerequisite, not as a substep, so it does not appear
		// in the substep list printed later.
		plan.setPrerequisite(new RequisiteBinding(plan, check));
		Step write = step("Write", 0, 60, 120);
		write.getStepInterface().addException(IOException.class);
		new SubstepBinding(plan, write);
		Step review = step("Review", 0, 200, 120);
		// A cardinality of 0..1 is what lets the introspector report Review as optional further
		// down.
		new SubstepBinding(plan, review).setCardinality(new Cardinality(0, 1, null));
		// The Reference points back at Plan itself, which makes the process recursive.
		Reference again = new Reference(plan);
		again.setLocation(new Point(340, 120));
		new SubstepBinding(plan, again);
		// An IOException from Write is handled by doing nothing and continuing.
		NullStep ignore = new NullStep();
		// The handler binding lives on Plan, so an IOException declared by its substep Write is
		// caught one level up.
		HandlerBinding handler = new HandlerBinding(plan, ignore);
		handler.setException(new IOException());

		Diagram diagram = new Diagram();
		diagram.setName("Plan");
		diagram.setRootStep(plan);
		// The order matters: the loop further down introspects only the first five entries.
		AbstractStep[] steps = {plan, check, write, review, again, ignore};
		for (int i = 0; i < steps.length; i++) {
			diagram.addElement(steps[i]);
		}
		Program program = new Program();
		program.addDiagram(diagram);
		// The program has to be written before any introspection output is printed; a failure here
		// ends main with the exception.
		RepositoryFactory.getRepository().writeProgram(new File(args[0]), program);
		System.out.println("Wrote " + args[0]);

		// The bound of 5 stops before ignore, the NullStep; Item.isOptional shows that
		// createStepIntrospector can throw NullStepException.
		for (int i = 0; i < 5; i++) {
			AbstractStepIntrospector about = AbstractStepIntrospector.createStepIntrospector(steps[i]);
			System.out.println(about.getName() + ": " + kind(about) + ", " + about.numParams()
					+ " parameters, " + about.numExceptions() + " exceptions");
		}
		// A fresh introspector for Plan, separate from the loop variable of the same name, whose
		// scope ended with the loop.
		AbstractStepIntrospector about = AbstractStepIntrospector.createStepIntrospector(plan);
		System.out.println("Reachable leaves of Plan: " + about.getReachableLeaves());
		System.out.println("Parameters of Plan: " + list(about.getParameterNames())
				+ ", inputs " + list(about.getInputParameterNames())
				+ ", resources " + list(about.getResourceAcquisitionParameterNames())
				+ "; acquires the agent: " + about.acquiresAgent()
				+ ", resources acquired: " + about.numResourcesAcquired()
				+ ", has a deadline: " + about.hasDeadline());
		// The handler is looked up by the exception's fully qualified class name, matching the
		// IOException instance bound above.
		System.out.println("Handler of Plan for java.io.IOException: control flow "
				+ about.getHandlerFor("java.io.IOException").getControlFlow());
		AbstractStepIntrospector ofReview = AbstractStepIntrospector.createStepIntrospector(review);
		System.out.println("Cardinality of Review: " + ofReview.getMinCardinality() + ".."
				+ ofReview.getMaxCardinality() + ", optional: " + ofReview.isOptional());

		// The agenda as Juliette would hand it in once Write has completed.
		Item planItem = new Item(null, plan, "started");
		// The constructor appends writeItem to planItem's children, so planItem must be built
		// first and passed as the parent.
		Item writeItem = new Item(planItem, write, "completed");
		// Only planItem gets a value; Item.getParameter throws UnknownParameter for any name
		// missing from this map.
		planItem.parameters.put("deadline", Long.valueOf(60));
		// The introspector is created for Write's item, so its cardinality position and next steps
		// are worked out relative to Plan's substep list.
		ItemIntrospector item = ItemIntrospector.createItemIntrospector(writeItem);
		System.out.println("Write is instance " + item.getCardinalityPosition() + "; next steps: "
				+ names(item.getNextSteps()));
		System.out.println("Input values of Plan: "
				+ List.of(ItemIntrospector.createItemIntrospector(planItem).getInputParamValues()));
	}

	/**
	 * The kind number is passed through to setStepKind unchanged, and x and y become the step's
	 * location in the diagram.
	 */
	private static Step step(String name, int kind, int x, int y) {
		Step step = new Step();
		step.setName(name);
		step.setStepKind(kind);
		step.setLocation(new Point(x, y));
		return step;
	}

	private static String kind(AbstractStepIntrospector about) {
		if (about.isLeaf()) return "leaf";
		if (about.isSequential()) return "sequential";
		if (about.isParallel()) return "parallel";
		if (about.isChoice()) return "choice";
		// Reached when none of the four checks above holds.
		return "try";
	}

	/**
	 * Copies the remaining elements into a Vector so they print as a list; the iterator is used up
	 * afterwards.
	 */
	private static List list(Iterator names) {
		Vector result = new Vector();
		while (names.hasNext()) {
			result.add(names.next());
		}
		return result;
	}

	private static List names(Collection steps) {
		Vector result = new Vector();
		for (Iterator i = steps.iterator(); i.hasNext();) {
			AbstractStep step = (AbstractStep) i.next();
			// A Reference is marked with " (reference)" so a recursive back-edge can be told apart
			// from a real step that has the same name.
			result.add(step.getName() + (step instanceof Reference ? " (reference)" : ""));
		}
		return result;
	}

	/** An agenda item, in the host's place: its step, state, parameters and children. */
	public static class Item implements AgendaItem {
		/**
		 * Null for the root item; getParent returns it unchanged.
		 */
		private final Item parent;
		private final AbstractStep step;
		public String state;
		/**
		 * Filled only by child constructors and read through getChildren in the order the children
		 * were created.
		 */
		private final Vector children = new Vector();
		public final Map parameters = new HashMap();

		public Item(Item parent, AbstractStep step, String state) {
			this.parent = parent;
			this.step = step;
			this.state = state;
			if (parent != null) {
				parent.children.add(this);
			}
		}

		public AgendaItem getParent() {
			return parent;
		}

		public AbstractStep getStep() {
			return step;
		}

		public Iterator getChildren() {
			return children.iterator();
		}

		public String getState() {
			return state;
		}

		/** An item is optional when its step's cardinality allows none. */
		public boolean isOptional() {
			// A step the introspector rejects with NullStepException counts as not optional.
			try {
				return AbstractStepIntrospector.createStepIntrospector(step).isOptional();
			} catch (NullStepException e) {
				return false;
			}
		}

		public Object getParameter(String name) throws UnknownParameter {
			// containsKey is checked instead of testing get for null, so a parameter stored with a
			// null value is returned rather than rejected.
			if (!parameters.containsKey(name)) {
				throw new UnknownParameter(name);
			}
			return parameters.get(name);
		}
	}
}
