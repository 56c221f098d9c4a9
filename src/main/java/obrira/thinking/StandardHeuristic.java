/*
 * Turns a position into 39 bits for the Heuristic base: stone counts, move counts, two kinds of
 * Muehlen counts for both players, and the difference of situation values, all seen from the
 * player passed in. QuadraticFeatureHeuristic sizes its 780-bit pair index from
 * NUMBER_OF_FEATURES, so changing this layout changes that index range too.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.player.Player;

public class StandardHeuristic extends Heuristic{
	/**
	 * Must equal the highest bit index used below plus one, that is 38 + 1.
	 */
	public static int NUMBER_OF_FEATURES = 39;

	public StandardHeuristic(final NeuralNetwork nn) {
		super(nn);
	}

	public BitSet generateFeatures(final Playground p, final Player aktPlayer ){
		final Player oppPlayer = aktPlayer.getOpponent();
		final BitSet features = new BitSet(NUMBER_OF_FEATURES);

		// Counts 4 to 9 map to bits 0-5 as count - 4; other counts, such as 3, leave the group
		// clear.
		final int aktPlayerStones = aktPlayer.getNumberOfStones();
		if(aktPlayerStones == 4) {
			features.set(0);
		}
		if(aktPlayerStones == 5) {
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
		// Opponent bits are count + 2, e.g. 8 stones sets bit 10.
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

		// Moves bucket in pairs from 2-3 at bit 12 to 8-9 at bit 15, with 10 or more at bit 16; 0
		// or 1 moves set nothing.
		final int aktPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(aktPlayer);
		if((aktPlayerMovementPossibilities == 2)||(aktPlayerMovementPossibilities == 3)) {
			features.set(12);
		}
		if((aktPlayerMovementPossibilities == 4)||(aktPlayerMovementPossibilities == 5)) {
			features.set(13);
		}
		if((aktPlayerMovementPossibilities == 6)||(aktPlayerMovementPossibilities == 7)) {
			features.set(14);
		}
		if((aktPlayerMovementPossibilities == 8)||(aktPlayerMovementPossibilities == 9)) {
			features.set(15);
		}
		if(aktPlayerMovementPossibilities >= 10) {
			features.set(16);
		}

		// Opponent buckets sit at 17-21; e.g. 9 moves sets bit 20.
		final int oppPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(oppPlayer);
		if((oppPlayerMovementPossibilities == 2)||(oppPlayerMovementPossibilities == 3)) {
			features.set(17);
		}
		if((oppPlayerMovementPossibilities == 4)||(oppPlayerMovementPossibilities == 5)) {
			features.set(18);
		}
		if((oppPlayerMovementPossibilities == 6)||(oppPlayerMovementPossibilities == 7)) {
			features.set(19);
		}
		if((oppPlayerMovementPossibilities == 8)||(oppPlayerMovementPossibilities == 9)) {
			features.set(20);
		}
		if(oppPlayerMovementPossibilities >= 10) {
			features.set(21);
		}

		// Each result is read at indexes 0 and 1; index 0 feeds bits 22-25 and index 1 feeds bits
		// 26-29, each split into exactly one and two or more.
		final int[] aktPlayerMuehles = p.countMuehlen(aktPlayer);
		final int[] oppPlayerMuehles = p.countMuehlen(oppPlayer);
		// A count of 0 sets neither bit, so e.g. own [0]=0 with opponent [0]=3 sets only bit 25 in
		// this block.
		if(aktPlayerMuehles[0] == 1) {
			features.set(22);
		}
		if(aktPlayerMuehles[0] >= 2) {
			features.set(23);
		}
		if(oppPlayerMuehles[0] == 1) {
			features.set(24);
		}
		if(oppPlayerMuehles[0] >= 2) {
			features.set(25);
		}
		if(aktPlayerMuehles[1] == 1) {
			features.set(26);
		}
		if(aktPlayerMuehles[1] >= 2) {
			features.set(27);
		}
		if(oppPlayerMuehles[1] == 1) {
			features.set(28);
		}
		if(oppPlayerMuehles[1] >= 2) {
			features.set(29);
		}

		// Positive when the current player's situation value is higher, e.g. 9 - 4 = 5, which
		// lands in bit 37.
		final int situationValueDifference = p.getSituationValue(aktPlayer.getStone())-p.getSituationValue(oppPlayer.getStone());
		// The nine buckets cover every int, so exactly one of bits 30-38 is set, with 0 at bit 34.
		if(situationValueDifference <= -7) {
			features.set(30);
		}
		if((situationValueDifference == -4)||(situationValueDifference == -5)||(situationValueDifference == -6)) {
			features.set(31);
		}
		if((situationValueDifference == -2)||(situationValueDifference == -3)) {
			features.set(32);
		}
		if(situationValueDifference == -1) {
			features.set(33);
		}
		if(situationValueDifference == 0) {
			features.set(34);
		}
		if(situationValueDifference == 1) {
			features.set(35);
		}
		if((situationValueDifference == 2)||(situationValueDifference == 3)) {
			features.set(36);
		}
		if((situationValueDifference == 4)||(situationValueDifference == 5)||(situationValueDifference == 6)) {
			features.set(37);
		}
		if(situationValueDifference >= 7) {
			features.set(38);
		}
		return features;
	}
}
