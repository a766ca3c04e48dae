/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/**
 * Makes the target the source's handler of an exception. Control flow: 0 continue, 1 complete,
 * 2 rethrow, 3 restart.
 */
public class HandlerBinding extends AbstractBinding {
	private int controlFlow;
	private Object exception;
	private ParameterDeclaration exceptionParameter;

	public HandlerBinding(Step source, AbstractStep target) {
		super(source, target);
		connect(source.handlers);
	}

	public void disconnectBinding() {
		disconnect(getSource().handlers);
	}

	public void reconnectBinding() {
		connect(getSource().handlers);
	}

	public int getControlFlow() {
		return controlFlow;
	}

	public void setControlFlow(int controlFlow) {
		this.controlFlow = controlFlow;
	}

	/** The exception object the author set; its class names the exception handled. */
	public Object getException() {
		return exception;
	}

	public void setException(Object exception) {
		this.exception = exception;
	}

	public ParameterDeclaration getExceptionParameter() {
		return exceptionParameter;
	}

	public void setExceptionParameter(ParameterDeclaration exceptionParameter) {
		this.exceptionParameter = exceptionParameter;
	}
}
