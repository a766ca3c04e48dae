package edu.fenveza.cs.ljil.fsp;

import java.util.Iterator;

/**
 * AbstractModeller is a tool for modeling LittleJIL steps in FSP. It is the
 * base class for all step modellers (for Step element, handlers, etc.).
 */
abstract class AbstractModeller {

    public static final String PROPAGATE = "propagate";

    public static final String THROW = "throw";

    /*
     * Each modeller has a link to the step that it models, which is useful
     * for finding information about the step. The step name is kept as a
     * canonical name for the step.
     */
    protected final StepRef step;

    protected String stepName;

    protected final Formatter stepFormatter;

    /*
     * The label identifies this variant of the step. It is the step name with
     * its first letter lowercased, followed by "_" and the variant number.
     */
    protected String label;

    // numbered label used when no bindings must be made for card-1 version
    protected final String card1Label;

    // the specific variant of this step, numbered from 0 to cardinality-1
    protected final int cardNum;

    /**
     * Creates a new modeller for variant 0 of the step, writing to
     * stepFormatter.
     */
    protected AbstractModeller(StepRef s, Formatter stepFormatter) {
        // Delegates with variant 0, so label and card1Label end up equal for this constructor.
        this(s, stepFormatter, 0);
    }

    /**
     * Creates a new modeller for the given variant of the step, writing to
     * stepFormatter.
     */
    protected AbstractModeller(StepRef s, Formatter stepFormatter, int card) {
        step = s;
        stepName = s.getRefName();
        // Variant label and card1Label differ except for variant 0. For example, step "GetData"
        // with card 2 gives label "getData_2" and card1Label "getData_0".
        label = createLabel(stepName, card);
        card1Label = createLabel(stepName, 0);
        this.stepFormatter = stepFormatter;
        cardNum = card;
    }

    /** This checks the representation invariant. */
    public boolean repOK() {
        if (step == null) {
            System.out.println("Step is null!");
            return false;
        }

        if (!stepName.equals(step.getRefName())) {
            System.out.println("Step name is wrong!");
            return false;
        }

        if (stepFormatter == null) {
            System.out.println("Formatter is null!");
            return false;
        }

        return true;
    }

    /**
     * Convenience routine to create a label for a step name. We make the
     * first letter of the name lower case.
     */
    static public String createLabel(String name) {
        // name must hold at least one character, or substring throws. For example, "GetData"
        // becomes "getData".
        String firstLetter = name.substring(0, 1);
        return firstLetter.toLowerCase() + name.substring(1);
    }

    /**
     * Convenience routine to create a label for a step name and variant
     * number. We make the first letter of the name lower case and append
     * "_" and the number.
     */
    static public String createLabel(String name, int i) {
        // Same rule as createLabel(String): for example, "GetData" and 3 give "getData_3".
        String firstLetter = name.substring(0, 1);
        return firstLetter.toLowerCase() + name.substring(1) + "_" + i;
    }

    // ------------------------------------------------
    // Outputting -----------------------------
    // ------------------------------------------------

    /** Generates the FSP machine for a step. */
    public void model() {
        // The warning is written into the model as an FSP comment line, so generation still goes
        // ahead.
        if (step.isRecursive()) {
            stepFormatter.appendLine("// WARNING:  The step is recursive.  Edit to prevent infinite recursion.");
        }
        // Order matters: compositions in parentheses, then the relabel block "/{...}", then the
        // interface block "@{...}" of visible events, then "}." to end the definition.
        stepFormatter.appendLine("minimal ");
        stepFormatter.appendLine("||" + getMachineName() + " =");
        stepFormatter.increaseIndent();
        stepFormatter.appendLine("(");
        stepFormatter.increaseIndent();

        outputCompositions();

        stepFormatter.decreaseIndent();
        stepFormatter.appendLine(")");
        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("/{");

        // rename the events of this machine
        stepFormatter.increaseIndent();
        // The relabel block is filled only by outputRenamings, so overriders must keep its entries
        // comma-separated with no trailing comma.
        outputRenamings();

        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("}");
        stepFormatter.appendLine("@{");
        stepFormatter.increaseIndent();

        outputEvents();

        stepFormatter.decreaseIndent();
        stepFormatter.appendLine("}.");
        stepFormatter.appendLine("\n");
    }

