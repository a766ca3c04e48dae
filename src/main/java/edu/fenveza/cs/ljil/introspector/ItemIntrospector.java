package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.UnknownParameter;
import laser.littlejil.AbstractStep;
import laser.littlejil.Step;

/**
 * Class ItemIntrospector is an abstract class that helps users get insight into
 * the local and non-local properties of agenda items. An item introspector is a
 * wrapper around an agenda item reference. Item introspectors help by
 * translating imperative queries about agenda items into declarative ones
 * (answered by the item introspector) and vice versa by translating declarative
 * statements about step properties into imperative statements about agenda item
 * states (executed by the item introspector). Item introspectors are
 * abstracted: for each type of frail, branching, monitor or step, there is a
 * different kind of agenda item introspector. Specializing classes handle
 * behavior that is different between different kinds of steps.
 */

public abstract class ItemIntrospector {
    /* The item being introspected. */
    protected AgendaItem item;

    /*
     * The parent of Item, or null if Item is the root.
     */
    protected AgendaItem parentItem;

    /* The introspector of the step being introspected. */

    protected AbstractStepIntrospector stepIntrospector;

    /* Local properties of the item being introspected. */

    protected AbstractStep abstractStep;

    /**
     * Target of abstractStep, fixed once in the constructor. It is the same object as abstractStep
     * unless the step is a reference.
     */
    protected Step concreteStep;

    /**
     * Creates and initializes an introspector to view the agenda item given.
     * This constructor may only be called from inside this abstract class: from
     * its factory method and from any subclasses created to handle special
     * situations.
     */
    protected ItemIntrospector(AgendaItem theItem) throws NullItemException,
            AMSException {

        // Validate the param
        if (theItem == null) throw new NullItemException();

        // Initialize/fetch local properties.
        item = theItem;
        // Null only for the root item. getNextSteps tests for this to stop climbing the tree.
        parentItem = item.getParent();
        abstractStep = item.getStep();

        // Create the step introspector
        try {
            // Every step-kind and parameter query below is delegated to this introspector. It is
            // built from the abstract step, not the concrete one.
            stepIntrospector = AbstractStepIntrospector
                    .createStepIntrospector(abstractStep);
        } catch (NullStepException e) {
            // An agenda item with no attached step? This should never happen.
            System.err
                    .println("ItemIntrospector found an agenda item with no attached step!!");
        }

        // Get the concrete step associated with the abstract step
        // property. If the step is not a reference, this parameter will just be
        // the same as the abstract step.
        concreteStep = stepIntrospector.getConcreteStep();
    }

    /**
     * Using the kind of theItem's step, builds and returns a new instance of
     * the appropriate subclass of ItemIntrospector.
     */
    public static ItemIntrospector createItemIntrospector(AgendaItem theItem)
            throws NullItemException, AMSException {

        // Validate the param
        if (theItem == null) throw new NullItemException();

        // Create a step introspector for theItem's step
        AbstractStepIntrospector stepIntrospector = null;
        // This step introspector is used only to choose the subclass. The chosen constructor
        // builds its own step introspector again.
        try {
            stepIntrospector = AbstractStepIntrospector
                    .createStepIntrospector(theItem.getStep());
        } catch (NullStepException e) {
        }

        // Now create the right introspector.
        ItemIntrospector introspector;
        // The first matching kind wins. Any step that is not sequential, parallel, choice or try
        // falls through to the leaf introspector.
        if (stepIntrospector.isSequential()) {
            // Sequential Item Introspector
            introspector = new SequentialItemIntrospector(theItem);
        } else if (stepIntrospector.isParallel()) {
            // Parallel Item Introspector
            introspector = new ParallelItemIntrospector(theItem);
        } else if (stepIntrospector.isChoice()) {
            // Choice Item Introspector
            introspector = new ChoiceItemIntrospector(theItem);
        } else if (stepIntrospector.isTry()) {
            // Try Item Introspector
            introspector = new TryItemIntrospector(theItem);
        } else {
            // Leaf Item Introspector
            introspector = new LeafItemIntrospector(theItem);
        } // end if

        // Each call returns a new introspector, so repeated calls for one item share no state.
        return introspector;
    } // end createItemIntrospector

    /**
     * @return The agenda item being introspected.
     */
    public AgendaItem getItem() {
        return item;
    }

    /**
     * @return The concrete step associated with this introspector's abstract
     *         step.
     */
    public Step getConcreteStep() {
        return concreteStep;
    }

