package edu.fenveza.cs.ljil.fsp;

/**
 * This visitor outputs a renaming of each child to a numbered child[] entry.
 */
public class ChildRenamingVisitor extends StepRefVisitor {

    private Formatter stepFormatter;
    private String separator = ",";
    /**
     * Numbering starts at 1. which and separator are never reset, so each instance serves one
     * listing only.
     */
    private int which = 1;
    private String prefix = "";

    public ChildRenamingVisitor(Formatter f, String prefix) {
        this.stepFormatter = f;
        this.prefix = prefix;
    }
    
    public ChildRenamingVisitor(Formatter f) {
        this.stepFormatter = f;
    }

    /**
     * Prints the renaming of this child's label to the formatter.
     */
    void accept(StepRef step, String stepLabel, boolean isLast) {
        // Once isLast is seen, separator stays "" for any later call.
        if (isLast) {
            separator = "";
        }
        stepFormatter.appendLine(stepLabel + "/" + prefix + "child[" + which
                + "]" + separator);
        which++;
    }
}
