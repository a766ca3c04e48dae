/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** Binds a prerequisite or postrequisite step; attached with Step.setPrerequisite/setPostrequisite. */
public class RequisiteBinding extends AbstractBinding {
	/** Whether disconnectBinding took this binding from the postrequisite. */
	private boolean postrequisite;

	public RequisiteBinding(Step source, AbstractStep target) {
		super(source, target);
	}

	public void disconnectBinding() {
		if (getSource().getPrerequisite() == this) {
			getSource().setPrerequisite(null);
		}
		postrequisite = getSource().getPostrequisite() == this;
		if (postrequisite) {
			getSource().setPostrequisite(null);
		}
	}

	public void reconnectBinding() {
		if (postrequisite) {
			getSource().setPostrequisite(this);
		} else {
			getSource().setPrerequisite(this);
		}
	}
}
