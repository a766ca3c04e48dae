/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import laser.littlejil.Step;

public class StepView extends AbstractStepView {
	public StepView(Step step) {
		super(step);
	}
}
