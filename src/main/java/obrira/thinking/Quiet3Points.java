/*
 * Produces, while the current player has two or more stones left to set, a SetAction for each free
 * position whose two pairs of Muehlen neighbours both pass an openness test; otherwise it returns
 * an empty list.
 */
package obrira.thinking;

import java.util.ArrayList;
import java.util.BitSet;

import obrira.logic.Playground;
import obrira.logic.Position;
import obrira.logic.SetAction;
import obrira.player.Player;

public class Quiet3Points extends QuiescentSearch {

	public Quiet3Points(final int quiescentDepth) {
		super(quiescentDepth);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public ArrayList getStillingActions(final Playground playground, final Player aktPlayer) {
		// only used while at least two stones are left to set
		if (aktPlayer.getNumberOfInitStones() < 2) {
			return new ArrayList<>();
		} else {
			return getActionsToCreateTwoMuehlen(playground, aktPlayer);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getActionsToCreateTwoMuehlen(final Playground playground, final Player aktPlayer) {
		final ArrayList actions = new ArrayList<>();
		// getStones() is indexed by stone id, so this is the set of positions the current player
		// occupies.
		final BitSet playersStones = playground.getStones()[aktPlayer.getStone().getId()];
		final BitSet freeStones = playground.getFreePositionBitSet();

		//for every free Stone in the playground
		for (int i = freeStones.nextSetBit(0); i >= 0; i = freeStones.nextSetBit(i + 1)) {
			final int[] muehlenAround = Position.getMuehlen(i);
				// The pair [0],[1] passes when [0] is own, when [1] is free, or when [1] is own
				// and [0] is free; [2],[3] is tested alike and both must pass, so [0] free with
				// [1] own passes, but [0] held by the opponent with [1] own fails.
				if ((playersStones.get(muehlenAround[0])||
					(playersStones.get(muehlenAround[1]) && freeStones.get(muehlenAround[0]))||
					(freeStones.get(muehlenAround[1])))
					&&
					(playersStones.get(muehlenAround[2])||
					(playersStones.get(muehlenAround[3]) && freeStones.get(muehlenAround[2]))||
					(freeStones.get(muehlenAround[3])))){
					actions.add(new SetAction(aktPlayer, i));
                }
		}
		return actions;
	}
}
