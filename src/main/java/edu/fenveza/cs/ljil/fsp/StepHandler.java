/*
 * Writes one machine per exception handler. First comes a STEP_HANDLER composition that binds the
 * caught exception, its control-flow event and the handler step to this step's label, then the
 * handler step's machine, then the event set. Modellers are cached per handler in a static table,
 * and model() runs once per instance, so a handler reached several times is written once per
 * output. outputCompositions fills exceptionString, controlFlowString and thrownList, which
 * outputEvents reads, so compositions must be written before events.
 */
package edu.fenveza.cs.ljil.fsp;

import java.util.Hashtable;
import java.util.Iterator;

public class StepHandler extends AbstractModeller {

    private HandlerInfo handler;

    private ExceptionInfo exception;

    /**
     * Shared by all instances and cleared by init at the start of each output. getModeller returns
     * the cached modeller for a handler, so step and formatter from later calls are ignored.
     * Hashtable rejects a null key.
     */
    private final static Hashtable handlerModellers = new Hashtable();

    private final static String[] HANDLER_EVENTS = { "start_exception_handler",
	    "doneElaboratingExceptionHandler", "donePostingHandler",
	    "computing_control_flow", "doneHandling" };

    /**
     * The exception's step label and event, joined by a dot; set in outputCompositions.
     */
    private String exceptionString;

    /**
     * exceptionString followed by the handler's control-flow name.
     */
    private String controlFlowString;

    /**
     * The handler step's exception events, each preceded by a comma, for example ,X,Y; empty when
     * the step throws none.
     */
    private String thrownList;

    private boolean modelled = false;

    public StepHandler(StepRef step, HandlerInfo h, Formatter stepFormatter) {
	super(step, stepFormatter);
	stepName = step.getStepName();
	label = createLabel(stepName);
	handler = h;
	exception = h.getException();
    }

    /**
     * For an exception E from step S, this gives S_E_Handler.
     */
    protected String getMachineName() {
	return exception.getStepName() + "_" + exception.getExceptionEvent()
		+ "_Handler";
    }

    protected void outputCompositions() {
	stepFormatter.appendLine("{" + label + "}::STEP_HANDLER/{");
	stepFormatter.increaseIndent();

	exceptionString = exception.getStepLabel() + "."
		+ exception.getExceptionEvent();
	controlFlowString = exceptionString + "."
		+ handler.getControlFlow();
	stepFormatter.appendLine(exceptionString + "/" + label
		+ ".exception,");
	stepFormatter.appendLine(controlFlowString + "/" + label
		+ ".controlFlow,");
	stepFormatter.appendLine(handler.getStep().getLabel() + "_0/" + label
		+ ".handler");
	Iterator thrownExceptions = handler.getStep().getAllExceptions();
	thrownList = "";
	while (thrownExceptions.hasNext()) {
	    ExceptionInfo nextThrown = (ExceptionInfo) thrownExceptions.next();
	    thrownList += "," + nextThrown.getExceptionEvent();
	}
	// substring(1) drops the leading comma, so ,X,Y is written as {X,Y}.
	if (!thrownList.equals("")) {
	    stepFormatter.appendLine("," + label + ".{"
		    + thrownList.substring(1) + "}/" + label
		    + ".handlerException");
	}
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("}");

	composeStepMachine();
    }

    protected void composeStepMachine() {
	StepRef handlerStep = handler.getStep();
	// Ties the handler step's parent.requestElaborate to start_exception_handler, so starting the
	// handler elaborates that step.
	if (handlerStep != null) {
	    stepFormatter.appendLine("|| " + handlerStep.getRefName() + "_0"
		    + "/{" + label + ".start_exception_handler/"
		    + handlerStep.getLabel() + "_0" + ".parent.requestElaborate"
		    + "}");
	}
    }

    protected void outputEvents() {
	stepFormatter.appendLine(label + ".{");
	stepFormatter.increaseIndent();
	for (int i = 0; i < HANDLER_EVENTS.length - 1; i++) {
	    stepFormatter.appendLine(HANDLER_EVENTS[i] + ",");
	}
	stepFormatter
		.appendLine(HANDLER_EVENTS[HANDLER_EVENTS.length - 1]);
	stepFormatter.decreaseIndent();
	stepFormatter.appendLine("},");
	stepFormatter.appendLine(exceptionString + ".throw,");
	stepFormatter.appendLine(controlFlowString + ",");
	// The propagate event is added only when the control-flow code is 2.
	if (handler.getControlFlowInt() == 2) {
	    stepFormatter.appendLine(exceptionString + ".propagate,");
	}
	// Each event the handler step throws gets both propagate and handleWithRethrow events under
	// this label.
	if (!thrownList.equals("")) {
	    stepFormatter.appendLine(label + ".{" + thrownList.substring(1)
		    + "}.{propagate,handleWithRethrow},");
	}
	stepFormatter.appendLine("final");
    }

    /**
     * Forgets the modellers of an earlier output, so that each output writes every handler
     * machine with its own formatter.
     */
    static void init() {
	handlerModellers.clear();
    }

    public static StepHandler getModeller(StepRef step, HandlerInfo nextHandler,
	    Formatter stepFormatter) {
	StepHandler modeller = (StepHandler) handlerModellers.get(nextHandler);
	if (modeller == null) {
	    modeller = new StepHandler(step, nextHandler, stepFormatter);
	    handlerModellers.put(nextHandler, modeller);
	}
	return modeller;
    }

    public void model() {
	// Stops the same handler machine from being written twice when the cached instance is returned
	// again.
	if (!modelled) {
	    super.model();
	    modelled = true;
	}
    }
}
