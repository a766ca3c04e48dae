/*
 * Stand-in (stubs/) for the Little-JIL process model library, which cannot be had:
 * a small working replacement holding only what this project calls.
 */
package laser.littlejil;

import java.io.Serializable;

/** Passes a parameter between a parent's declaration and a child's. */
public class ParameterBinding implements Serializable {
	private final ParameterDeclaration inParent;
	private final ParameterDeclaration inChild;
	private final int bindingMode;

	public ParameterBinding(ParameterDeclaration inParent, ParameterDeclaration inChild, int bindingMode) {
		this.inParent = inParent;
		this.inChild = inChild;
		this.bindingMode = bindingMode;
	}

	public ParameterDeclaration getDeclarationInParent() {
		return inParent;
	}

	public ParameterDeclaration getDeclarationInChild() {
		return inChild;
	}

	public int getBindingMode() {
		return bindingMode;
	}
}
