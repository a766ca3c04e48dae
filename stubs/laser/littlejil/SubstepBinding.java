/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

/** Makes the target a substep of the source, after the source's other substeps. */
public class SubstepBinding extends AbstractBinding {
	public SubstepBinding(Step source, AbstractStep target) {
		super(source, target);
		connect(source.substeps);
	}

	public void disconnectBinding() {
		disconnect(getSource().substeps);
	}

	public void reconnectBinding() {
		connect(getSource().substeps);
	}
}
