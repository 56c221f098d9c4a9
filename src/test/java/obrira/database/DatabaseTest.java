/*
 * Checks the endgame table lookup. A one-entry table file holding the lowest hash of a
 * three-against-three position is written and loaded into the shared Database. Every board
 * symmetric to that position must then read as a win for the side to move, in either colour, and
 * an unrelated board must read 0.
 */
package obrira.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.BitSet;

import org.junit.jupiter.api.Test;

import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.HumanPlayer;
import obrira.player.Player;
import obrira.thinking.Heuristic;

class DatabaseTest {

	/**
	 * The path is relative to the working directory, and writeTable overwrites this file each time
	 * it is called.
	 */
	private static final String TABLE = "Database/win3-3.dat";

	private static BitSet bits(int... fields) {
		BitSet b = new BitSet(24);
		for (int f : fields)
			b.set(f);
		return b;
	}

	private static Playground board(BitSet o, BitSet x) {
		Playground p = new Playground();
		p.setStonesFromBitSet(new BitSet[] {o, x});
		return p;
	}

	/**
	 * Both players have no stones left to place and hold three each, which gives the position the
	 * table is asked about.
	 */
	private static Player[] endgamePlayers() {
		Player o = new HumanPlayer("o", Stone.O), x = new HumanPlayer("x", Stone.X);
		o.setOpponent(x);
		x.setOpponent(o);
		for (Player p : new Player[] {o, x}) {
			p.setNumberOfInitStones(0);
			p.setNumberOfStones(3);
		}
		return new Player[] {o, x};
	}

	/**
	 * Each record is a four-byte int key followed by the single byte 3; called with no keys, it
	 * leaves the file empty.
	 */
	private static void writeTable(Integer... keys) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(TABLE))) {
			for (int key : keys) {
				out.writeInt(key);
				out.writeByte(3);
			}
		}
	}

	@Test
	void aStoredWinIsFoundInAllSymmetricFormsForEitherColour() throws Exception {
		BitSet[] stones = {bits(0, 4, 20), bits(2, 9, 13)};
		Database db = Database.getDatabase();
		Player[] players = endgamePlayers();
		try {
			// Only the canonical key is stored, so each symmetric form must be mapped back to this
			// lowest hash to be found.
			writeTable(PermutationCreator.getLowestHashCode(stones));
			db.load();
			double win = 1 - 3e-10;
			for (BitSet[] form : PermutationCreator.getPlaygroundPermutations(stones)) {
				assertEquals(win, db.getValue(board(form[0], form[1]), players[0]));
				// The same position with the colours swapped and black to move.
				assertEquals(win, db.getValue(board(form[1], form[0]), players[1]));
			}
			// A position that is not in the table reads 0.
			assertEquals(0, db.getValue(board(bits(0, 1, 5), bits(2, 9, 13)), players[0]));
			// In the endgame the heuristic asks the table instead of its net.
			assertEquals(win, Heuristic.randomSingleLayerHeuristic().evaluate(board(stones[0], stones[1]), players[0]));
		} finally {
			// Runs even if an assertion fails, so later tests see an empty table.
			writeTable();
			db.load();
		}
	}
}
