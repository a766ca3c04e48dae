package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

/**
 * The ExceptionHandlerModeller models the ExceptionHandler machine for a
 * step.
 */
class ExceptionHandlerModeller extends AbstractModeller {

    /**
     * Events of this step exposed by the handler machine.
     */
    private static final String[] events = { "start_elaborator",
            "start_exception_handler", "complete", "continueAfterHandling",
            "restart", "rethrowException" };

    // indexed by control flow: 0 continue, 1 complete, 2 rethrow, 3 restart
    private boolean[] controlFlowSeen = new boolean[4];

    /**
     * Kept with a leading comma, which substring(1) strips. It is filled by outputCompositions and
     * read by outputEvents, so outputCompositions must run first and only once, or entries repeat.
     * model() runs them in that order.
     */
    private String thrownList = ""; // list of exceptions to output propagate

    /**
     * Creates a new ExceptionHandlerModeller.
     */
    protected ExceptionHandlerModeller(StepRef s, Formatter stepFormatter) {
        // The handler machine always models variant 0.
        super(s, stepFormatter, 0);
        assert repOK();
    }

    /**
     * Generates an FSP machine name for the step's exception handler.
     */
    protected String getMachineName() {
        return stepName + "_ExceptionHandler";
    }

    /** Writes an exception handler composition. */
    protected void outputCompositions() {

        // The exception renaming is written next, so its "/{...}" applies to this
        // EXCEPTION_HANDLER process.
        stepFormatter.appendLine("{" + label + "}::EXCEPTION_HANDLER");

        // rename all exceptions to this step's exception event
        outputExceptionRenamings();

        // Do the null handlers first, then the step handlers
        Iterator nullHandledExceptions = step.getNullHandledExceptions();
        // Indexed like controlFlowSeen: 0 continue, 1 complete, 2 rethrow, 3 restart. Each entry
        // is a list with a leading comma, for example ",s_0.e.continue".
        String[] handledWithControlFlow = { "", "", "", "" };

        // Need to know if it handled the exception with a rethrow or not
        String exceptionsToRethrow = "";
        String exceptionsNotRethrown = "";

        // Also need to know which exceptions were not handled
        String exceptionsNotHandled = "";

        // getControlFlowInt must lie in 0..3, or the array index throws.
        while (nullHandledExceptions.hasNext()) {
            // Extract and output the equivalent Handler process
            HandlerInfo nextHandler = (HandlerInfo) nullHandledExceptions
                    .next();

            stepFormatter.appendLine("|| {" + label + "}::NULL_HANDLER/{");
            stepFormatter.increaseIndent();

            ExceptionInfo nextException = nextHandler.getException();

            // Get the names of the exception events from the handler list, with
            // each possible control flow setting
            String nextExceptionString = nextException.getStepLabel() + "."
                    + nextException.getExceptionEvent();

            // For example, step label "s_0" and event "e" give "s_0.e" and "s_0.e.<control flow>".
            String nextControlFlowString = nextExceptionString + "."
                    + nextHandler.getControlFlow();

            // Exception will be renamed to this step's version of the
            // exception, and the controlflow to the standard control flow
            // refinement
            stepFormatter.appendLine(nextExceptionString + "/" + label
                    + ".exception,");
            stepFormatter.appendLine(nextControlFlowString + "/" + label
                    + ".controlFlow");

            // remember that we saw this action, and put it into the list of
            // things that perform this action
            controlFlowSeen[nextHandler.getControlFlowInt()] = true;
            handledWithControlFlow[nextHandler.getControlFlowInt()] += ","
                    + nextControlFlowString;

            // also add it to the set of "handles with rethrow" or "does not
            // handle with rethrow", for the exceptions to propagate
            if (nextHandler.getControlFlowInt() == 2) {
                // Only control flow 2, rethrow, lets the exception's propagate event through. The
                // rest are collected for PREVENT_PROPAGATE.
                exceptionsToRethrow += "," + nextExceptionString + ".propagate";
            } else {
                exceptionsNotRethrown += "," + nextExceptionString;
            }

            // output the final }
            stepFormatter.decreaseIndent();
            stepFormatter.appendLine("}");
        }

        Iterator stepHandledExceptions = step.getStepHandledExceptions();
        while (stepHandledExceptions.hasNext()) {
            // Extract and output the equivalent Handler process
            HandlerInfo nextHandler = (HandlerInfo) stepHandledExceptions
                    .next();
            ExceptionInfo nextException = nextHandler.getException();

            // Get the names of the exception events from the handler list, with
            // each possible control flow setting
            String nextExceptionString = nextException.getStepLabel() + "."
                    + nextException.getExceptionEvent();

            String nextControlFlowString = nextExceptionString + "."
                    + nextHandler.getControlFlow();

            // The handler process is named from the exception's step name and event, for example
            // "Pay_e_Handler" for step Pay and event e.
            stepFormatter.appendLine("|| "
                    + nextException.getStepName() + "_"
                    + nextException.getExceptionEvent() + "_Handler/{");

            stepFormatter.increaseIndent();
            // Connect via the appropriate communication channels
            stepFormatter.appendLine(label + "/"
                    + step.getStepInfo().getLabel() + "}");

            stepFormatter.decreaseIndent();

            // remember that we saw this action, and put it into the list of
            // things that perform this action
            controlFlowSeen[nextHandler.getControlFlowInt()] = true;
            handledWithControlFlow[nextHandler.getControlFlowInt()] += ","
                    + nextControlFlowString;

            // also add it to the set of "handles with rethrow" or "does not
            // handle with rethrow", for the exceptions to propagate
            if (nextHandler.getControlFlowInt() == 2) {
                exceptionsToRethrow += "," + nextExceptionString + ".propagate";
            } else {
                exceptionsNotRethrown += "," + nextExceptionString;
            }

            // output an event record for every exception the handler step throws
            Iterator thrownExceptions = nextHandler.getStep().getAllExceptions();
            // Exceptions thrown by a handler step are listed as propagate events in outputEvents
            // and are renamed to this step's handleWithRethrow.
            while (thrownExceptions.hasNext()) {
                ExceptionInfo nextThrown = (ExceptionInfo) thrownExceptions
                        .next();

                thrownList += "," + nextThrown.getExceptionEvent();
                handledWithControlFlow[2] += ","
                        + label
                        + "."
                        + nextThrown.getExceptionEvent()
                        + ".handleWithRethrow";
            }
        } // for each step handler

        // Compose an unhandler for each unhandled exception
        Iterator unhandledExceptions = step.getUnhandledExceptions();
        if (unhandledExceptions.hasNext()) {

            while (unhandledExceptions.hasNext()) {
                ExceptionInfo nextException = (ExceptionInfo) unhandledExceptions
                        .next();

                stepFormatter.appendLine("|| {" + label + "}::UNHANDLER/{");

                stepFormatter.increaseIndent();
                // The unhandler sees this exception's label as this step's exception event.
                stepFormatter
                        .appendLine(nextException.getLabel()
                                + "/" + label + ".exception");
                exceptionsNotHandled += ","
                        + nextException.getStepLabel() + "."
                        + nextException.getExceptionEvent();

                stepFormatter.decreaseIndent();
                stepFormatter.appendLine("}");

            }
        } // if any unhandled exceptions

        // compose the control flow machine
        stepFormatter.appendLine("|| {" + label + "}::CONTROL_FLOW");
        stepFormatter.appendLine("/{");
        stepFormatter.increaseIndent();

        // The first group written gets no leading comma and each later group is prefixed with one.
        // Groups come in this order: complete, continue, restart, rethrow, unhandled.
        String separator = "";

        // complete
        if (!handledWithControlFlow[1]
                .equals("")) {
            // substring(1) drops the list's leading comma.
            stepFormatter
                    .appendLine("{"
                            + handledWithControlFlow[1]
                                    .substring(1)
                            + "}/"
                            + label
                            + ".handleWithComplete");
            separator = ",";
        }

        // only output the field if we saw it

        // continue
        if (!handledWithControlFlow[0]
                .equals("")) {

            stepFormatter
                    .appendLine(separator
                            + "{"
                            + handledWithControlFlow[0]
                                    .substring(1)
                            + "}/"
                            + label
                            + ".handleWithContinue");
            separator = ",";
        }

        // restart
        if (!handledWithControlFlow[3]
                .equals("")) {
            stepFormatter
                    .appendLine(separator
                            + "{"
                            + handledWithControlFlow[3]
                                    .substring(1)
                            + "}/"
                            + label
                            + ".handleWithRestart");
            separator = ",";
        }

        // rethrow; make sure to output no rethrow events when none were seen
        if (!handledWithControlFlow[2]
                .equals("")) {
            // rename these handler's rethrow to mark which exception
            // it rethrows
            stepFormatter
                    .appendLine(separator
                            + "{"
                            + handledWithControlFlow[2]
                                    .substring(1)
                            + "}/"
                            + label
                            + ".handleWithRethrow");
            // The propagate renaming is written only inside the rethrow branch, and only if some
            // handler actually rethrows.
            if (!exceptionsToRethrow.equals("")) {
                stepFormatter.appendLine(",{"
                        + exceptionsToRethrow.substring(1) + "}/"
                        + label + ".exception.propagate");
            }
            separator = ",";

        }

        // here is the actual event
        if (!exceptionsNotHandled.equals("")) {
            // The trailing comma is needed because the unhandled renaming always follows on the
            // next line.
            stepFormatter.appendLine(separator
                    + "{" + exceptionsNotHandled.substring(1)
                    + "}/" + label
                    + ".unhandled_exception,");
            stepFormatter.appendLine("{" + exceptionsNotHandled.substring(1)
                    + "}.unhandled/" + label + ".unhandled");
        }

        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("}");

        // generate enforcers for those control flows that were never seen
        if (!controlFlowSeen[1]) {
            stepFormatter.appendLine("|| {" + label + "}::PREVENT_COMPLETE");
        }

        if (!controlFlowSeen[0]) {
            stepFormatter.appendLine("|| {" + label + "}::PREVENT_CONTINUE");
        }

        if (!controlFlowSeen[3]) {
            stepFormatter.appendLine("|| {" + label + "}::PREVENT_RESTART");
        }


        if (!controlFlowSeen[2]) {
            stepFormatter.appendLine("|| {" + label + "}::PREVENT_RETHROW");
        }

        // prevent the unhandled event when there are no unhandled exceptions
        if (exceptionsNotHandled.equals("")) {
            // PREVENT_UNHANDLED is composed exactly when the unhandled renaming above was skipped.
            stepFormatter.appendLine("|| {" + label + "}::PREVENT_UNHANDLED");
        }

        // Exceptions handled without rethrow have their events renamed to exception under
        // PREVENT_PROPAGATE.
        if (!exceptionsNotRethrown.equals("")) {
            stepFormatter.appendLine("|| PREVENT_PROPAGATE/{{"
                    + exceptionsNotRethrown.substring(1) + "}/exception}");
        }

    } // outputCompositions

