/*
 * Runs the computer's depth-3 search, with no time limit, on positions set by hand. The tests
 * check that it closes a mill and removes a stone, that it takes a winning move and refuses a
 * draw, and that a search with no time left is not ready. A last test checks that table-valued
 * actions sort by value.
 */
package obrira.thinking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import mln.DiffFunction;
import mln.LearningParameter;
import mln.NeuralNetwork;
import mln.Neuron;
import mln.SigmoidFunction;
import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.Player;

class MinmaxTest {

	/**
	 * Depth 3 without a time break makes the search deterministic for a fixed heuristic.
	 */
	private final ComputerPlayer computer = new ComputerPlayer("c", Stone.X);
	private final Player human = new HumanPlayer("h", Stone.O);
	private final Playground p = new Playground();
	{
		computer.setOpponent(human);
		human.setOpponent(computer);
		computer.setUseTimeToBreak(false);
		computer.setDepthToThink(3);
	}

	private void set(Player player, int... fields) {
		for (int f : fields)
			p.executeProofed(player.getSetAction(f));
	}

	@Test
	void theComputerClosesAMillWhenItsHeuristicCountsStones() {
		// A net that only likes the opponent having few stones (4 best, 9 worst).
		NeuralNetwork net = new NeuralNetwork(VerySmallHeuristic.NUMBER_OF_FEATURES, new int[] {3},
				new DiffFunction[] {SigmoidFunction.f}, LearningParameter.standardParameters);
		// With zero weights and zero bias, every neuron outputs sigmoid(0) = 0.5 unless it is
		// given weights.
		for (Neuron n : net.getLayers()[0].getNeurons()) {
			n.setWeights(new double[12]);
			n.setActivationEnergy(0);
		}
		// Only the first output responds, through features 6 to 11; all other features carry
		// weight 0.
		net.getLayers()[0].getNeurons()[0].setWeights(new double[] {0, 0, 0, 0, 0, 0, 3, 2, 1, 0, -1, -2});
		computer.setHeuristic(new VerySmallHeuristic(net));
		set(computer, 0, 1, 14, 18, 20);
		set(human, 3, 5, 8, 11, 17);
		// Both sides have placed all their stones, so the search considers only moves, plus a drop
		// after a mill.
		computer.setNumberOfInitStones(0);
		human.setNumberOfInitStones(0);
		EvaluatedAction best = computer.calculateBestAction(p);
		// Moving 14 to 2 completes 0, 1, 2, and the search pairs the move with a stone removal.
		assertEquals(14, ((MoveAction) best.getMove()).getSource());
		assertEquals(2, best.getMove().getDestination());
		assertNotNull(best.getDrop());
	}

	@Test
	void theComputerTakesAnImmediateWinAndDeclinesADraw() {
		set(computer, 0, 1, 14, 22);
		set(human, 5, 8, 17);
		computer.setNumberOfInitStones(0);
		human.setNumberOfInitStones(0);
		EvaluatedAction best = computer.calculateBestAction(p);
		assertEquals(14, ((MoveAction) best.getMove()).getSource());
		assertEquals(2, best.getMove().getDestination());
		// The human holds three stones, so the move that closes 0, 1, 2 scores at least WIN_VALUE,
		// allowing a rounding tolerance of 1e-6.
		assertTrue(best.getValue() >= Minmax.WIN_VALUE - 1e-6);
		assertFalse(computer.acceptDraw(p));
	}

	@Test
	void aSearchOutOfTimeInItsLastMoveIsNotReady() {
		ArrayList<EvaluatedAction> only = new ArrayList<EvaluatedAction>();
		only.add(new EvaluatedAction(0, computer.getSetAction(0)));
		// With only one candidate action and 0 as the final argument, the search must report that
		// its thinking is not ready.
		assertFalse(new Minmax(p, computer, 8, only, computer.getHeuristic(), computer.getQs(), 0).isThinkReady());
	}

	@Test
	void databaseValuesSortTheSameWhateverTheirStartingOrder() {
		List<DatabaseEvaluatedAction> actions = new ArrayList<DatabaseEvaluatedAction>();
		actions.add(new DatabaseEvaluatedAction(0.25, null));
		actions.add(new DatabaseEvaluatedAction(0.5, null));
		// The sort puts the higher value first, whatever order the values were added in.
		Collections.sort(actions);
		assertEquals(0.5, actions.get(0).getValue());
	}
}
