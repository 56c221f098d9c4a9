package mln;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.BitSet;

/**
 Nicht genau die Wahrheit. Diverse Vernetzungen sind moeglich; Vernetzungen bis
 hin zu stilisierten Gehirnen oder Gehirnteilen. Uebertriebenerweise aber
 NeuronalesNetzWerk genannt.

 <p> Wir wollen: <br>
 Wiederverwertbarkeit (Schichtenaufbau, einzelnes Neuron)<br>
 */
public class NeuralNetwork {
    /**
     * Array der verwendeten Layer
     */
    private Layer[] layers;

    /**
     * Anzahl der Eingangsfelder des neuronalen Netzwerks
     */
    private int numberOfInputs;

    /**
     * Anzahl der Layer
     */
    private int numberOfLayers;

    /**
     * Parameter des neuronalen Netzwerks, bestehend aus momentum factor und
     * Start-Lernrate
     */
    private LearningParameter parameters;

    /**
     * Leerer Konstruktor, wichtig für Deserialisierung des NN
     */
    public NeuralNetwork() {

    }

    /**
     *
     * @param      numberOfInputs
     *	Anzahl an verwendeten Eingangssignalen
     * @param               layerSizes
     *	Array der Größen der verwendeten Layer-Länge des Arrays = Anzahl an Layern
     * @param      functions
     *	Array der für die Layer aktiven Funktionen, also auch Array
     *	fuer die zu verwendenden Ausgangsfunktionen
     * @param               parameters
     *	Parameter des neuronalen Netzwerks, also momentum factor und
     *	Start-Lernrate
     */
    public NeuralNetwork(int numberOfInputs, int[] layerSizes, DiffFunction[] functions, LearningParameter parameters) {
        this.numberOfLayers = layerSizes.length;
        this.layers = new Layer[numberOfLayers];
        this.numberOfInputs = numberOfInputs;
        this.parameters = parameters;

        for (int i = 0; i < numberOfLayers - 1; i++) {
            layers[i] = new Layer(layerSizes[i], layerSizes[i + 1], functions[i], parameters.getLearningRateStart());

        }
        layers[numberOfLayers - 1] = new Layer(layerSizes[numberOfLayers - 1], numberOfInputs, functions[numberOfLayers - 1], parameters.getLearningRateStart());
    }

    /**
     *	Returns the number of layers
     */
    public int getNumberOfLayers() {
        return this.numberOfLayers;
    }

    /**
     * Liefert zu den Eingangswerten die Ausgaenge der Schichten beginnend bei
     * der n-ten Schicht bis hin zur nullten.
     *	@param  inputs die Eingabevektoren
     *	@return die Ausgaenge der Schichten, beginnend bei der n-ten Schicht
     *	bis zur nullten.
     */
    public double[] getOutput(double[] inputs) {
        double[] input_output = inputs;
        for (int i = numberOfLayers - 1; i >= 0; i--) {
            input_output = layers[i].getOutput(input_output);
        }
        return input_output;
    }

    /**
     * Liefert zu den Eingangswerten die Ausgaenge der Schichten beginnend bei
     * der n-ten Schicht bis hin zur nullten. Nutzt Bitsets.
     *	@param  inputs die Eingabevektoren
     *	@return die Ausgaenge der Schichten, beginnend bei der n-ten Schicht
     *	bis zur nullten.
     */
    public double[] getOutput(BitSet inputs) {
        double[] input_output = layers[numberOfLayers - 1].getOutput(inputs);
        for (int i = numberOfLayers - 2; i >= 0; i--) {
            input_output = layers[i].getOutput(input_output);
        }
        return input_output;
    }

