/*
 * Represents removing the stone on one board position: the two-argument constructor pairs it with
 * an UndoDeleteAction for the same player and position, and the score is the negated value of that
 * position.
 */
package obrira.logic;

import obrira.player.Player;

/**
 * This class specifies a Delete-Action
 */

public class DeleteAction extends Action{    
      
    public DeleteAction(Player p,int destination){
        super(p,destination);
        this.undoAction =new UndoDeleteAction(this.player,destination);
    }
    
    /**
     * Leaves player, destination and undoAction unset, so setPlayer and setDestination must be
     * called before use.
     */
    public DeleteAction(){
    	super();
    }
    
    
    public String toNetString(){
        return ("D," + destination);
    }
    
    public String toString(){
        return ("x" + Position.toString(destination));
    }
    
    /**
     * Player is compared by reference, so deletes built for different Player objects never match.
     */
    public boolean equals(Object o){
        if( !(o instanceof DeleteAction))
            return false;
        DeleteAction otherDelAction = (DeleteAction)o;
        if (this.player != otherDelAction.getPlayer())
            return false;
        if (this.destination != otherDelAction.getDestination())
            return false;
        return true;
    }
    
    public int getActionValue()
    {
        return -Position.getValue(destination);
    }
    
}