    /**
     * Output all the machines for the step handlers for this handler.
     */
    public void outputStepHandlerMachines() {
        // Models one machine per step handler, in the same iteration order that outputCompositions
        // uses.
        Iterator stepHandledExceptions = step.getStepHandledExceptions();
        while (stepHandledExceptions.hasNext()) {
            HandlerInfo nextHandler = (HandlerInfo) stepHandledExceptions
                    .next();
            StepHandler.getModeller(step, nextHandler,
                    stepFormatter).model();
        }
    }

    /**
     * Outputs the renaming of the handled and unhandled exceptions to this
     * step's exception event.
     */
    private void outputExceptionRenamings() {

        // Collect the names of all the exceptions
        Iterator handledExceptions = step.getHandledExceptions();
        Iterator unhandledExceptions = step.getUnhandledExceptions();
        // also include handler-produced exceptions
        Iterator handlerExceptions = step.getHandlerExceptions();

        // Writes nothing when all three iterators are empty.
        if (!handledExceptions.hasNext() && !unhandledExceptions.hasNext()
                && !handlerExceptions.hasNext()) {
            return; // don't output anything if there are no exceptions
        }

        // Decides whether the last handled exception needs a comma. For example, handled a and
        // unhandled b with label "s_0" give "/{{a,b}/s_0.exception}", using each ExceptionInfo's
        // toString.
        boolean moreToCome = unhandledExceptions.hasNext();
        String separator = ",";

        // list out all the handled exceptions
        String exceptionList = "";
        while (handledExceptions.hasNext()) {
            ExceptionInfo nextExceptionInfo = ((HandlerInfo) handledExceptions
                    .next()).getException();
            if (!handledExceptions.hasNext() && !moreToCome) {
                separator = ""; // but don't need one if last and nothing more
            }

            exceptionList += nextExceptionInfo + separator;

        } // for all the handledExceptions

        // then the unhandled exceptions
        while (unhandledExceptions.hasNext()) {
            ExceptionInfo nextExceptionInfo = (ExceptionInfo) unhandledExceptions
                    .next();
            if (!unhandledExceptions.hasNext()) {
                separator = ""; // but don't need one if last
            }

            exceptionList += nextExceptionInfo + separator;
        }

        stepFormatter.increaseIndent();
        stepFormatter.appendLine("/{{" + exceptionList + "}/" + label
                + ".exception}");
        stepFormatter.decreaseIndent();
    } // outputExceptionRenamings

