/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.awt.Point;
import java.io.Serializable;

/** A note placed in a diagram. */
public class PostIt implements Serializable {
	private final String text;
	private Point location = new Point(0, 0);

	public PostIt(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
}
