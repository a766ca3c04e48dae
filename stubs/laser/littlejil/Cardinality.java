/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;

/** How many times a bound step may run: lower..upper, where UNBOUND lies above every real bound. */
public class Cardinality implements Serializable {
	public static final int UNBOUND = Integer.MAX_VALUE;

	private final int lowerBound;
	private final int upperBound;
	private final Object parameter;

	public Cardinality(int lowerBound, int upperBound, Object parameter) throws BoundsError {
		if (lowerBound < 0 || upperBound < lowerBound) {
			throw new BoundsError(lowerBound + ".." + upperBound);
		}
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.parameter = parameter;
	}

	public int getLowerBound() {
		return lowerBound;
	}

	public int getUpperBound() {
		return upperBound;
	}

	public Object getParameter() {
		return parameter;
	}
}
