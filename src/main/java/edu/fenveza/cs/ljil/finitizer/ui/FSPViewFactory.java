package edu.fenveza.cs.ljil.finitizer.ui;

import laser.littlejil.AbstractStep;
import laser.littlejil.HandlerBinding;
import laser.littlejil.PostIt;
import laser.littlejil.Reference;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;
import laser.littlejil.display.AbstractStepView;
import laser.littlejil.display.DefaultViewFactory;
import laser.littlejil.display.NullHandlerView;
import laser.littlejil.display.PostItView;
import laser.littlejil.display.ReferenceView;
import laser.littlejil.display.StepView;
import laser.littlejil.display.SubstepConnector;

/**
 * The FSPViewFactory performs a task similar to the remaining components
 * of the DefaultViewFactory, except that it is aware that interactivity
 * is a requirement of an FSP Editing View, so it keeps a reference to
 * a DiagramEditingView around in order to communicate interactivity details
 * such as step-to-view mappings.
 */
public class FSPViewFactory extends DefaultViewFactory {
	/**
	 * Every view built here that stands for a step or binding is registered with this view.
	 */
	private DiagramEditingView diagramView;
	
	public FSPViewFactory(DiagramEditingView v) {
		super();
		diagramView = v;
	}
	
	/**
	 * Create a ReferenceView, including Step(View)/View mapping.
	 * 
	 * @param step The Step that the view will represent.
	 * @return the new ReferenceView that has been created.
	 */
	public ReferenceView createReferenceView(Reference step) {
		FSPReferenceView view = new FSPReferenceView(step);
		// Registration happens before the view is returned, so lookups succeed as soon as the
		// caller receives the view.
		diagramView.registerStepView(step, view);
		return view;
	}
	
	/**
	 * Build a StepView, including Step(View)/View mapping.
	 * 
	 * @param step The Step that the view will represent.
	 * @return the new Stepview that has been created.
	 */
	public StepView createStepView(Step step) {
		FSPStepView view = new FSPStepView(step);
		diagramView.registerStepView(step, view);
		return view;
	}
	
	/**
	 * Build a NullHandlerView for a "NullStep", including Step
	 * (View)/View and Binding/View mapping.
	 * 
	 * @param step A model Null Step
	 * @param source The StepView to be connected to.
	 * @param binding The Binding that connects them, and
	 * 		provides the locator.
	 * @return the new NullHandlerView.
	 */
	public NullHandlerView createNullHandlerView(
			AbstractStep step, StepView source, HandlerBinding binding) {
		FSPNullHandlerView view = new FSPNullHandlerView(source, binding);
		diagramView.registerStepView(step, view);
		// The same component serves as the step's view and as the handler binding's view.
		diagramView.registerBindingView(binding, view);
		return view;
	}
	
	/**
	 * Build a View for a PostIt in the input view.
	 * 
	 * @param note a Little-JIL PostIt to be displayed
	 * @return the view of the PostIt
	 */
	public PostItView createPostItView(PostIt note) {
		// Post-it views are not registered, so they cannot be found through the step or binding
		// maps.
		return new FSPPostItView(note);
	}
	
	/**
	 * Build a SubstepConnector, including Binding(View)/View mapping
	 * @param source the parent view of the connector
	 * @param target the view of the substep
	 * @param binding the binding the connector depicts
	 * @return the new SubstepConnector
	 */
	public SubstepConnector createSubstepConnector(
			StepView source, AbstractStepView target, SubstepBinding binding) {
		SubstepConnector connector = 
			new SubstepConnector(source, target, binding);
		// Registered before return, like the step views, so the connector can later be removed by
		// binding.
		diagramView.registerBindingView(binding, connector);
		return connector;
	}
	
	/**
	 * Return the proper type of view for the provided model step.
	 * 
	 * @param step a Step or Reference
	 * @return the new view, or null for any other kind of step
	 */
	public AbstractStepView createAbstractStepView(AbstractStep step) {
		// Any other kind of step yields null.
		if (step instanceof Step) {
			return createStepView((Step) step);
		} else if (step instanceof Reference) {
			return createReferenceView((Reference) step);
		} else {
			return null;
		}
	}
}
