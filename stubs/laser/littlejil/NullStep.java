/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** The empty step: a handler that does nothing but apply its control flow. */
public class NullStep extends AbstractStep {
	public String getName() {
		return "NullStep";
	}
}
