/*
 * Provides static builders used by the tests to put together Little-JIL processes: single steps of
 * a given kind, leaves that declare exceptions, handler bindings, cardinality bounds, string
 * parameters, and a one-diagram Program. program calls add, which walks the bindings down from the
 * root so that each attached step lands in the diagram.
 */
package edu.fenveza.cs.ljil;

import java.util.Enumeration;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.Cardinality;
import laser.littlejil.Diagram;
import laser.littlejil.HandlerBinding;
import laser.littlejil.ParameterDeclaration;
import laser.littlejil.Program;
import laser.littlejil.Step;

/** Builds small processes for the tests with the stand-in Little-JIL API. */
public class Processes {
	/**
	 * Step kind numbers, passed unchanged to Step.setStepKind by step.
	 */
	public static final int LEAF = 0, SEQUENTIAL = 1, PARALLEL = 2, CHOICE = 3, TRY = 4;

	public static Step step(String name, int kind) {
		Step step = new Step();
		step.setName(name);
		step.setStepKind(kind);
		return step;
	}

	/** A leaf that declares the exceptions. */
	public static Step leaf(String name, Class... exceptions) {
		// Called with no exceptions, this gives a plain leaf that declares none.
		Step step = step(name, LEAF);
		for (int i = 0; i < exceptions.length; i++) {
			step.getStepInterface().addException(exceptions[i]);
		}
		return step;
	}

	/** Makes handler the step's handler of the exception, with the control flow. */
	public static HandlerBinding handle(Step step, AbstractStep handler, Object exception, int controlFlow) {
		HandlerBinding binding = new HandlerBinding(step, handler);
		binding.setException(exception);
		binding.setControlFlow(controlFlow);
		return binding;
	}

	public static void bounds(AbstractBinding binding, int lower, int upper) {
		try {
			// Any exception from building or setting the cardinality is rethrown as an unchecked
			// IllegalArgumentException with the original as its cause, so tests need no throws
			// clause for it.
			binding.setCardinality(new Cardinality(lower, upper, null));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void parameter(Step step, int mode, String name) {
		// Every parameter is declared with type String and a null fourth argument; only the mode
		// and the name vary.
		step.getStepInterface().addParameter(new ParameterDeclaration(mode, name, String.class, null));
	}

	/** A one-diagram program holding the root and every step attached below it. */
	public static Program program(String name, Step root) {
		Diagram diagram = new Diagram();
		diagram.setName(name);
		diagram.setRootStep(root);
		add(diagram, root);
		Program program = new Program();
		program.addDiagram(diagram);
		return program;
	}

	private static void add(Diagram diagram, AbstractStep step) {
		// The step is added before its children, so the root is the first element added.
		diagram.addElement(step);
		if (step instanceof Step) {
			Step s = (Step) step;
			// Only substep, handler and reaction bindings are followed; prerequisite and
			// postrequisite steps are not reached by this walk.
			Enumeration[] bindings = {s.substeps(), s.handlers(), s.reactions()};
			for (int i = 0; i < bindings.length; i++) {
				while (bindings[i].hasMoreElements()) {
					// Only Step targets are descended into, so a target that is not a Step is
					// added but nothing below it is visited.
					add(diagram, ((AbstractBinding) bindings[i].nextElement()).getTarget());
				}
			}
		}
	}
}