    /**
     * Outputs the events of the handler machine: this step's events, the
     * throw and propagate events of the exceptions, and final.
     */

    protected void outputEvents() {

        // output our typed events
        stepFormatter.appendLine(label + ".{");
        stepFormatter.increaseIndent();

        // Every event but the last is followed by a comma. events must not be empty.
        for (int i = 0; i < events.length - 1; i++) {
            stepFormatter.appendLine(events[i] + ",");
        }
        stepFormatter.appendLine(events[events.length - 1]);

        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("},");

        // start with the exception handled cases
        modelHandlerExceptionEvents(step.getHandledExceptions(),
                stepFormatter, THROW);

        // unhandled exceptions
        outputExceptionEvents(step.getUnhandledExceptions(), THROW);
        // getUnhandledExceptions is called again for a fresh iterator, because the previous call's
        // iterator was used up.
        outputExceptionEvents(step.getUnhandledExceptions(), PROPAGATE);

        // rethrown exceptions
        outputExceptionEvents(step.getRethrownExceptions(), PROPAGATE);

        // and exceptions thrown by step handlers
        if (!thrownList.equals("")) {
            // The trailing comma is needed because "final" is always written after this.
            stepFormatter.appendLine(label + ".{" + thrownList.substring(1)
                    + "}.propagate,");
        }

        // final comes last with no comma, so every group before it must end in a comma.
        stepFormatter.appendLine("final");

    } // outputEvents


