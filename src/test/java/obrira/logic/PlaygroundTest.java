/*
 * Exercises the board rules through actions built by two linked players: placing stones, moving,
 * jumping, closing mills that shield stones from removal, players left without moves, and undo.
 * Each test shares one fresh board and player pair. A board is put into the moving phase by
 * zeroing both players' stones to place.
 */
package obrira.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import obrira.player.HumanPlayer;
import obrira.player.Player;

class PlaygroundTest {

	private final Player o = new HumanPlayer("o", Stone.O);
	private final Player x = new HumanPlayer("x", Stone.X);
	private final Playground p = new Playground();
	{
		o.setOpponent(x);
		x.setOpponent(o);
	}

	/**
	 * Fails the test at the first placement the board refuses.
	 */
	private void set(Player player, int... fields) {
		for (int f : fields)
			assertTrue(p.execute(player.getSetAction(f)));
	}

	/**
	 * With no stones left to place, set actions are refused and only moves remain.
	 */
	private void movingPhase() {
		o.setNumberOfInitStones(0);
		x.setNumberOfInitStones(0);
	}

	@Test
	void aStoneIsSetOnlyOnAFreeField() {
		set(o, 0);
		assertFalse(p.execute(x.getSetAction(0)));
		assertEquals(Stone.O, p.getStone(0));
		assertEquals(1, o.getNumberOfStones());
		// A placement moves a stone from the stock to the board: 9 becomes 8 to place, and 1 is on
		// the board.
		assertEquals(8, o.getNumberOfInitStones());
		assertEquals(9, x.getNumberOfInitStones());
	}

	@Test
	void stonesMoveAlongLinesAndJumpWithThree() {
		set(o, 0, 4, 8, 12);
		set(x, 1, 21);
		movingPhase();
		// getMoveAction takes the destination first, then the source; a move from 0 to 9 is
		// accepted below.
		assertFalse(p.execute(o.getMoveAction(2, 0)), "not a neighbour");
		assertFalse(p.execute(o.getMoveAction(1, 0)), "occupied");
		assertFalse(p.execute(o.getSetAction(5)), "setting is over");
		assertTrue(p.execute(o.getMoveAction(9, 0)));
		assertEquals(Stone.O, p.getStone(9));
		assertTrue(p.isFree(0));
		// x has two stones on the board and jumps anywhere.
		x.setNumberOfStones(3);
		assertTrue(p.execute(x.getMoveAction(23, 21)));
	}

	@Test
	void aClosedMillProtectsItsStonesFromRemoval() {
		set(o, 0, 1, 5);
		set(x, 9);
		set(o, 2);
		assertTrue(p.isObrira(o.getSetAction(2)));
		assertFalse(p.isObrira(x.getSetAction(9)));
		assertEquals(Arrays.asList(5), p.getPlayersFreeStones(Stone.O));
		// A delete action removes the acting player's own stone. Stone 1 lies in a mill and is
		// refused, while 5 is free and goes, taking the count from 4 to 3.
		assertFalse(p.execute(o.getDeleteAction(1)));
		assertTrue(p.execute(o.getDeleteAction(5)));
		assertEquals(3, o.getNumberOfStones());
		assertFalse(p.hasFreeStones(Stone.O));
		assertTrue(p.getPlayersFreeStones(Stone.O).isEmpty());
	}

	@Test
	void aPlayerWhoseStonesAreBlockedHasNoActions() {
		set(o, 0);
		set(x, 1, 9, 22, 23);
		movingPhase();
		assertTrue(o.canJump() && p.hasActions(o), "with three or fewer stones it jumps");
		// With four stones o may no longer jump, and its single stone at 0 has no free neighbour.
		o.setNumberOfStones(4);
		assertFalse(p.hasActions(o));
		assertTrue(p.hasActions(x));
		assertTrue(p.getPlayersActions(o).isEmpty());
	}

	@Test
	void undoRestoresTheBoardAndTheCounts() {
		set(o, 0, 4, 8, 12);
		set(x, 9);
		movingPhase();
		// A snapshot that the board must equal once every action has been undone.
		Playground before = p.getClone();
		Action[] actions = {o.getMoveAction(1, 0), x.getDeleteAction(9), o.getMoveAction(3, 4)};
		for (Action a : actions)
			assertTrue(p.execute(a));
		assertEquals(0, x.getNumberOfStones());
		// The undos run in reverse order, so each one finds the board as its action left it.
		for (int i = actions.length - 1; i >= 0; i--)
			p.executeProofed(actions[i].getUndoAction());
		assertEquals(before, p);
		assertEquals(1, x.getNumberOfStones());
		// The action is built before the stock is reset to 1; its undo must bring that count back.
		SetAction set = x.getSetAction(10);
		x.setNumberOfInitStones(1);
		p.execute(set);
		p.executeProofed(set.getUndoAction());
		assertEquals(before, p);
		assertEquals(1, x.getNumberOfInitStones());
	}
}
