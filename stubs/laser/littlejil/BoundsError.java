/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** Bounds that cannot hold: a negative lower bound, or an upper bound below the lower. */
public class BoundsError extends Exception {
	public BoundsError(String message) {
		super(message);
	}
}