    /**
     * Outputs the events of a set of exceptions, followed by a comma, if the
     * set is not empty.
     * 
     * @param exceptions
     *            the exceptions to output
     * @param propOrThrow
     *            the event to tie to the exceptions, throw or propagate
     */
    private void outputExceptionEvents(Iterator exceptions,
            String propOrThrow) {

        // The comma goes on its own line, because modelExceptionEvents writes none.
        if (exceptions.hasNext()) {
            modelExceptionEvents(exceptions, stepFormatter, propOrThrow);
            stepFormatter.appendLine(",");
        }
    }

    /**
     * Goes through a set of handlers, outputting
     * stepLabel.exceptionEvent.event for the exception of each.
     * 
     * @param exceptions
     *            the HandlerInfo objects of the handled exceptions
     * @param formatter
     *            the formatter to write to
     * @param event
     *            the event, like throw or propagate to tie to the exception
     *            prefix
     */
    protected void modelHandlerExceptionEvents(Iterator exceptions,
            Formatter formatter, String event) {

        // Each line ends in a comma, which relies on "final" being written after these events.
        if (exceptions != null && exceptions.hasNext()) {
            while (exceptions.hasNext()) {
                ExceptionInfo e = ((HandlerInfo) exceptions.next())
                        .getException();
                formatter.appendLine(e.getStepLabel() + "."
                        + e.getExceptionEvent() + "." + event + ",");
            }
        } else {
            return; // don't print anything if there is nothing there
        }

    }
}
