/*
 * Represents placing a stone at a destination; the constructor prepares the matching
 * UndoSetAction. toNetString encodes the move as "S," followed by the id, and its value comes from
 * Position.getValue.
 */
package obrira.logic;

import obrira.player.Player;

public class SetAction extends Action {

	public SetAction(Player p, int destination) {
		super(p, destination);
		undoAction = new UndoSetAction(player, destination);
	}

	public SetAction() {

	}

	public String toString() {
		return Position.toString(destination);
	}

	public String toNetString() {
		return new StringBuffer("S,").append(destination).toString();
	}

	/**
	 * Players are compared by reference, so the same placement made by a cloned player is not
	 * equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SetAction)) {
			return false;
		}
		SetAction otherSetAction = (SetAction) o;
		if (player != otherSetAction.getPlayer()) {
			return false;
		}
		if (destination != otherSetAction.getDestination()) {
			return false;
		}
		return true;
	}

	public int getActionValue() {
		return Position.getValue(destination);
	}
}