    /**
     *	Serialisiert NN-Konfiguration und schreibt diese
     *	in eine Datei.
     *
     * @param	filename	Name der zu schreibenden Datei
     *	@throws	java.io.FileNotFoundException
     *	wenn die Datei nicht geoeffnet werden kann
     */
    public void writeToFile(String filename) throws FileNotFoundException {
        XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(filename)));

        e.writeObject(this);
        e.close();
        System.out.println("NeuralNetwork-Konfiguration gespeichert in Datei: " + filename);
    }

    /**
     *	Deserialisiert NN-Konfiguration und holt objekt aus
     *	einer Datei.
     *
     * @param	filename	name of the file
     * @return  neural network, which has been read
     * @throws	NeuralNetworkReadingException
     *	wenn die Datei nicht gelesen werden kann
     */
    public static NeuralNetwork readFromFile(String filename) throws NeuralNetworkReadingException {
        NeuralNetwork nn = null;

        try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)))) {
            nn = (NeuralNetwork) d.readObject();
        } catch (Exception e) {
            throw new NeuralNetworkReadingException(filename + " (" + e + ")");
        }
        return nn;
    }

    /**
     * Lehrt das neuronale Netzwerk mittels "Momentum Term" und adaptivem
     * Lernverhalten
     *	@param  outcome wenn das neuronale Netzwerk richtig liegen sollte, muss
     * dieses Vorgehen insgesamt wiederholt werden,
     *	@param  features die Merkmale, hier konkret die anliegenden Eingangssignale
     *	siehe Aufrufer
     */
    public void learn(double[] outcome, BitSet features) {
        // einmal muss der Propagator links herum getonnt werden, damit
        // die Werte als Inputs mitgemeissen werden... ...und natuerlich
        // auch, um die Fehler herum zu reichen.
        double[] networkOutput = getOutput(features);

        // Fehlervektor
        double[] error = new double[outcome.length];

        // Fehlervektor der naechst-linken (den Eingang naeher gelegenen)
        // Schicht
        double[] nextLayerError = null;

        // Das Perzeptron wird so zum backpropagation Perzeptron
        // Ausgangswerte der naechst-linken (naeher am Eingang liegenden) Schicht
        double[] nextLayerOutput = null;

        // Fehler berechnen, naemlich den Unterschied zwischen erwartetem und
        // anliegendem Ausgang kalkulieren.
        for (int i = 0; i < outcome.length; i++) {
            error[i] = outcome[i] - networkOutput[i];
        }

        //Gewichte der Neuronen umsetzen.
        for (int i = 0; i < numberOfLayers; i++) {
            if (i < numberOfLayers - 1) {
                nextLayerError = new double[layers[i + 1].getNumberOfNeurons()];
                Arrays.fill(nextLayerError, 0);
                nextLayerOutput = new double[layers[i + 1].getNumberOfNeurons()];
                nextLayerOutput = layers[i + 1].getLastOutputs();
            }
            Neuron[] neuronsOfLayer = layers[i].getNeurons();
            // Fuer jedes Neuron...
            for (int j = 0; j < neuronsOfLayer.length; j++) {
                Neuron n = neuronsOfLayer[j];
                double delta = n.calculateDelta(error[j]);
                double[] weightsOfNeuron = n.getWeights();

                // Errors sammeln
                if (i < numberOfLayers - 1) {
                    for (int k = 0; k < nextLayerError.length; k++) {
                        nextLayerError[k] += delta * weightsOfNeuron[k];
                    }
                    // Gewichte nun ajdustieren
                    n.adjustWeights(nextLayerOutput, parameters);
                } else // Falls die naeher am Eingang gelegene Schicht nicht
                // mehr existiert, kommen die Eingaenge, also die
                // Merkmalsvektoren zum Zuge.
                {
                    n.adjustWeights(features, parameters);
                }

            }
            // Weiterreichen...
            error = nextLayerError;
        }
    }

    /**
     * Lehrt das neuronale Netzwerk mittels "Momentum Term" und adaptivem
     * Lernverhalten
     *	@param  outcome wenn das neuronale Netzwerk richtig liegen sollte,
     *	muss
     * dieses Vorgehen insgesamt wiederholt werden,
     *	@param  features die Merkmale, hier konkret die anliegenden Eingangssignale
     */
    public void learn(double[] outcome, double[] features) {
        // einmal muss der Propagator links herum getonnt werden, damit
        // die Werte als Inputs mitgemeissen werden... ...und natuerlich
        // auch, um die Fehler herum zu reichen.
        double[] networkOutput = getOutput(features);

        // Fehlervektor
        double[] error = new double[outcome.length];

        // Fehlervektor der naechst-linken (den Eingang naeher gelegenen) Schicht
        double[] nextLayerError = null;

        // Das Perzeptron wird so zum backpropagation Perzeptron
        // Ausgangswerte der naechst-linken (naeher am Eingang liegenden) Schicht
        double[] nextLayerOutput = null;

        // Fehler berechnen, naemlich den Unterschied zwischen erwartetem und
        // anliegendem Ausgang kalkulieren.
        for (int i = 0; i < outcome.length; i++) {
            error[i] = outcome[i] - networkOutput[i];
        }

        //Gewichte der Neuronen umsetzen.
        for (int i = 0; i < numberOfLayers; i++) {
            if (i < numberOfLayers - 1) {
                nextLayerError = new double[layers[i + 1].getNumberOfNeurons()];
                Arrays.fill(nextLayerError, 0);
                nextLayerOutput = new double[layers[i + 1].getNumberOfNeurons()];
                nextLayerOutput = layers[i + 1].getLastOutputs();
            }
            Neuron[] neuronsOfLayer = layers[i].getNeurons();

            // Fuer jedes Neuron...
            for (int j = 0; j < neuronsOfLayer.length; j++) {
                Neuron n = neuronsOfLayer[j];
                double delta = n.calculateDelta(error[j]);
                double[] weightsOfNeuron = n.getWeights();

                // Errors sammeln
                if (i < numberOfLayers - 1) {
                    for (int k = 0; k < nextLayerError.length; k++) {
                        nextLayerError[k] += delta * weightsOfNeuron[k];
                    }
                    // Gewichte nun ajdustieren
                    n.adjustWeights(nextLayerOutput, parameters);
                } else // Falls die naeher am Eingang gelegene Schicht nicht mehr
                // existiert,
                // kommen die Eingaenge, also die Merkmalsvektoren zum Zuge.
                {
                    n.adjustWeights(features, parameters);
                }
            }
            // Weiterreichen...
            error = nextLayerError;
        }
    }

    /**
     * @return  array of layers
     */
    public Layer[] getLayers() {
        return layers;
    }

    /**
     * @param  layers layers which are to be set for this neural network.
     */
    public void setLayers(Layer[] layers) {
        this.layers = layers;
    }

    /**
     *	@return number of inputs which the neural network expects.
     */
    public int getNumberOfInputs() {
        return numberOfInputs;
    }

    /**
     * @param numberOfInputs number of inputs which got be expected.
     */
    public void setNumberOfInputs(int numberOfInputs) {
        this.numberOfInputs = numberOfInputs;
    }

    /**
     *	@param  numberOfLayers number of layers which this neural network is
     *	supposed to have
     */
    public void setNumberOfLayers(int numberOfLayers) {
        this.numberOfLayers = numberOfLayers;
    }

    /**
     * @return  the LearningParameters of this neural network
     */
    public LearningParameter getParameters() {
        return parameters;
    }

    /**
     * @param  parameters which this neural network is to get.
     */
    public void setParameters(LearningParameter parameters) {
        this.parameters = parameters;
    }
}
