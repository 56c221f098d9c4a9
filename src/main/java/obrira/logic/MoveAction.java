/*
 * Represents moving a player's stone from source to destination; the full constructor prepares the
 * matching UndoMoveAction, and the network form lists destination before source, e.g. "M,5,4".
 */
package obrira.logic;

import obrira.player.Player;

public class MoveAction extends Action{
    
    protected int source;
    
    /**
     * Leaves source at 0 and undoAction null until setters run.
     */
    public MoveAction(){
        super();
    }
    
    public MoveAction(Player p,int destination,int source){
        super(p,destination);
        this.source = source;
        undoAction= new UndoMoveAction(this.player,source,destination);
    }    
     
    public int getSource(){
        return source;
    }
    
    public String toNetString(){
        return ("M," + destination + "," + source);
    }
    
    public String toString(){
        return (Position.toString(source) + "-" + Position.toString(destination));
    }
    
    /**
     * Playground.isLegal matches a requested move against generated ones through
     * ArrayList.contains, which relies on this equality.
     */
    public boolean equals(Object o){
        if( !(o instanceof MoveAction))
            return false;
        MoveAction otherMovAction = (MoveAction)o;
        if (this.player != otherMovAction.getPlayer())
            return false;
        if (this.destination != otherMovAction.getDestination())
            return false;
        if (this.source != otherMovAction.getSource())
            return false;
        return true;
    }
    
    /**
     * Gain in position value, e.g. destination value 4, source value 2 gives 2.
     */
    public int getActionValue(){
        return (Position.getValue(destination) - Position.getValue(source));
    }

    public void setSource(int source) {
        this.source = source;
    }

    }
