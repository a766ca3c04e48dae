/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;

/**
 * A parameter of a step. Mode: 0 in, 1 out, 2 in/out, 4 resource acquisition (one named "agent"
 * is the agent); a parameter named "deadline" gives the step a deadline.
 */
public class ParameterDeclaration implements Serializable {
	private final int mode;
	private final String name;
	private final Object parameterClass;
	private final Object value;

	public ParameterDeclaration(int mode, String name, Object parameterClass, Object value) {
		this.mode = mode;
		this.name = name;
		this.parameterClass = parameterClass;
		this.value = value;
	}

	public int getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public Object getParameterClass() {
		return parameterClass;
	}

	public Object getParameterValue() {
		return value;
	}
}
