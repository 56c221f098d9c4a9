/*
 * MoveAction variant that sets its player, destination and source fields directly instead of
 * passing them to a MoveAction constructor.
 */
package obrira.logic;

import obrira.player.Player;

public class UndoMoveAction extends MoveAction {
	
	public UndoMoveAction(Player p, int destination, int source){
		this.player = p;
		this.destination = destination;
		this.source = source;
	}
}
