/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A step with a kind (0 leaf, 1 sequential, 2 parallel, 3 choice, 4 try), an interface, and its
 * substep, handler and reaction bindings in order.
 */
public class Step extends AbstractStep {
	private String name = "";
	private int stepKind;
	private StepInterface stepInterface = new StepInterface();
	final Vector substeps = new Vector();
	final Vector handlers = new Vector();
	final Vector reactions = new Vector();
	private final Hashtable annotations = new Hashtable();
	private RequisiteBinding prerequisite;
	private RequisiteBinding postrequisite;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStepKind() {
		return stepKind;
	}

	public void setStepKind(int stepKind) {
		this.stepKind = stepKind;
	}

	public StepInterface getStepInterface() {
		return stepInterface;
	}

	public void setStepInterface(StepInterface stepInterface) {
		this.stepInterface = stepInterface;
	}

	public Enumeration substeps() {
		return new Vector(substeps).elements();
	}

	public Enumeration handlers() {
		return new Vector(handlers).elements();
	}

	public Enumeration reactions() {
		return new Vector(reactions).elements();
	}

	/** The names of the annotations. */
	public Enumeration annotations() {
		return annotations.keys();
	}

	public Object getAnnotation(String name) {
		return annotations.get(name);
	}

	public void addAnnotation(String name, Object value) {
		annotations.put(name, value);
	}

	public RequisiteBinding getPrerequisite() {
		return prerequisite;
	}

	public void setPrerequisite(RequisiteBinding prerequisite) {
		this.prerequisite = prerequisite;
	}

	public RequisiteBinding getPostrequisite() {
		return postrequisite;
	}

	public void setPostrequisite(RequisiteBinding postrequisite) {
		this.postrequisite = postrequisite;
	}
}
