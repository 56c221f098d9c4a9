package mln;

import java.util.BitSet;

/**
 * Eine Schicht von Neuronen, die alle dieselben Eingaenge erhalten.
 */
public class Layer {
    /**
     * Die Neuronen dieser Schicht
     */
    private Neuron[] neurons;

    /**
     * Leerer Konstruktor, wichtig fuer die Deserialisierung (java.beans.XMLDecoder)
     */
    public Layer() {
    }

    /**
     * @param numberOfNeurons   Anzahl der Neuronen dieser Schicht
     * @param numberOfInputs    Anzahl der Eingaenge jedes Neurons
     * @param function          die fuer die Neuronen aktive Funktion
     * @param startLearningRate Startlernrate der Neuronen
     */
    public Layer(int numberOfNeurons, int numberOfInputs, DiffFunction function, double startLearningRate) {
        neurons = new Neuron[numberOfNeurons];
        for (int i = 0; i < numberOfNeurons; i++) {
            neurons[i] = new Neuron(numberOfInputs, function, startLearningRate);
        }
    }

    /**
     * @return je Neuron dessen Ausgang fuer die Eingangswerte
     */
    public double[] getOutput(double[] inputs) {
        double[] outputs = new double[neurons.length];
        for (int i = 0; i < neurons.length; i++) {
            outputs[i] = neurons[i].getOutput(inputs);
        }
        return outputs;
    }

    /**
     * @return je Neuron dessen Ausgang fuer die Eingangswerte. Nutzt Bitsets.
     */
    public double[] getOutput(BitSet inputs) {
        double[] outputs = new double[neurons.length];
        for (int i = 0; i < neurons.length; i++) {
            outputs[i] = neurons[i].getOutput(inputs);
        }
        return outputs;
    }

    /**
     * @return je Neuron dessen Ausgang fuer den zuletzt verarbeiteten Eingang
     */
    public double[] getLastOutputs() {
        double[] outputs = new double[neurons.length];
        for (int i = 0; i < neurons.length; i++) {
            outputs[i] = neurons[i].getLastOutput();
        }
        return outputs;
    }

    public int getNumberOfNeurons() {
        return neurons.length;
    }

    public Neuron[] getNeurons() {
        return neurons;
    }

    public void setNeurons(Neuron[] neurons) {
        this.neurons = neurons;
    }
}
