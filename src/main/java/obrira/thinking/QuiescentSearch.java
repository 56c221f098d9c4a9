/*
 * Base for generators of stilling actions with a settable depth; the factories return
 * QuietOpenMuehlen at depth 12, Quiet3Points at depth 2, and QuietOpenMuehlen at depth 0 for
 * noQuiescentSearch.
 */
package obrira.thinking;

import java.util.ArrayList;

import obrira.logic.Playground;
import obrira.player.Player;

public abstract class QuiescentSearch {
	int quiescentDepth;

	public QuiescentSearch(final int quiescentDepth) {
		this.quiescentDepth = quiescentDepth;
	}

	public int getQuiescentDepth() {
		return quiescentDepth;
	}

	public void setQuiescentDepth(final int quiescentDepth) {
		this.quiescentDepth = quiescentDepth;
	}

	/**
	 * The shown subclasses fill this raw list with SetAction and MoveAction objects for the given
	 * player.
	 */
	@SuppressWarnings("rawtypes")
	public abstract ArrayList getStillingActions(Playground playground, Player aktPlayer);

	public static QuiescentSearch useOpenMuehlen(){
		return new QuietOpenMuehlen(12);
	}

	public static QuiescentSearch use3PointMuehlen(){
		return new Quiet3Points(2);
	}

	public static QuiescentSearch noQuiescentSearch() {
		return new QuietOpenMuehlen(0);
	}
}
