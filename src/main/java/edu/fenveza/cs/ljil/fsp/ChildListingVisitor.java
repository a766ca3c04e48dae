package edu.fenveza.cs.ljil.fsp;

/**
 * This visitor outputs a child listing for each child.
 */
public class ChildListingVisitor extends StepRefVisitor {

    private Formatter stepFormatter;
    private String prefix = "";

    public ChildListingVisitor(Formatter f, String prefix) {
        this.stepFormatter = f;
        this.prefix = prefix;
    }
    
    public ChildListingVisitor(Formatter f) {
        this.stepFormatter = f;
    }

    /**
     * Prints the label for this child to the formatter.
     */
    void accept(StepRef step, String stepLabel, boolean isLast) {
        // The last child gets no comma, so the list can close the enclosing set directly.
        String separator = ",";
        if (isLast) {
            separator = "";
        }
        stepFormatter.appendLine(stepLabel + separator);

    }
}
