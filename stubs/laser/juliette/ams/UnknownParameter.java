/*
 * Stand-in (stubs/) for the Juliette process runtime, which cannot be had: the host hands these
 * to the project; only the interfaces and a working store are here.
 */
package laser.juliette.ams;

/** The item's step has no parameter of that name. */
public class UnknownParameter extends AMSException {
	public UnknownParameter(String name) {
		super(name);
	}
}
