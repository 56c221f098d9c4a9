/*
 * Runs StandardHeuristic, then sets one bit per unordered pair of its set bits, each bit also
 * paired with itself, in a packed triangle of 780 slots.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.player.Player;

public class QuadraticFeatureHeuristic extends Heuristic{
	public static int NUMBER_OF_FEATURES = (StandardHeuristic.NUMBER_OF_FEATURES+1)*StandardHeuristic.NUMBER_OF_FEATURES / 2;

	private Heuristic h;

	public QuadraticFeatureHeuristic(final NeuralNetwork nn) {
		super(nn);
		h = new StandardHeuristic(nn);
	}

	public BitSet generateFeatures(Playground p, Player aktPlayer){
		final BitSet features = h.generateFeatures(p, aktPlayer);
		final BitSet result = new BitSet(NUMBER_OF_FEATURES);

		// one bit per unordered pair (i, j) with i <= j of set base features
    	for (int i = features.nextSetBit(0); i >= 0; i = features.nextSetBit(i+1)) {
    	    for (int j = features.nextSetBit(i); j >= 0; j = features.nextSetBit(j+1)) {
    	    	// Row i starts after rows 0 to i-1, of lengths 39, 38 and so on; e.g. i=1, j=1
    	    	// gives 39, and i=j=38 gives 1482 - 703 = 779, the last slot.
    	    	result.set(StandardHeuristic.NUMBER_OF_FEATURES*i - (i-1)*i / 2 + (j-i));
    	    }
    	}
		return result;
	}
}
