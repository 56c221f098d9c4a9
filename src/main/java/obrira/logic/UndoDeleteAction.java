/*
 * Action subclass that only forwards player and destination to its constructor.
 */
package obrira.logic;

import obrira.player.Player;

public class UndoDeleteAction extends Action{
	public UndoDeleteAction(Player p, int destination) {
		super(p, destination);
	}
}
