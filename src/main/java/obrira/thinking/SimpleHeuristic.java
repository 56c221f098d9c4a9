/*
 * Encodes a position as 49 bits from the mover's side: bits 0-23 copy the current player's
 * occupied positions, 24-47 the opponent's, and bit 48 tells whether the current player can still
 * set.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.Player;

public class SimpleHeuristic extends Heuristic {
		public static int NUMBER_OF_FEATURES = 49;

		public SimpleHeuristic(final NeuralNetwork nn) {
			super(nn);
		}
		public BitSet generateFeatures(Playground p, final Player aktPlayer){
			final BitSet result = new BitSet(NUMBER_OF_FEATURES);
			BitSet bs1 = new BitSet(24);
			BitSet bs2 = new BitSet(24);
			// O's set is index 0 and X's index 1; for any other stone both stay empty.
			if(aktPlayer.getStone() == Stone.O) {
				bs1 = p.getStones()[0];
				bs2 = p.getStones()[1];
			}
			if(aktPlayer.getStone() == Stone.X) {
				bs1 = p.getStones()[1];
				bs2 = p.getStones()[0];
			}
			result.or(bs1);
			// Shifting by 24 keeps the two halves apart only while positions lie in 0-23.
			for (int i = bs2.nextSetBit(0); i >= 0; i = bs2.nextSetBit(i+1)) {
				result.set(i + 24);
			}
			result.set(48, aktPlayer.canSet());


			return result;
		}
}
