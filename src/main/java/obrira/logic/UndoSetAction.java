/*
 * Action subclass that passes player and destination unchanged to Action; SetAction creates one
 * per placement.
 */
package obrira.logic;

import obrira.player.Player;

public class UndoSetAction extends Action {
	public UndoSetAction(Player p, int destination){
		super(p,destination);
	}
}
