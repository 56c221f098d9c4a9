/*
 * Encodes only the two stone counts, one-hot over 4 to 9, the current player's in bits 0-5 and the
 * opponent's in bits 6-11, giving 12 input bits for the Heuristic base built on the given network.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.player.Player;

public class VerySmallHeuristic extends Heuristic{
	public static int NUMBER_OF_FEATURES = 12;

	public VerySmallHeuristic(final NeuralNetwork nn) {
		super(nn);
	}

	public BitSet generateFeatures(final Playground p, final Player aktPlayer ){
		final Player oppPlayer = aktPlayer.getOpponent();
		final BitSet features = new BitSet(NUMBER_OF_FEATURES);

		// Bit index is count - 4; counts outside 4-9, such as 3, leave all six bits clear.
		final int aktPlayerStones = aktPlayer.getNumberOfStones();
		if (aktPlayerStones == 4) {
			features.set(0);
		}
		if( aktPlayerStones == 5) {
			features.set(1);
		}
		if(aktPlayerStones == 6) {
			features.set(2);
		}
		if(aktPlayerStones == 7) {
			features.set(3);
		}
		if(aktPlayerStones == 8) {
			features.set(4);
		}
		if(aktPlayerStones == 9) {
			features.set(5);
		}
		// Opponent bit is count + 2, e.g. 8 stones sets bit 10.
		final int oppPlayerStones = oppPlayer.getNumberOfStones();
		if(oppPlayerStones == 4) {
			features.set(6);
		}
		if(oppPlayerStones == 5) {
			features.set(7);
		}
		if(oppPlayerStones == 6) {
			features.set(8);
		}
		if(oppPlayerStones == 7) {
			features.set(9);
		}
		if(oppPlayerStones == 8) {
			features.set(10);
		}
		if(oppPlayerStones == 9) {
			features.set(11);
		}
		return features;
	}

}
