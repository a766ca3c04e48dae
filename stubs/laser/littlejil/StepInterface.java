/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** A step's parameters, the exception classes it may throw, and the message classes it reacts to. */
public class StepInterface implements Serializable {
	private final Vector parameters = new Vector();
	private final Vector exceptions = new Vector();
	private final Vector messages = new Vector();

	public Enumeration getParameters() {
		return parameters.elements();
	}

	public void addParameter(ParameterDeclaration parameter) {
		parameters.add(parameter);
	}

	/** The Class objects of the declared exceptions. */
	public Enumeration getExceptions() {
		return exceptions.elements();
	}

	public void addException(Class exception) {
		exceptions.add(exception);
	}

	public Enumeration getMessages() {
		return messages.elements();
	}

	public void addMessage(Class message) {
		messages.add(message);
	}
}
