package obrira.thinking;

import obrira.logic.Action;
import obrira.logic.DeleteAction;

/**
 * In dieser Klasse wird eine ausgefuehrte Stellung ({@link Action}) mit Datenbankwert vorgehalten.
 */
public class DatabaseEvaluatedAction extends EvaluatedAction {

	public DatabaseEvaluatedAction(double value, Action move, DeleteAction drop) {
		super(value, move, drop);
	}

	public DatabaseEvaluatedAction(double value, Action move) {
		super(value, move);
	}

	/**
	 * Vergleicht zwei Objekte der Klasse DatabaseEvaluatedAction.
	 */
	
	public int compareTo(Object o) {
		if (o instanceof DatabaseEvaluatedAction) {
			DatabaseEvaluatedAction ea = (DatabaseEvaluatedAction) o;
			// Against a zero value only the sign decides: negative values order before it,
			// positive ones after.
			if (ea.getValue() == 0 && value > 0)
				return 1;
			if (ea.getValue() == 0 && value < 0)
				return -1;
			
			if (value == 0 && ea.getValue() > 0)
				return -1;
			if (value == 0 && ea.getValue() < 0)
				return 1;
			
			
			
			// Nonzero values compare through -1/value, a larger one first. For example, this 0.25
			// against 0.5 gives -2 > -4, so 1, and 0.5 against 0.25 gives -1.
			if (-(1/ea.getValue()) > -(1/value))
					return 1;
			if (-(1/ea.getValue()) < -(1/value))
					return -1;
			return 0;
			
		}
		return 0;
	}


}
