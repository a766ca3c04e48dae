/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** A binding from a source step to a target step, with a cardinality and parameter bindings. */
public abstract class AbstractBinding implements Serializable {
	private final Step source;
	private final AbstractStep target;
	private Cardinality cardinality;
	private final Vector parameterBindings = new Vector();
	/** Where disconnect took this binding from among the source's bindings; -1 before that. */
	private int position = -1;

	/** A new binding is 1..1. */
	protected AbstractBinding(Step source, AbstractStep target) {
		this.source = source;
		this.target = target;
		try {
			cardinality = new Cardinality(1, 1, null);
		} catch (BoundsError e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds this binding to the source's list, where it stood before a disconnect, and makes the
	 * source the target's parent.
	 */
	void connect(Vector bindings) {
		bindings.add(position < 0 ? bindings.size() : Math.min(position, bindings.size()), this);
		if (target != null) {
			target.parent = source;
		}
	}

	/** Undoes connect. */
	void disconnect(Vector bindings) {
		position = bindings.indexOf(this);
		bindings.remove(this);
		if (target != null && target.parent == source) {
			target.parent = null;
		}
	}

	public abstract void disconnectBinding();

	/** Attaches a disconnected binding again, with all it carries, where it stood before. */
	public abstract void reconnectBinding();

	public Step getSource() {
		return source;
	}

	public AbstractStep getTarget() {
		return target;
	}

	public Cardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(Cardinality cardinality) {
		this.cardinality = cardinality;
	}

	public Enumeration parameterBindings() {
		return parameterBindings.elements();
	}

	public void addParameterBinding(ParameterBinding binding) {
		parameterBindings.add(binding);
	}
}
