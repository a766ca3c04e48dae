/*
 * Adds or removes a whole step subtree (the step, its substeps, its handlers and its reactions) in
 * a Diagram, and notifies every registered DiagramChangeListener once for each step. Adding is
 * pre-order: a step is put in the diagram and announced before its children are visited, so a
 * listener always sees a parent before its children. Removal is post-order: children are removed
 * and announced before their parent. The listener list is a single static Vector shared by every
 * caller, so registrations apply to all diagrams.
 */
package edu.fenveza.cs.ljil.helpers;

import edu.fenveza.cs.ljil.finitizer.DiagramChangeListener;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import laser.littlejil.AbstractBinding;
import laser.littlejil.AbstractStep;
import laser.littlejil.Diagram;
import laser.littlejil.HandlerBinding;
import laser.littlejil.NullStep;
import laser.littlejil.ReactionBinding;
import laser.littlejil.Step;
import laser.littlejil.SubstepBinding;

public class DiagramHelper
{
    /**
     * Each child is added with the binding that attaches it (substep, handler or reaction
     * binding), and that binding is passed to listeners; for the root, parentBinding is passed on
     * exactly as the caller gives it and may be null. Children are visited in the order substeps,
     * handlers, reactions, each in the order the step enumerates them.
     */
    public static void addSubtreeToDiagram(AbstractStep astep, Diagram d, AbstractBinding parentBinding)
    {
        // The element is added before listeners are fired, so a listener that inspects the diagram
        // during stepAdded already finds the step in it.
        d.addElement(astep);
        fireStepAdded(astep, parentBinding, d);
        
        if(astep instanceof Step)
        {
            Step step = (Step)astep;
            
            Enumeration substeps = step.substeps();
            
            while(substeps.hasMoreElements())
            {
                SubstepBinding nextSubstepBinding = (SubstepBinding)substeps.nextElement();
                AbstractStep nextSubstep = nextSubstepBinding.getTarget();
                addSubtreeToDiagram(nextSubstep, d, nextSubstepBinding);
            }
            
            Enumeration handlers = step.handlers();
            
            while(handlers.hasMoreElements())
            {
                HandlerBinding nextHandlerBinding = (HandlerBinding)handlers.nextElement();
                AbstractStep nextHandlerStep = nextHandlerBinding.getTarget();
                
                // A NullStep handler target goes through addNullHandlerToDiagram, which adds and
                // announces it without looking for children.
                if(nextHandlerStep instanceof NullStep)
                    addNullHandlerToDiagram((NullStep)nextHandlerStep, d, nextHandlerBinding);
                else
                    addSubtreeToDiagram(nextHandlerStep, d, nextHandlerBinding);
            }
            
            Enumeration reactions = step.reactions();
            
            while(reactions.hasMoreElements())
            {
                ReactionBinding nextReactionBinding = (ReactionBinding)reactions.nextElement();
                AbstractStep nextReactionStep = nextReactionBinding.getTarget();
                addSubtreeToDiagram(nextReactionStep, d, nextReactionBinding);
            }
        }
    }
    
    private static void addNullHandlerToDiagram(NullStep astep, Diagram d, HandlerBinding parentBinding)
    {
        d.addElement(astep);
        fireStepAdded(astep, parentBinding, d);
    }
    
    /**
     * Mirrors addSubtreeToDiagram in reverse order: the whole subtree below a step is removed
     * before the step itself. No diagram parameter is needed, because each step's own getDiagram()
     * supplies the diagram it is removed from.
     */
    public static void removeSubtree(AbstractStep astep, AbstractBinding parentBinding)
    {
        if(astep instanceof Step)
        {
            Step step = (Step)astep;
            
            Enumeration substeps = step.substeps();
            
            while(substeps.hasMoreElements())
            {
                SubstepBinding nextSubstepBinding = (SubstepBinding)substeps.nextElement();
                AbstractStep nextSubstep = nextSubstepBinding.getTarget();
                removeSubtree(nextSubstep, nextSubstepBinding);
            }
            
            Enumeration handlers = step.handlers();
            
            while(handlers.hasMoreElements())
            {
                HandlerBinding nextHandlerBinding = (HandlerBinding)handlers.nextElement();
                AbstractStep nextHandlerStep = nextHandlerBinding.getTarget();
                
                if(nextHandlerStep instanceof NullStep)
                    removeNullHandler((NullStep)nextHandlerStep, nextHandlerBinding);
                else
                    removeSubtree(nextHandlerStep, nextHandlerBinding);
            }
            
            Enumeration reactions = step.reactions();
            
            while(reactions.hasMoreElements())
            {
                ReactionBinding nextReactionBinding = (ReactionBinding)reactions.nextElement();
                AbstractStep nextReactionStep = nextReactionBinding.getTarget();
                removeSubtree(nextReactionStep, nextReactionBinding);
            }
        }
        
        // The diagram is read before removeElement so that the same diagram object can be handed
        // to listeners as the old diagram.
        Diagram olddiagram = astep.getDiagram();
        olddiagram.removeElement(astep);
        fireStepRemoved(astep, parentBinding, olddiagram);
    }
    
    /**
     * Removes a NullStep handler without recursing, taking the diagram from the step itself.
     */
    protected static void removeNullHandler(NullStep astep, HandlerBinding parentBinding)
    {
        Diagram d = astep.getDiagram();
        d.removeElement(astep);
        fireStepRemoved(astep, parentBinding, d);
    }
    
    /**
     * Registrations are not deduplicated: a listener added twice is notified twice per event, and
     * removeDiagramChangeListener drops only one occurrence per call.
     */
    private static Vector diagramChangeListeners = new Vector();

    public static void addDiagramChangeListener(DiagramChangeListener l)
    {
        diagramChangeListeners.add(l);
    }

    public static void removeDiagramChangeListener(DiagramChangeListener l)    
    {
        diagramChangeListeners.remove(l);
    }
    
    protected static void fireStepAdded(AbstractStep step, AbstractBinding parentBinding, Diagram diagram)
    {
        // Listeners are called in registration order. A listener that registers or unregisters a
        // listener inside its callback changes the Vector during this iteration, which its
        // fail-fast iterator rejects with ConcurrentModificationException.
        Iterator i = diagramChangeListeners.iterator();
        while (i.hasNext()) 
        {
            DiagramChangeListener dcl = (DiagramChangeListener)i.next();
            dcl.stepAdded(step, parentBinding, diagram);
        }
    }
    
    protected static void fireStepRemoved(AbstractStep step, AbstractBinding parentBinding, Diagram olddiagram)
    {
        Iterator i = diagramChangeListeners.iterator();
        while (i.hasNext()) 
        {
            DiagramChangeListener dcl = (DiagramChangeListener)i.next();
            dcl.stepRemoved(step, parentBinding, olddiagram);
        }
    }
    
}
