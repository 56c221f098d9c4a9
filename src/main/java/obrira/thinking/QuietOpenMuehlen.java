package obrira.thinking;

import java.util.ArrayList;
import java.util.BitSet;

import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.logic.Position;
import obrira.logic.SetAction;
import obrira.player.Player;

public class QuietOpenMuehlen extends QuiescentSearch {

	public QuietOpenMuehlen(final int quiescentDepth) {
		super(quiescentDepth);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public ArrayList getStillingActions(final Playground playground, final Player aktPlayer) {
			return getActionsToCloseMuehlen(playground, aktPlayer);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList getActionsToCloseMuehlen(final Playground playground, final Player aktPlayer) {
		final ArrayList actions = new ArrayList<>();
		final BitSet playersStones = playground.getStones()[aktPlayer.getStone().getId()];
		final BitSet freeStones = playground.getFreePositionBitSet();

		final BitSet[] muehlen = Position.getMuehlenMask();

		// The two scratch sets are reused for every mask instead of being allocated per mask.
		BitSet tempM1 = new BitSet(24);
		BitSet tempM2 = new BitSet(24);

		// tempM1 ends up holding only the own stones that lie inside mask m.
		for (BitSet m: muehlen){
			tempM1.clear();
			tempM1.or(m);
			tempM1.and(playersStones);

			final int cardinality = tempM1.cardinality();
			// if there are exactly two own stones in that "obrira"
			if (cardinality == 2) {
				// check every position (of the three) if it is free, if so then
				// it's the hole that closes the obrira
				for (int j = m.nextSetBit(0); j >= 0; j = m.nextSetBit(j + 1)) {
                	//if position is free
					if (freeStones.get(j)) {
						//to close a obrira
                    	//if we can set it's easy
						if (!aktPlayer.canSet()) {
							//if we can jump
							if (aktPlayer.canJump()) {

								// Every own stone outside m is a candidate source here, with no
								// neighbour check. MoveAction takes the hole j first, then the
								// source position.
								for (int myStonesIndex = playersStones.nextSetBit(0); myStonesIndex >= 0; myStonesIndex = playersStones.nextSetBit(myStonesIndex + 1)) {
			                        if (!tempM1.get(myStonesIndex)) actions.add(new MoveAction(aktPlayer, j, myStonesIndex));
		                        }

							} else {
								//find Stone that can move into the hole
                        		//copy all my Stones that are not in the obrira
								tempM2.clear();
								// Own stones outside m. Moving one of the two stones already in m
								// would leave the line with two stones again.
								tempM2.or(playersStones);
								tempM2.andNot(tempM1);


								final int[] neighbours = Position.getNeighbours(j);

								//check every neighbour if it contains a stone that can move
								for (int k = 0; k < neighbours.length; k++) {
									// Only neighbours of the hole count, so when no own stone
									// outside m is adjacent, nothing is added.
									if (tempM2.get(neighbours[k])) {
										actions.add(new MoveAction(aktPlayer, j, neighbours[k]));
									}
								}
							}
						} else {
							//free position, so we can set there
							actions.add(new SetAction(aktPlayer, j));
						}
					}
				}
			}
		}

	// A hole shared by two masks is visited once per mask, so the same action can appear twice.
	return actions;
	}
}
