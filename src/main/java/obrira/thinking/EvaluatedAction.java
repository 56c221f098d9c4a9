/*
 * Pairs a move and its optional delete action with a value, and orders such pairs by value from
 * highest to lowest.
 */
package obrira.thinking;

import obrira.logic.Action;
import obrira.logic.DeleteAction;

/**
 * In dieser Klasse wird eine ausgefuehrte Stellung ({@link Action}) mit Heuristikwert vorgehalten.
 */
public class EvaluatedAction implements Comparable {
	double value;
	Action move;
    DeleteAction drop;

	public EvaluatedAction(double value, Action move, DeleteAction drop) {
		this.value = value;
		this.move = move;
		this.drop = drop;
	}
	
	public EvaluatedAction(double value, Action move) {
		this.value = value;
		this.move = move;
		// Without a delete action drop stays null, and toString then prints null.
		drop = null;
	}
	
	public DeleteAction getDrop() {
		return drop;
	}
	public void setDrop(DeleteAction drop) {
		this.drop = drop;
	}
	public Action getMove() {
		return move;
	}
	public void setMove(Action move) {
		this.move = move;
	}
    public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Vergleicht zwei Objekte der Klasse EvaluatedAction.
	 */
	
	public int compareTo(Object o) {
		// Returns 1 when the other value is larger, so Collections.sort puts the highest value
		// first; 0.5 against 0.8 gives 1. Objects of other types compare as equal.
		if (o instanceof EvaluatedAction) {
			EvaluatedAction ea = (EvaluatedAction) o;
            if (ea.getValue() > value)
				return 1;
			if (ea.getValue() == value)
				return 0;
			return -1;
		}
		return 0;
	}
	
	public String toString() {
		return new StringBuffer("Zug: ").append(move).append("   -  Drop: ").append(drop).append(" -  Value: ").append(value).toString();
	}
}
