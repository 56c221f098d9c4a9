/*
 * Drives the option dialog the way a user would, by clicking its buttons and editing its text
 * fields, which are found by their text. The test then reads the chosen players and the result
 * code. Covered are the defaults, computer and learner choices, a network client, a number that
 * fails to parse, and a learner started without a heuristic file.
 */
package obrira.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obrira.logic.Stone;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.LearningPlayer;
import obrira.player.NetClientPlayer;
import obrira.player.Player;

class OptionDialogTest {

	private final OptionDialog dialog = new OptionDialog(new JFrame());

	/** The n-th component with the given text (buttons and text fields), in the order added. */
	private <T extends Component> T nth(Class<T> type, String text, int n) {
		// Throws IndexOutOfBoundsException if fewer than n + 1 components match.
		return type.cast(collect(dialog.getContentPane(), type, text).get(n));
	}

	/**
	 * Walks the tree depth first, adding a component before its children, so indexes follow the
	 * order the components were added. A text field matches on its current content, so after
	 * setText it is found by the new text. Components with no text never match, because equals on
	 * null is false.
	 */
	private static java.util.List<Component> collect(Container root, Class<?> type, String text) {
		java.util.List<Component> found = new java.util.ArrayList<Component>();
		for (Component c : root.getComponents()) {
			String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JTextField ? ((JTextField) c).getText() : null;
			if (type.isInstance(c) && text.equals(t))
				found.add(c);
			if (c instanceof Container)
				found.addAll(collect((Container) c, type, text));
		}
		return found;
	}

	private void start() {
		nth(AbstractButton.class, "Spiel starten", 0).doClick();
	}

	@Test
	void defaultsAreHumanAgainstComputer() {
		assertEquals(1, dialog.getChoice());
		Player p1 = dialog.getPlayer1(), p2 = dialog.getPlayer2();
		assertInstanceOf(HumanPlayer.class, p1);
		assertEquals("Spieler 1", p1.getName());
		assertEquals(Stone.O, p1.getStone());
		assertInstanceOf(ComputerPlayer.class, p2);
		assertEquals("Spieler 2", p2.getName());
		assertEquals(Stone.X, p2.getStone());
	}

	/**
	 * Player 1's computer is switched to a fixed depth by rewriting the first field that shows 6.
	 */
	private void computerOfDepth3InColumn1() {
		nth(AbstractButton.class, "Computer", 0).doClick();
		nth(AbstractButton.class, "Denktiefe", 0).doClick();
		nth(JTextField.class, "6", 0).setText("3");
	}

	@Test
	void choicesGiveThePlayersAskedFor() {
		computerOfDepth3InColumn1();
		// The test later reads 2 back as the quiescent depth, so the first field showing 0 sets
		// it.
		nth(JTextField.class, "0", 0).setText("2");
		// Index 1 selects the second column's learner button, and the second empty field takes its
		// heuristic file.
		nth(AbstractButton.class, "lernender Computer", 1).doClick();
		nth(JTextField.class, "", 1).setText("Heuristic/standard.xml");
		start();
		assertEquals(1, dialog.getChoice());
		Player p1 = dialog.getPlayer1();
		assertInstanceOf(ComputerPlayer.class, p1);
		assertEquals(3, p1.getDepthToThink());
		// In depth mode the player has no time limit.
		assertTrue(!p1.isUseTimeToBreak());
		assertEquals(2, ((ComputerPlayer) p1).getQs().getQuiescentDepth());
		assertInstanceOf(LearningPlayer.class, dialog.getPlayer2());
	}

	@Test
	void clientTakesTheLocalPlayerAsBlackWithItsSettings() {
		computerOfDepth3InColumn1();
		nth(AbstractButton.class, "Netzwerkspieler", 0).doClick();
		// As client, the remote side becomes player 1, and the local computer, with its depth
		// settings, moves to player 2 as X.
		nth(AbstractButton.class, "Client", 0).doClick();
		start();
		assertTrue(dialog.getGameStatus());
		assertInstanceOf(NetClientPlayer.class, dialog.getPlayer1());
		Player p2 = dialog.getPlayer2();
		assertInstanceOf(ComputerPlayer.class, p2);
		assertEquals(Stone.X, p2.getStone());
		assertEquals(3, p2.getDepthToThink());
		assertFalse(p2.isUseTimeToBreak());
	}

	@Test
	void aNumberThatDoesNotParseGivesMinusTwoAndAbbrechenMinusOne() {
		nth(AbstractButton.class, "Computer", 0).doClick();
		// "schnell" is not an integer, so starting yields choice -2.
		nth(JTextField.class, "5000", 0).setText("schnell");
		start();
		assertEquals(-2, dialog.getChoice());
		nth(AbstractButton.class, "Abbrechen", 0).doClick();
		assertEquals(-1, dialog.getChoice());
	}

	@Test
	void aLearnerWithoutHeuristicFileKeepsTheDialogOpen() {
		// Cancelling first sets the choice to -1. Because the learner has no file, the start is
		// refused: the choice stays -1 and player 1 stays human.
		nth(AbstractButton.class, "Abbrechen", 0).doClick();
		nth(AbstractButton.class, "lernender Computer", 0).doClick();
		start();
		assertEquals(-1, dialog.getChoice());
		assertInstanceOf(HumanPlayer.class, dialog.getPlayer1());
	}
}
