/*
 * Turns a position into 31 bits for the Heuristic base, grouping both stone counts, both move
 * counts and the difference of situation values. Every group is read relative to the player passed
 * in, with the opponent taken from getOpponent(), so passing the other player swaps the count
 * groups and negates the difference.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.player.Player;

/**
 * The layout matches StandardHeuristic without its eight obrira bits, so the situation groups move
 * down to 22-30. Each group sets at most one bit.
 */
public class SmallHeuristic extends Heuristic{
		/**
		 * Must equal the highest bit index used below plus one, that is 30 + 1.
		 */
		public static int NUMBER_OF_FEATURES = 31;

		public SmallHeuristic(final NeuralNetwork nn) {
			super(nn);
		}

		public BitSet generateFeatures(final Playground p, final Player aktPlayer ){
			final Player oppPlayer = aktPlayer.getOpponent();
			final BitSet features = new BitSet(NUMBER_OF_FEATURES);

			// Counts 4 to 9 map to bits 0-5; any other count, such as 3 or 10, leaves the whole
			// group clear.
			final int aktPlayerStones = aktPlayer.getNumberOfStones();
    		if (aktPlayerStones == 4) {
    			features.set(0);
    		}
    		if (aktPlayerStones == 5) {
    			features.set(1);
    		}
    		if (aktPlayerStones == 6) {
    			features.set(2);
    		}
    		if (aktPlayerStones == 7) {
    			features.set(3);
    		}
    		if (aktPlayerStones == 8) {
    			features.set(4);
    		}
    		if (aktPlayerStones == 9) {
    			features.set(5);
    		}
    		final int oppPlayerStones = oppPlayer.getNumberOfStones();
    		// Same mapping shifted by 6: an opponent with 7 stones sets bit 9.
    		if (oppPlayerStones == 4) {
    			features.set(6);
    		}
    		if (oppPlayerStones == 5) {
    			features.set(7);
    		}
    		if (oppPlayerStones == 6) {
    			features.set(8);
    		}
    		if (oppPlayerStones == 7) {
    			features.set(9);
    		}
    		if (oppPlayerStones == 8) {
    			features.set(10);
    		}
    		if (oppPlayerStones == 9) {
    			features.set(11);
    		}

    		// Move counts are paired into buckets, 2-3 to bit 12 up to 8-9 to bit 15, with 10 or
    		// more sharing bit 16; 0 or 1 sets nothing, so a player with no moves and one with a
    		// single move look the same.
    		final int aktPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(aktPlayer);
    		if ((aktPlayerMovementPossibilities == 2) || (aktPlayerMovementPossibilities == 3)) {
    			features.set(12);
    		}
    		if ((aktPlayerMovementPossibilities == 4) || (aktPlayerMovementPossibilities == 5)) {
    			features.set(13);
    		}
    		if ((aktPlayerMovementPossibilities == 6) || (aktPlayerMovementPossibilities == 7)) {
    			features.set(14);
    		}
    		if ((aktPlayerMovementPossibilities == 8) || (aktPlayerMovementPossibilities == 9)) {
    			features.set(15);
    		}
    		if (aktPlayerMovementPossibilities >= 10) {
    			features.set(16);
    		}

    		// Opponent buckets mirror these at 17-21; e.g. 6 opponent moves sets bit 19.
    		final int oppPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(oppPlayer);
    		if ((oppPlayerMovementPossibilities == 2) || (oppPlayerMovementPossibilities == 3)) {
    			features.set(17);
    		}
    		if ((oppPlayerMovementPossibilities == 4) || (oppPlayerMovementPossibilities == 5)) {
    			features.set(18);
    		}
    		if ((oppPlayerMovementPossibilities == 6) || (oppPlayerMovementPossibilities == 7)) {
    			features.set(19);
    		}
    		if ((oppPlayerMovementPossibilities == 8) || (oppPlayerMovementPossibilities == 9)) {
    			features.set(20);
    		}
    		if (oppPlayerMovementPossibilities >= 10) {
    			features.set(21);
    		}

    		// Difference of getSituationValue for each player's stone, e.g. 5 - 8 = -3, which
    		// lands in bit 24.
    		final int situationValueDifference = p.getSituationValue(aktPlayer.getStone())-p.getSituationValue(oppPlayer.getStone());
    		// The nine buckets are symmetric around 0 at bit 26 and together cover every int, so
    		// exactly one of bits 22-30 is set; the open ends at -7 and +7 absorb large gaps.
    		if (situationValueDifference <= -7) {
    			features.set(22);
    		}
    		if ((situationValueDifference == -4)||(situationValueDifference == -5)||(situationValueDifference == -6)) {
    			features.set(23);
    		}
    		if ((situationValueDifference == -2)||(situationValueDifference == -3)) {
    			features.set(24);
    		}
    		if (situationValueDifference == -1) {
    			features.set(25);
    		}
    		if (situationValueDifference == 0) {
    			features.set(26);
    		}
    		if (situationValueDifference == 1) {
    			features.set(27);
    		}
    		if ((situationValueDifference == 2)||(situationValueDifference == 3)) {
    			features.set(28);
    		}
    		if ((situationValueDifference == 4)||(situationValueDifference == 5)||(situationValueDifference == 6)) {
    			features.set(29);
    		}
    		if (situationValueDifference >= 7) {
    			features.set(30);
    		}
			// A fresh BitSet is built on every call, so callers may change it.
			return features;
		}
}
