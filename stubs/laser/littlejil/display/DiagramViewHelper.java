/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import laser.littlejil.AbstractStep;
import laser.littlejil.Diagram;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.PostIt;
import laser.littlejil.ReactionBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

/**
 * Fills a container with the views of a diagram, all made by the factory: a view for each step
 * and post-it, a connector for each binding between two of its steps, and a null handler view for
 * each NullStep handler.
 */
public class DiagramViewHelper {
	private final JComponent container;
	private final DefaultViewFactory factory;

	public DiagramViewHelper(JComponent container, DefaultViewFactory factory) {
		this.container = container;
		this.factory = factory;
	}

	public void buildDiagramView(Diagram diagram) {
		Map views = new HashMap();
		for (Enumeration e = diagram.contents(); e.hasMoreElements();) {
			Object element = e.nextElement();
			if (element instanceof PostIt) {
				container.add(factory.createPostItView((PostIt) element));
			} else if (element instanceof AbstractStep && !(element instanceof NullStep)) {
				AbstractStepView view = factory.createAbstractStepView((AbstractStep) element);
				views.put(element, view);
				container.add(view);
			}
		}
		for (Enumeration e = diagram.contents(); e.hasMoreElements();) {
			Object element = e.nextElement();
			if (!(element instanceof Step)) {
				continue;
			}
			Step step = (Step) element;
			StepView source = (StepView) views.get(step);
			for (Enumeration b = step.substeps(); b.hasMoreElements();) {
				SubstepBinding binding = (SubstepBinding) b.nextElement();
				AbstractStepView target = (AbstractStepView) views.get(binding.getTarget());
				if (target != null) {
					container.add(factory.createSubstepConnector(source, target, binding));
				}
			}
			for (Enumeration b = step.handlers(); b.hasMoreElements();) {
				HandlerBinding binding = (HandlerBinding) b.nextElement();
				AbstractStep target = binding.getTarget();
				if (target instanceof NullStep && target.getDiagram() == diagram) {
					container.add(factory.createNullHandlerView(target, source, binding));
				} else if (views.containsKey(target)) {
					container.add(new HandlerConnector(source, (AbstractStepView) views.get(target), binding));
				}
			}
			for (Enumeration b = step.reactions(); b.hasMoreElements();) {
				ReactionBinding binding = (ReactionBinding) b.nextElement();
				if (views.containsKey(binding.getTarget())) {
					container.add(new ReactionConnector(source, (AbstractStepView) views.get(binding.getTarget()), binding));
				}
			}
		}
	}
}
