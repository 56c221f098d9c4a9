/*
 * Checks how a computer player picks its heuristic from a saved net. The net's input count chooses
 * the heuristic class. With no file, the standard net is used. A missing file, or a net whose size
 * fits no heuristic, falls back to the standard heuristic with a random net.
 */
package obrira.player;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mln.DiffFunction;
import mln.LearningParameter;
import mln.NeuralNetwork;
import mln.SigmoidFunction;
import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.thinking.CombinedHeuristic;
import obrira.thinking.StandardHeuristic;
import obrira.thinking.VerySmallHeuristic;

class ComputerPlayerTest {

	/**
	 * Saves a fresh net with the given input count and one layer of three sigmoid outputs, in a
	 * file named after that count.
	 */
	private static String write(Path dir, int inputs) throws Exception {
		String file = dir.resolve(inputs + ".xml").toString();
		new NeuralNetwork(inputs, new int[] {3}, new DiffFunction[] {SigmoidFunction.f},
				LearningParameter.standardParameters).writeToFile(file);
		return file;
	}

	/**
	 * Links a human opponent first, then returns the raw net outputs for an empty board.
	 */
	private static double[] outputsOnEmptyBoard(ComputerPlayer computer) {
		computer.setOpponent(new HumanPlayer("h", Stone.O));
		return computer.getHeuristic().getNNOutputs(new Playground(), computer);
	}

	@Test
	void theHeuristicIsPickedByTheNetsInputCount(@TempDir Path dir) throws Exception {
		// 12 inputs select the very small heuristic, and 88 inputs select the combined one.
		assertInstanceOf(VerySmallHeuristic.class, new ComputerPlayer("c", Stone.X, write(dir, 12)).getHeuristic());
		assertInstanceOf(CombinedHeuristic.class, new ComputerPlayer("c", Stone.X, write(dir, 88)).getHeuristic());
	}

	@Test
	void theDefaultIsTheStandardNet() {
		ComputerPlayer computer = new ComputerPlayer("c", Stone.X);
		assertInstanceOf(StandardHeuristic.class, computer.getHeuristic());
		// The standard weights give an empty board (only feature 34) a weighted sum of 0.
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, outputsOnEmptyBoard(computer));
	}

	@Test
	void aMissingOrUnfittingFileFallsBackToARandomNet(@TempDir Path dir) throws Exception {
		// Both files give a standard heuristic whose random weights are not expected to yield
		// exactly 0.5.
		for (String file : new String[] {dir.resolve("missing.xml").toString(), write(dir, 5)}) {
			ComputerPlayer computer = new ComputerPlayer("c", Stone.X, file);
			assertInstanceOf(StandardHeuristic.class, computer.getHeuristic());
			assertNotEquals(0.5, outputsOnEmptyBoard(computer)[0]);
		}
	}
}
