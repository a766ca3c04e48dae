/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** A named diagram: its root step and the elements (steps, bindings, post-its) drawn in it. */
public class Diagram implements Serializable {
	private String name = "";
	private Step rootStep;
	private final Vector contents = new Vector();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Step getRootStep() {
		return rootStep;
	}

	public void setRootStep(Step rootStep) {
		this.rootStep = rootStep;
	}

	public Enumeration contents() {
		return new Vector(contents).elements();
	}

	/** A step added here reports this diagram as its own. */
	public void addElement(Object element) {
		contents.add(element);
		if (element instanceof AbstractStep) {
			((AbstractStep) element).diagram = this;
		}
	}

	public void removeElement(Object element) {
		contents.remove(element);
		if (element instanceof AbstractStep && ((AbstractStep) element).diagram == this) {
			((AbstractStep) element).diagram = null;
		}
	}
}