    protected void outputRenamings() {
        // rename finals to this step's final
        stepFormatter.appendLine(renameFinal(label));

    }

    /**
     * Helper for renaming finals of a particular step machine to that
     * step's final event.
     */
    protected String renameFinal(String stepLabel) {
        // For example, "getData_0" gives "final/getData_0.final".
        return "final/" + stepLabel + ".final";
    }

    /** Returns the name of the generated machine */
    abstract protected String getMachineName();

    /**
     * Outputs the processes composed into the machine.
     */
    abstract protected void outputCompositions();

    /**
     * Outputs the events exposed by the machine.
     */
    abstract protected void outputEvents();

    /**
     * Gets the label that identifies this variant of the step.
     */
    protected String getLabel() {
        return label;
    }

    // ------------------------------------
    // Helpful abstractors -----------------------
    // ------------------------------------

    /**
     * Outputs stepLabel.{e1, ..., en}.event for the exception events of the
     * given ExceptionInfo objects. Nothing is output if the iterator is null
     * or empty.
     */
    protected void modelExceptionEvents(Iterator exceptions,
            Formatter formatter, String event, String stepLabel) {

        // Collect up the names
        String names = "";
        // Elements must be ExceptionInfo objects. Names are joined with ", " and have no trailing
        // separator. For example, events e1 and e2 with label "s_0" and event "throw" give
        // "s_0.{e1, e2}.throw".
        if (exceptions != null && exceptions.hasNext()) {
            while (exceptions.hasNext()) {
                names += ((ExceptionInfo) exceptions.next())
                        .getExceptionEvent();
                if (exceptions.hasNext()) {
                    names += ", ";
                }
            }
        } else {
            return; // don't print it if there is nothing there
        }

        // Now write them out
        formatter.appendLine(stepLabel + ".{" + names + "}." + event);
    }

    /**
     * Outputs {e1, ..., en}.event for the objects given in the iterator.
     * Nothing is output if the iterator is null or empty.
     */
    protected void modelExceptionEvents(Iterator exceptions,
            Formatter formatter, String event) {

        // Any element type works here, because each element's toString is used as the name.
        if (exceptions == null || !exceptions.hasNext()) {
            return; // don't print it
        }

        // Collect up the names
        String names = "";
        while (exceptions.hasNext()) {
            names += exceptions.next().toString();
            if (exceptions.hasNext()) {
                names += ", ";
            }
        }

        // Now write them out
        formatter.appendLine("{" + names + "}." + event);
    }

    /**
     * Routine for renaming the throw events of exceptions to their propagate
     * events.
     */
    protected void renamePropagateToThrow(Iterator exceptions,
            Formatter formatter, String stepLabel) {
        // Each line is "stepLabel.E.throw/stepLabel.E.propagate," and the comma is kept even on
        // the last line, so the caller must write another entry after it. exceptions must not be
        // null.
        while (exceptions.hasNext()) {
            ExceptionInfo e = (ExceptionInfo) exceptions.next();
            formatter.appendLine(stepLabel + "." + e.getExceptionEvent() + "."
                    + THROW + "/" + stepLabel + "." + e.getExceptionEvent()
                    + "." + PROPAGATE + ",");
        }
    }