    /**
     * @return The abstract step associated with this introspector's agenda
     *         item. If the step is not a reference, this parameter will always
     *         be the same as the concrete step.
     */
    public AbstractStep getAbstractStep() {
        return abstractStep;
    }

    /**
     * @return true iff the step being introspected is of type 'leaf'
     */
    public boolean isLeaf() {
        return stepIntrospector.isLeaf();
    } // end isLeaf

    /**
     * @return true iff the step being introspected is of type 'sequential'
     */
    public boolean isSequential() {
        return stepIntrospector.isSequential();
    } // end isSequential

    /**
     * @return true iff the step being introspected is of type 'parallel'
     */
    public boolean isParallel() {
        return stepIntrospector.isParallel();
    } // end isParallel

    /**
     * @return true iff the step being introspected is of type 'choice'
     */
    public boolean isChoice() {
        return stepIntrospector.isChoice();
    } // end isChoice

    /**
     * @return true iff the step being introspected is of type 'try'
     */
    public boolean isTry() {
        return stepIntrospector.isTry();
    }

    /**
     * @return The name of the step represented by this introspector
     */
    public String getName() {
        // The name is read from the abstract step, not from concreteStep.
        return abstractStep.getName();
    } // end getName

    /**
     * @return The number of formal parameters for the frail.
     */
    public int numParams() {
        return stepIntrospector.numParams();
    }

    /**
     * @return The number of formal 'out' parameters for the frail.
     */
    public int numOutputParams() {
        return stepIntrospector.numOutputParams();
    }

    /**
     * @return The number of formal 'in' parameters for the frail.
     */
    public int numInputParams() {
        return stepIntrospector.numInputParams();
    }

    /**
     * @return An array where each element corresponds to the Class of one of
     *         Frail's formal parameters. Methods that wrap frails should return
     *         Java objects of these Classes. The array returned by this method
     *         does NOT correspond to the parameter list as it would be defined
     *         in the Java code for a method that wraps Frail. For example, if
     *         Frail has three output parameters and two input parameters, this
     *         method will return an array with five elements.
     */
    public Class[] getParamTypes() {
        return stepIntrospector.getParamTypes();
    } // end getParamTypes

    /**
     * @return An array where each element corresponds to the Class of one of
     *         Frail's formal 'in' parameters. Methods that wrap frails should
     *         return Java objects of these Classes. The array returned by this
     *         method corresponds to the ordered list of parameter classes in
     *         the parameter list for a method that wraps Frail.
     */
    public Class[] getInputParamTypes() {
        return stepIntrospector.getInputParamTypes();
    } // end getInputParamTypes

    /**
     * @return An array where each element corresponds to the Class of one of
     *         Frail's formal 'out' parameters. Methods that wrap frails should
     *         return Java objects of these Classes. The return type of a Frail
     *         method is the ordered list of output param classes.
     */
    public Class[] getOutputParamTypes() {
        return stepIntrospector.getOutputParamTypes();
    } // end getOutputParamTypes

    /**
     * @return An Iterator of param names, in then same order as
     *         returned by getParamTypes().
     */
    public Iterator getParameterNames() {
        return stepIntrospector.getParameterNames();
    } // end getParameterNames

    /**
     * @return An Iterator of param names, in then same order as
     *         returned by getInputParamTypes().
     */
    public Iterator getInputParameterNames() {
        return stepIntrospector.getInputParameterNames();
    } // end getInputParameterNames

    /**
     * @return An Iterator of param names, in then same order as
     *         returned by getOutputParamTypes().
     */
    public Iterator getOutputParameterNames() {
        return stepIntrospector.getOutputParameterNames();
    } // end getOutputParameterNames

    /**
     * @return An array where each element is an Object whose dynamic type
     *         corresponds to the Class of one of Frail's formal 'in'
     *         parameters. Methods that wrap frails should return Java objects
     *         of these Classes. The array returned by this method corresponds
     *         to the ordered list of parameter values defined in the parameter
     *         list for a method that wraps the item being introspected.
     */
    public Object[] getInputParamValues() throws AMSException {
        // Go over the param names and loop over each of them.
        Iterator paramNames = stepIntrospector.getInputParameterNames();
        // A Vector keeps insertion order, so the array lines up with getInputParamTypes().
        Vector paramValues = new Vector();
        String nextParamName;
        while (paramNames.hasNext()) {
            nextParamName = (String) paramNames.next();
            try {
                // Values are read from the agenda item by name, so they are that item's current
                // bindings, not the step's declarations.
                paramValues.addElement(item.getParameter(nextParamName));
            } catch (UnknownParameter e) {
                // Not going to happen.
            } // end try
        } // end while

        // Never null; a step with no input parameters yields an empty array.
        return paramValues.toArray();
    } // end getInputParamValues

