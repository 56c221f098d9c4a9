/*
 * Checks one small network, built with four inputs, in three ways: that a BitSet and the equal
 * double array give the same outputs, that repeated learning pulls the outputs toward a target,
 * and that writing the net to XML and reading it back keeps its outputs. JUnit makes a new test
 * instance per test, so each test starts from a freshly built net.
 */
package mln;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.BitSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeuralNetworkTest {

	private final NeuralNetwork net = new NeuralNetwork(4, new int[] {2, 3},
			new DiffFunction[] {IdentityFunction.f, ModifiedSigmoidFunction.f}, LearningParameter.standardParameters);

	private final BitSet bits = new BitSet();
	{
		// Bits 1 and 3 match the double input {0, 1, 0, 1} of the first test.
		bits.set(1);
		bits.set(3);
	}

	@Test
	void bitSetAndDoubleInputsGiveTheSameOutputs() {
		double[] outputs = net.getOutput(new double[] {0, 1, 0, 1});
		assertEquals(2, outputs.length);
		assertArrayEquals(outputs, net.getOutput(bits), 1e-12);
	}

	@Test
	void learningMovesTheOutputsTowardTheTarget() {
		double[] target = {0.3, -0.2};
		double before = error(net.getOutput(bits), target);
		for (int i = 0; i < 20; i++)
			net.learn(target, bits);
		// Twenty learning steps must cut the summed error to below a tenth of where it started.
		assertTrue(error(net.getOutput(bits), target) < before / 10);
		for (int i = 0; i < 20; i++)
			net.learn(target, new double[] {1, 0, 0, 0});
		// Learning from a double array works the same way: the first output ends within 0.05 of
		// 0.3.
		assertEquals(0.3, net.getOutput(new double[] {1, 0, 0, 0})[0], 0.05);
	}

	private static double error(double[] outputs, double[] target) {
		return Math.abs(outputs[0] - target[0]) + Math.abs(outputs[1] - target[1]);
	}

	@Test
	void aWrittenNetReadsBackWithTheSameOutputs(@TempDir Path dir) throws Exception {
		String file = dir.resolve("net.xml").toString();
		net.writeToFile(file);
		NeuralNetwork read = NeuralNetwork.readFromFile(file);
		assertEquals(4, read.getNumberOfInputs());
		// The tolerance is 0, so the read-back weights must give exactly the same outputs.
		assertArrayEquals(net.getOutput(bits), read.getOutput(bits), 0);
	}
}