    /**
     * Routine for relabelling exception events of a substep to the events of
     * the step that declares the exception.
     */
    protected void relabelExceptions(Iterator exceptions, String substepLabel,
            Formatter formatter) {

        // Every line ends in a comma, including the last, so the caller must follow with another
        // entry. exceptions must not be null.
        while (exceptions.hasNext()) {
            ExceptionInfo e = (ExceptionInfo) exceptions.next();
            formatter.appendLine(substepLabel + "." + e.getExceptionEvent()
                    + "/" + e.getStepLabel() + "." + e.getExceptionEvent()
                    + ",");
        }
    }

    /**
     * Outputs a substition (renaming) of the events through which each process
     * is bound to a single array identifier, which must already exist in the
     * namespace. If moreToCome is true, we want a comma after the
     * binding.
     */
    protected void bindProcessToVar(Iterator objects, boolean moreToCome,
            String var) {

        // An empty iterator writes nothing, even when moreToCome is true. objects must not be
        // null.
        if (!objects.hasNext()) {
            return;
        }

        String labels = "";

        // Collect up the labels
        while (objects.hasNext()) {
            // Elements must implement Labeled, or the cast throws.
            labels += ((Labeled) objects.next()).getLabel();
            if (objects.hasNext()) {
                labels += ",";
            }
        }

        // For example, labels "a_0" and "b_0" with var "x" and moreToCome set give "{a_0,b_0}/x,".
        String separator = ",";
        if (!moreToCome) {
            separator = "";
        }
        stepFormatter.appendLine("{" + labels + "}/" + var + separator);
    }

    /**
     * Outputs a substitution (renaming) of the labels of the given variant of
     * each exception to a single identifier, which must already exist in the
     * namespace. If moreToCome is true, we want a comma after the binding.
     */
    protected void bindProcessToVar(Iterator objects, int cardNum,
            boolean moreToCome, String var) {

        if (!objects.hasNext()) {
            return;
        }

        String labels = "";

        // Collect up the labels
        while (objects.hasNext()) {
            // must be ExceptionInfo objects
            labels += ((ExceptionInfo) objects.next()).getLabel(cardNum);
            if (objects.hasNext()) {
                labels += ",";
            }
        }

        String separator = ",";
        if (!moreToCome) {
            separator = "";
        }
        stepFormatter.appendLine("{" + labels + "}/" + var + separator);
    }

    /**
     * Outputs a substition (renaming) of each process to an element of an
     * array identifier, indexed from which upward. The identifier must
     * already exist in the namespace.
     */
    protected void bindProcessToCountedVar(Iterator objects, int which,
            boolean moreToCome, String var) {
        // Indexes count up from which, one per object. For example, which 1 and two objects with
        // var "c" give "a/c[1]," and "b/c[2]". Only the last line depends on moreToCome, and an
        // empty iterator writes nothing.
        String separator = ",";
        while (objects.hasNext()) {
            Labeled nextObject = (Labeled) objects.next();
            if (!objects.hasNext()) {
                if (!moreToCome) { // if it's last, case on whether "more to come"
                    separator = "";
                }
            }
            stepFormatter.appendLine(nextObject.getLabel() + "/" + var + "["
                    + which + "]" + separator);
            which++;
        }
    }

    /**
     * Composes the named process, labelled with stepLabel, with its final
     * renamed to that step's final.
     */
    protected void composeProcess(String processName, String stepLabel) {
        // For example, "P" and "s_0" give "|| {s_0}::P/{final/s_0.final}".
        stepFormatter.appendLine("|| {" + stepLabel + "}::" + processName
                + "/{" + renameFinal(stepLabel) + "}");
    }

    /**
     * Composes processName variant of every child 
     * with the name that step goes by in this iterator context.
     */
    protected void modelSubstepProcesses(final String processName) {       

        // The visitor supplies each child's label in this context, so children are composed under
        // the names they go by here, not their own step names.
        new StepRefVisitor() {
            void accept(StepRef step, String stepLabel, boolean isLast) {
                AbstractModeller.this.composeProcess(processName, stepLabel);
            }
        }.visit(step);

    }

}