    /**
     * @return An iterator of the constructs for all exceptions
     *         represented by agents in the frail. An exception agent is itself
     *         a Frail. This means that if the agent does not have an
     *         implementation, you can determine the possible exceptions caught
     *         by an exception agent by using getPossibleExceptions() method on
     *         an ItemIntrospector created on the Step.
     */
    public Iterator getPossibleExceptions() {
        // Each call returns a fresh iterator from the step introspector.
        return stepIntrospector.getExceptions();
    } // end getPossibleExceptions

    /**
     * @return A Collection of all the names of leaf steps reachable from this
     *         step.
     */
    public Collection getReachableLeaves() {
        return stepIntrospector.getReachableLeaves();
    } // end getReachableLeaves

    /**
     * @return The number of substeps for this step.
     */
    public int numSubsteps() {
        return stepIntrospector.numSubsteps();
    } // end numSubsteps

    /**
     * @param step
     *            A substep of this item's concrete step
     * @return The substep's index in the ordered list of substeps.
     */
    public int getSubstepIndex(AbstractStep step) throws NoSuchSubstepException {
        return stepIntrospector.getSubstepIndex(step);
    } // end getSubstepIndex

    /**
     * @return The n'th substep in Step's ordered list of substeps.
     */
    public AbstractStep getSubstep(int n) throws NoSuchSubstepException {
        return stepIntrospector.getSubstep(n);
    } // end getSubstep

    /**
     * @return An Iterator that walks through the ordered list of substeps.
     */
    public Iterator getSubsteps() {
        return stepIntrospector.getSubsteps();
    } // end getSubsteps

    /**
     * @return A Collection of all the AbstractSteps that could possibly be the
     *         next step in the computation, relative to the current step.
     */
    public Collection getNextSteps() throws AMSException {
        // The root has no parent to ask, so the set is empty rather than null.
        if (parentItem == null) {
            // I'm the root... no next steps.
            return new HashSet();
        } else {
            // What follows a step is decided by its parent's kind. A new introspector for the
            // parent picks the sequential, parallel or other rule.
            ItemIntrospector parentIntrospector = null;
            try {
                parentIntrospector = ItemIntrospector
                        .createItemIntrospector(parentItem);
            } catch (NullItemException e) {
                // Not going to happen.
            }
            // followsChild may call getNextSteps on the parent again. That climbs one level per
            // call and ends at the first ancestor with something still to offer, or at the root.
            return parentIntrospector.followsChild(abstractStep);
        } // end if
    } // end getNextSteps

    /**
     * @param child
     *            The step of a child that finished successfully.
     * @return A Collection of all the next steps that should be started as a
     *         result of the specified child having finished.
     */
    public abstract Collection followsChild(AbstractStep child)
            throws AMSException;

    /**
     * @return The minimum number of times this step must be invoked within the
     *         *role* of its parent.
     */
    public int getMinCardinality() {
        // Used by followsChild to hold the parent at this step until this many instances exist.
        return stepIntrospector.getMinCardinality();
    } // end getMinCardinality

    /**
     * @return The maximum number of times this step can be invoked within its
     *         parent's dynamic *role*.
     */
    public int getMaxCardinality() {
        // followsChild offers this step again only while fewer instances than this exist.
        return stepIntrospector.getMaxCardinality();
    } // end getMaxCardinality

    /**
     * @return The number of children of Item's parent (Item included) that
     *         have the same step as this one.
     */
    public int getCardinalityPosition() throws AMSException {
        // Counts every sibling whose step equals this one, this item included. So it is a count,
        // not this item's index: if the parent's children have steps A, B, A, each A item gets 2.
        Iterator siblingItems = getSiblingItems();
        int position = 0;
        AgendaItem nextSibling;
        while (siblingItems.hasNext()) {
            nextSibling = (AgendaItem) siblingItems.next();
            // Steps are compared with equals on the abstract step objects.
            if (nextSibling.getStep()
                    .equals(this.abstractStep)) position++;
        } // end while

        return position;
    } // end getCardinalityPosition

    /**
     * @return The children of Item's parent.
     */
    public Iterator getSiblingItems() throws AMSException {
        // The parent's children include this item itself.
        return parentItem.getChildren();
    }

} // end class ItemIntrospector
