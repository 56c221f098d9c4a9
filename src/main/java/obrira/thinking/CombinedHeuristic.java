/*
 * Encodes a board position into an 88-bit input vector for the neural network of the base
 * heuristic. Bits 0–23 hold the stones of the side to move, bits 24–47 the opponent's stones, and
 * bit 48 whether the side to move can still set. Bits 49–87 hold bucketed counts: stones, move
 * options, the first two entries of countMuehlen and the difference of situation values. Each
 * group sets at most one bit in a local set, and that set is then shifted up by 49.
 */
package obrira.thinking;

import java.util.BitSet;

import mln.NeuralNetwork;

import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.Player;

public class CombinedHeuristic extends Heuristic {

	/**
	 * 49 board bits plus 39 bucket bits, which are local indices 0 to 38.
	 */
	public static int NUMBER_OF_FEATURES = 49 + 39;

	
	public CombinedHeuristic(NeuralNetwork nn) {
		super(nn);
	}


	public BitSet generateFeatures(Playground p, Player aktPlayer) {
		BitSet result = new BitSet(NUMBER_OF_FEATURES);
		BitSet bs1 = new BitSet(24), bs2 = new BitSet(24);
		int i;

		//generiere Featurekodierung Standartheuristik  
		if (aktPlayer.getStone() == Stone.O) { 
			// The mover's stones always come first: for O that is the board's set 0, for X set 1,
			// so the net sees the position from the mover's side. Any other stone leaves both sets
			// empty.
			bs1 = p.getStones()[0]; bs2 = p.getStones()[1]; 
		}
		if (aktPlayer.getStone() == Stone.X) { 
			bs1 = p.getStones()[1]; bs2 = p.getStones()[0]; 
		}

		result.or(bs1);
		// Opponent stones are copied shifted by 24, so point 5 becomes bit 29.
		for(i = bs2.nextSetBit(0); i >= 0; i = bs2.nextSetBit(i+1)) {
			result.set(i+24);
		}
		result.set(48, aktPlayer.canSet());
		
		
		//generiere zusätzlichen Featurekodierung Komplexheuristik
		Player oppPlayer = aktPlayer.getOpponent();
		BitSet features = new BitSet(StandardHeuristic.NUMBER_OF_FEATURES);
		
		int aktPlayerStones = aktPlayer.getNumberOfStones();
		// Counts outside 4 to 9 set none of bits 0 to 5; for example, 3 stones leave the group
		// empty.
		if (aktPlayerStones == 4)
			features.set(0);
		if (aktPlayerStones == 5)
			features.set(1);
		if (aktPlayerStones == 6)
			features.set(2);
		if (aktPlayerStones == 7)
			features.set(3);
		if (aktPlayerStones == 8)
			features.set(4);
		if (aktPlayerStones == 9)
			features.set(5);
		
		int oppPlayerStones = oppPlayer.getNumberOfStones();
		if (oppPlayerStones == 4)
			features.set(6);
		if (oppPlayerStones == 5)
			features.set(7);
		if (oppPlayerStones == 6)
			features.set(8);
		if (oppPlayerStones == 7)
			features.set(9);
		if (oppPlayerStones == 8)
			features.set(10);
		if (oppPlayerStones == 9)
			features.set(11);

		
		// Move counts are bucketed in pairs: 0 or 1 moves set no bit, 10 or more set bit 16, and 7
		// moves set bit 14.
		int aktPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(aktPlayer);
		if (aktPlayerMovementPossibilities == 2 || aktPlayerMovementPossibilities == 3)
			features.set(12);
		if (aktPlayerMovementPossibilities == 4  || aktPlayerMovementPossibilities == 5)
			features.set(13);
		if (aktPlayerMovementPossibilities == 6  || aktPlayerMovementPossibilities == 7)
			features.set(14);
		if (aktPlayerMovementPossibilities == 8  || aktPlayerMovementPossibilities == 9)
			features.set(15);
		if (aktPlayerMovementPossibilities >= 10)
			features.set(16);
		
		int oppPlayerMovementPossibilities = p.getNumberOfPlayersMoveActions(oppPlayer);
		if (oppPlayerMovementPossibilities == 2 || oppPlayerMovementPossibilities == 3)
			features.set(17);
		if (oppPlayerMovementPossibilities == 4  || oppPlayerMovementPossibilities == 5)
			features.set(18);
		if (oppPlayerMovementPossibilities == 6  || oppPlayerMovementPossibilities == 7)
			features.set(19);
		if (oppPlayerMovementPossibilities == 8  || oppPlayerMovementPossibilities == 9)
			features.set(20);
		if (oppPlayerMovementPossibilities >= 10)
			features.set(21);

		// For each side, each of the first two entries is split into exactly one or two-or-more;
		// zero sets nothing.
		int[] aktPlayerMuehles = p.countMuehlen(aktPlayer);
		int[] oppPlayerMuehles = p.countMuehlen(oppPlayer);
		
		if (aktPlayerMuehles[0] == 1)
			features.set(22);
		if (aktPlayerMuehles[0] >= 2)
			features.set(23);
		if (oppPlayerMuehles[0] == 1)
			features.set(24);
		if (oppPlayerMuehles[0] >= 2)
			features.set(25);
		if (aktPlayerMuehles[1] == 1)
			features.set(26);
		if (aktPlayerMuehles[1] >= 2)
			features.set(27);
		if (oppPlayerMuehles[1] == 1)
			features.set(28);
		if (oppPlayerMuehles[1] >= 2)
			features.set(29);


		// Example: 3 against 8 gives -5, which sets bit 31 and ends up as result bit 80.
		int situationValueDifference = p.getSituationValue(aktPlayer.getStone()) - p.getSituationValue(oppPlayer.getStone());
		if (situationValueDifference <= -7)
			features.set(30);
		if (situationValueDifference == -4 || situationValueDifference == -5 || situationValueDifference == -6)
			features.set(31);
		if (situationValueDifference == -2 || situationValueDifference == -3)
			features.set(32);
		if (situationValueDifference == -1)
			features.set(33);
		if (situationValueDifference == 0)
			features.set(34);
		if (situationValueDifference == 1)
			features.set(35);
		if (situationValueDifference == 2 || situationValueDifference == 3)
			features.set(36);
		if (situationValueDifference == 4 || situationValueDifference == 5 || situationValueDifference == 6)
			features.set(37);
		if (situationValueDifference >= 7)
			features.set(38);

		
		
		// Local bit i moves to i + 49, past both stone blocks and the canSet bit.
		for(i = features.nextSetBit(0); i >= 0; i = features.nextSetBit(i+1)) {
			result.set(i + 24 + 24 + 1);
		}
		
		return result;
	}

}
