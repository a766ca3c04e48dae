/*
 * Stand-in (stubs/) for the Juliette process runtime, which cannot be had: the host hands these
 * to the project; only the interfaces and a working store are here.
 */
package laser.juliette.ams;

/** A failure of the agenda management system. */
public class AMSException extends Exception {
	public AMSException(String message) {
		super(message);
	}
}
