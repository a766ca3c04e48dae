/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** A process program: its diagrams, the first of which is the root diagram. */
public class Program implements Serializable {
	private final Vector diagrams = new Vector();

	public void addDiagram(Diagram diagram) {
		diagrams.add(diagram);
	}

	public Diagram getRootDiagram() {
		return diagrams.isEmpty() ? null : (Diagram) diagrams.firstElement();
	}

	public Enumeration diagrams() {
		return diagrams.elements();
	}
}
