/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.awt.Point;
import java.io.Serializable;

/** A step of a process: a Step, a Reference to one, or a NullStep. */
public abstract class AbstractStep implements Serializable {
	private Point location = new Point(0, 0);
	AbstractStep parent;
	Diagram diagram;

	public abstract String getName();

	/** The source of the substep, handler or reaction binding that attaches this step. */
	public AbstractStep getParent() {
		return parent;
	}

	/** The diagram whose addElement took this step. */
	public Diagram getDiagram() {
		return diagram;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
}
