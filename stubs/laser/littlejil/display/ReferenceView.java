/*
 * Stand-in (stubs/) for the Visual-JIL diagram renderer, which cannot be had: not a rebuild,
 * a plain stand-in that lets the project's views run.
 */
package laser.littlejil.display;

import laser.littlejil.Reference;

public class ReferenceView extends AbstractStepView {
	public ReferenceView(Reference step) {
		super(step);
	}
}
