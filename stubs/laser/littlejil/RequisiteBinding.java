/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** Binds a prerequisite or postrequisite step; attached with Step.setPrerequisite/setPostrequisite. */
public class RequisiteBinding extends AbstractBinding {
	public RequisiteBinding(Step source, AbstractStep target) {
		super(source, target);
	}

	public void disconnectBinding() {
		if (getSource().getPrerequisite() == this) {
			getSource().setPrerequisite(null);
		}
		if (getSource().getPostrequisite() == this) {
			getSource().setPostrequisite(null);
		}
	}
}
