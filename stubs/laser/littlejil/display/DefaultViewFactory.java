/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import laser.littlejil.AbstractStep;
import laser.littlejil.HandlerBinding;
import laser.littlejil.PostIt;
import laser.littlejil.Reference;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

/** Makes the views of a diagram; DiagramViewHelper makes every view through one of these. */
public class DefaultViewFactory {
	public ReferenceView createReferenceView(Reference step) {
		return new ReferenceView(step);
	}

	public StepView createStepView(Step step) {
		return new StepView(step);
	}

	public NullHandlerView createNullHandlerView(AbstractStep step, StepView source, HandlerBinding binding) {
		return new NullHandlerView(source, binding);
	}

	public PostItView createPostItView(PostIt note) {
		return new PostItView(note);
	}

	public SubstepConnector createSubstepConnector(StepView source, AbstractStepView target, SubstepBinding binding) {
		return new SubstepConnector(source, target, binding);
	}

	/** A StepView or ReferenceView, or null for any other kind of step. */
	public AbstractStepView createAbstractStepView(AbstractStep step) {
		if (step instanceof Step) {
			return createStepView((Step) step);
		} else if (step instanceof Reference) {
			return createReferenceView((Reference) step);
		}
		return null;
	}
}
