package obrira.logic;

import obrira.player.Player;

/**
 * Base of all board actions. destination is a board point index; the full constructors of
 * subclasses fill undoAction with the reverse action.
 */
public abstract class Action {
    protected int destination;
    protected Player player;  
    //Erinnern
    protected Action undoAction;
    
    /**
     * Leaves player and undoAction null, so setPlayer must run before getStone.
     */
    protected Action(){}
    
    public Action(Player p, int destination){
        this.player = p;
        this.destination = destination;        
    }    
   
    public int getDestination(){
        return this.destination;
    }
    
    public Stone getStone(){
        return this.player.getStone();
    }
    
    public Player getPlayer(){
        return this.player;
    }
    
    public Action getUndoAction(){
    	return undoAction;
    }

    /**
     * Stringrepraesentation der Action
     * @return Stringrepraesentation der Action
     */
    public String toNetString(){
        return "" + destination;
    }
    
    public String toString(){
        return ("Action: " + Position.toString(destination));
    }
        
    /**
     * Errechnet den Wert einer Aktion.
     * Dabei wird die Position des Steines nach dem Zug mit
     * der vor dem Zug verglichen
     * @return Positionswert nach dem Zug - Positionswert vor dem Zug
     */
    public int getActionValue(){
        // Plain actions are worth 0; subclasses override this.
        return 0;        
    }
    
    /**
     * Setze den Spieler welcher eine Aktion durchführen will.
     * 
     * @param player
     */
    public void setPlayer(Player player)
    {
    	this.player = player;
    }
        
    /**
     * Setze die Zielposition der Aktion
     * 
     * @param destination Position
     */
    public void setDestination(int destination)
    {
    	this.destination = destination;
    }    
}
