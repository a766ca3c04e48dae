/*
 * Emits process-algebra text for a step that has a requisite step. The text covers the event list,
 * a composition of the requisite machine with its agent and parent events renamed, and exception
 * renamings. Each method that raises the stepFormatter indent lowers it again before returning.
 */
package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

abstract class RequisiteModeller extends AbstractModeller {
    protected final StepRef requisite;

    protected final String reqName;

    protected final String reqLabel;

    protected RequisiteModeller(StepRef s, StepRef r, Formatter f) {
	super(s, f, 0);
	requisite = r;
	// For a requisite whose ref name is R, the composed machine is R_0.
	reqName = r.getRefName() + "_0";
	reqLabel = AbstractModeller.createLabel(reqName);
    }

    /**
     * Expects at least one event, since the last one is written without a comma; for example {a,
     * b} gives a, then b, then the closing "},". Requisite exceptions follow as throw events, and
     * final always ends the list.
     */
    protected void outputEvents(String[] events) {
	stepFormatter.appendLine(label + ".{");
	stepFormatter.increaseIndent();
	for (int i = 0; i < events.length - 1; i++) {
	    stepFormatter.appendLine(events[i] + ",");
	}
	stepFormatter.appendLine(events[events.length - 1]);
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("},");
	Iterator exceptions = requisite.getAllExceptions();
	if (exceptions.hasNext()) {
	    modelExceptionEvents(exceptions, stepFormatter, "throw", label);
	    stepFormatter.appendLine(",");
	}
	stepFormatter.appendLine("final");
    }

    protected void composeRequisiteRoot() {
	stepFormatter.appendLine("|| " + reqName);
	stepFormatter.increaseIndent();
	stepFormatter.appendLine("/{");
	stepFormatter.increaseIndent();
	stepFormatter.appendLine(reqLabel
		+ ".laser_littlejil_types_ResourceUnavailable/" + reqLabel
		+ ".agentUnavailable,");
	stepFormatter.appendLine(label + "/" + reqLabel + ".parent");
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");
	stepFormatter.decreaseIndent();
    }

    protected void outputRenamings() {
	renamePropagateToThrow(requisite.getPropagatedExceptions(),
		stepFormatter, reqLabel);
	super.outputRenamings();
    }

    /**
     * Writes a closing brace but never opens one, so it ends a renaming list begun by the caller.
     * With requisite exceptions X and Y, it writes label.{X, Y}/parent.exception, and reqLabel.{X,
     * Y}/req.exception.
     */
    protected void composeRequisiteExceptions(String req) {
	Iterator exceptions = requisite.getAllExceptions();
	if (exceptions.hasNext()) {
	    stepFormatter.appendLine(",");
	    String names = "";
	    if (exceptions != null && exceptions.hasNext()) {
		while (exceptions.hasNext()) {
		    names += ((ExceptionInfo) exceptions.next())
			    .getExceptionEvent();
		    if (exceptions.hasNext()) {
			names += ", ";
		    }
		}
		stepFormatter.appendLine(label + ".{" + names
			+ "}/parent.exception,");
		stepFormatter.appendLine(reqLabel + ".{" + names + "}/" + req
			+ ".exception");
	    }
	}
	stepFormatter.appendLine("}");
    }
}
