/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** Makes the target a reaction of the source to a message. */
public class ReactionBinding extends AbstractBinding {
	private Object message;
	private ParameterDeclaration messageParameter;

	public ReactionBinding(Step source, AbstractStep target) {
		super(source, target);
		connect(source.reactions);
	}

	public void disconnectBinding() {
		disconnect(getSource().reactions);
	}

	public void reconnectBinding() {
		connect(getSource().reactions);
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public ParameterDeclaration getMessageParameter() {
		return messageParameter;
	}

	public void setMessageParameter(ParameterDeclaration messageParameter) {
		this.messageParameter = messageParameter;
	}
}
