/*
 * Agenda-item introspector for choice steps. followsChild returns a new empty set for every child,
 * so nothing is reported as following any child of a choice.
 */
package edu.fenveza.cs.ljil.introspector;

import java.util.Collection;
import java.util.HashSet;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.littlejil.AbstractStep;

class ChoiceItemIntrospector extends ItemIntrospector
{
    ChoiceItemIntrospector(AgendaItem theItem)
            throws NullItemException, AMSException
    {
        super(theItem);
    }
    
    @Override
    public Collection followsChild(AbstractStep child)
    {
        return new HashSet();
    }
    
    
}
