/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** A use of a step defined elsewhere; it is named by the step it refers to. */
public class Reference extends AbstractStep {
	private final Step step;

	public Reference(Step step) {
		this.step = step;
	}

	public Step refersTo() {
		return step;
	}

	public String getName() {
		return step.getName();
	}
}
