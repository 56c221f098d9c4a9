package mln;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;

/**
 * Basiselement des "Lernfaehigen Perzeptrons" / "Lernenden Neurons" ;) The
 * Mighty Purple Neuron ;) ;) ;)
 */
public class Neuron {
    /**
     * Gewichtsvektor
     */
    private double[] weights;

    /**
     * Anzahl der Eingaenge fuer dieses Neuron
     */
    private int numberOfInputs;

    /**
     * Aktivierungsenergie
     */
    private double activationEnergy;

    /**
     * ActivationFunction
     */
    private DiffFunction activationFunction;

    /**
     * Aktuelle Lernraten, wodurch sie referenziert wird, werden die
     * entsprechenden Lernraten fuer die Gewichte dieses Neurons geliefert
     */
    private double[] learningRate;

    /**
     * Lernrate fuer die Aktivierungsenergie
     */
    private double learningRateActivationEnergy;

    /**
     * Aktuelle Gewichtsaenderung
     */
    private double[] weightChanges;

    /**
     * Aktuelle Veraenderung der Aktivierungsenergie
     */
    private double activationEnergyChange;

    /**
     * Scheinbar didaktischer Zwischenschritt; der gewichtete Eingang
     */
    private double weightedSum;

    /**
     * Delta-Werte fuer das jeweilige gerade bearbeiteten Set
     * von Eingangswerten
     */
    private double delta;

    /**
     * Letzter Error, von jedem unsrer vernetzten Neuronalen Mittelsmaenner
     * gereicht
     */
    private double[] lastError;

    /**
     * Letzter Fehler in der Aktivierungsenergie
     */
    private double lastErrorActivationEnergy;

    /**
     * fuer die Erzeugung von Zufallszahlen, mit deren Hilfe die Gewichte
     * initialisiert werden
     */
    private static Random r = new Random();

    /**
     * empty constructor, important for deserialisation of this class,
     * i.e. important for java.beans.XMLDecoder
     */
    public Neuron() {
    }

    /**
     * Konstruktor fuer die Initialisierung der Parameter fuer
     * dieses Neuron
     *
     * @param numberOfInputs
     * 	Anzahl der Eingangssignale dieses Neurons
     * @param activationFunction
     * 	die fuer dieses Neuron aktive Funktion
     * @param startLearningRate
     * 	die zu verwendende Startlernrate fuer die Anpassung der Gewichte
     */
    public Neuron(int numberOfInputs, DiffFunction activationFunction, double startLearningRate) {
        // Aktivierungsenergie zufaellig vorbelegen, Wertebereich -1 bis 1
        activationEnergy = r.nextDouble() - r.nextDouble();

        // Aktivierungsfunktion dieses Neurons setzen
        this.activationFunction = activationFunction;

        // Anzahl an Eingaengen fuer dieses Neuron
        this.numberOfInputs = numberOfInputs;

        // Initialisierung der Lernraten fuer die Neuroneneingaenge
        learningRate = new double[numberOfInputs];
        Arrays.fill(learningRate, startLearningRate);
        // Initialisierung der Lernrate fuer die Aktivierungsenergie
        learningRateActivationEnergy = startLearningRate;

        // Initialisierung der Fehlerwerte fuer neuronale Eingaenge
        lastError = new double[numberOfInputs];
        Arrays.fill(lastError, 0);

        // Initialisierung des letzten Fehlerwerts fuer die Aktivierungsenergie
        lastErrorActivationEnergy = 0;

        // Initialisierung der Gewichtsveraenderungs-Liste
        weightChanges = new double[numberOfInputs];
        Arrays.fill(weightChanges, 0);

        // Initialisierung der Veraenderung der Aktivierungsenergie
        activationEnergyChange = 0;

        // Vorbelegung der Gewichte mit Werten zwischen -1 und 1
        weights = new double[numberOfInputs];
        for (int i = 0; i < numberOfInputs; i++) {
            weights[i] = r.nextDouble() - r.nextDouble();
        }
    }

    /**
     * Liefert den Ausgangswert dieses Neurons fuer einen Eingangsvektor
     *
     * @param inputs
     * 	Eingangsvektor
     * @return
     * 	Liefert den Ausgangswert dieses Neurons fuer den uebergebenen
     * 	Eingangsvektor.
     */
    public double getOutput(double[] inputs) {
        setWeightedSum(inputs);
        return activationFunction.calculate(weightedSum);
    }

    /**
     * Liefert den Ausgangswert dieses Neurons fuer einen Eingangsvektor
     *
     * @param inputs
     * 	Eingangsvektor
     * @return
     * 	Liefert den Ausgangswert dieses Neurons fuer den uebergebenen
     * 	Eingangsvektor.
     */
    public double getOutput(BitSet inputs) {
        setWeightedSum(inputs);
        return activationFunction.calculate(weightedSum);
    }

    /**
     * Berechnet die gewichtete Summe aller eingehenden Signale.
     *
     * @param inputs
     * 	Eingangssignale fuer dieses Neuron
     */
    private void setWeightedSum(double[] inputs) {
        double sum = -activationEnergy;
        for (int i = 0; i < numberOfInputs; i++) {
            sum += inputs[i] * weights[i];
        }
        weightedSum = sum;
    }

    /**
     * Berechnet die gewichtete Summe aller eingehenden Signale. Benutzt
     * BitSets.
     *
     * @param inputs
     * 	Eingangssignale fuer dieses Neuron
     *
     */
    public void setWeightedSum(BitSet inputs) {
        double sum = -activationEnergy;
        for (int i = inputs.nextSetBit(0); i >= 0; i = inputs.nextSetBit(i + 1)) {
            sum += weights[i];
        }
        weightedSum = sum;
    }

    /**
     * Liefert den letzten Ausgabewert fuer den letzten mit Hilfe dieses Neurons
     * verarbeiteten Eingang.
     *
     * @return
     * 	Ausgabewert fuer den letzten verarbeiteten Eingang
     */
    public double getLastOutput() {
        return activationFunction.calculate(weightedSum);
    }

    /**
     * Errechnet das Delta dieses Neurons aus dem uebergebenen Fehler.
     *
     * @param error
     * 	Fehler am Ausgang dieses Neurons
     * @return
     * 	Fehlerwert
     */
    public double calculateDelta(double error) {
        delta = activationFunction.calculatePrime(weightedSum) * error;
        return delta;
    }

    /**
     * Anpassen der Gewichte dieses Neurons.
     *
     * @param    inputValues    Eingangswerte
     * @param    parameters     Parameter des Lernverfahrens
     */
    public void adjustWeights(double[] inputValues, LearningParameter parameters) {
        double momentumFactor = parameters.getMomentumFactor();

        double currentError = delta;

        // Berechnung der neuen Lernrate der Aktivierungsenergie
        calculateNewLearningRateOfActivationEnergy(currentError, parameters);

        // adjusting the activation energy
        // Veraenderung der Aktivierungsenergie
        activationEnergyChange = learningRateActivationEnergy * currentError
                + momentumFactor *
                activationEnergyChange;

        // anpassen der Aktivierungsenergie
        activationEnergy -= activationEnergyChange;

        // anpassen des unschuldigen Gewichts
        for (int i = 0; i < numberOfInputs; i++) {
            // Errechnen des aktuellen Fehlers
            currentError = delta * inputValues[i];

            // Berechnen der neuen Lernrate fuer das momentan anzupassende
            // Gewicht
            calculateNewLearningRate(currentError, i, parameters);

            // Errechnen der Gewichtsaenderung
            weightChanges[i] = learningRate[i] * currentError + momentumFactor
                    * weightChanges[i];

            // anpassen des Gewichts
            weights[i] += weightChanges[i];

        }
    }

    /**
     * Anpassen der Gewichte dieses Neurons. Benutzt Bitsets.
     *
     * @param    inputValues    Eingangswerte
     * @param    parameters     Parameter des Lernverfahrens
     */
    public void adjustWeights(BitSet inputValues, LearningParameter parameters) {
        double momentumFactor = parameters.getMomentumFactor();
        double currentError = delta;
        calculateNewLearningRateOfActivationEnergy(currentError, parameters);
        activationEnergyChange = learningRateActivationEnergy * currentError
                + momentumFactor * activationEnergyChange;
        activationEnergy -= activationEnergyChange;
        for (int i = inputValues.nextSetBit(0); i >= 0; i = inputValues.nextSetBit(i + 1)) {
            calculateNewLearningRate(currentError,
                    i, parameters);
            weightChanges[i] = learningRate[i] * currentError + momentumFactor
                    * weightChanges[i];
            weights[i] += weightChanges[i];
        }
    }

    /**
     * Berechnet die neue Lernrate des momentan bearbeiteten Gewichts dieses
     * Neurons, wodurch sich das Lernverhalten dem jeweiligen Fehlerverlauf
     * anpasst.
     *
     * @param    currentError    aktueller Fehler des Neurons
     * @param    weightIndex     gewaehlt Wert
     * @param    parameters      Parameter des Lernverfahrens
     */
    private void calculateNewLearningRate(double currentError,
                                          int weightIndex, LearningParameter parameters) {
        double learningRatePlus = parameters.getLearningRatePlus();
        double learningRateMinus = parameters.getLearningRateMinus();

        if (currentError * lastError[weightIndex] < 0) {
            // Verwendung der minus-Lernrate
            learningRate[weightIndex] *= learningRateMinus;

        } else if (currentError * lastError[weightIndex] > 0) {
            // Verwendung der plus-Lernrate
            learningRate[weightIndex] += learningRatePlus;
        }
        // Speichern des jetzigen Fehlers fuer den naechsten Iterationsschritt
        // im Lernprozess
        lastError[weightIndex] = currentError;
    }

    /**
     * Berechnet die neue Lernrate fuer die Aktivierungsenergie.
     *
     * @param    currentError    aktueller Fehler in der Aktivierungsenergie
     * @param    parameters      das Parameterobjekt fuer sowohl Lernrate
     *                wie auch Momentum-Term
     */
    private void calculateNewLearningRateOfActivationEnergy(double currentError,
                                                            LearningParameter parameters) {
        double learningRatePlus = parameters.getLearningRatePlus();
        double learningRateMinus = parameters.getLearningRateMinus();

        if (currentError * lastErrorActivationEnergy < 0) {
            // Verwendung der Minus-Lernrate
            learningRateActivationEnergy *= learningRateMinus;
        } else if (currentError * lastErrorActivationEnergy > 0) {
            // Verwendung der Plus-Lernrate
            learningRateActivationEnergy += learningRatePlus;
        }
        // speichern des aktuellen Fehlers fuer die Iteration im Lernverlauf
        lastErrorActivationEnergy = currentError;
    }

    /**
     * @return Anzahl der Eingaenge dieses Neurons
     */
    public int getNumberOfInputs() {
        return numberOfInputs;
    }

    /**
     * @param numberOfInputs Anzahl der Eingaenge dieses Neurons
     */
    public void setNumberOfInputs(int numberOfInputs) {
        this.numberOfInputs = numberOfInputs;
    }

    /**
     * @return Liefert die Aktivierungsenergie dieses Neurons
     */
    public double getActivationEnergy() {
        return activationEnergy;
    }

    /**
     * @param activationEnergy Aktivierungsenergie fuer dieses Neuron
     */
    public void setActivationEnergy(double activationEnergy) {
        this.activationEnergy = activationEnergy;
    }

    /**
     * @return Liefert die ActivationFunction dieses Neurons
     */
    public DiffFunction getActivationFunction() {
        return activationFunction;
    }

    /**
     * @param activationFunction Activation function for this neuron
     */
    public void setActivationFunction(DiffFunction activationFunction) {
        this.activationFunction = activationFunction;
    }

    /**
     * Gewichte dieses Neurons, initial mit Zufallszahlen im Bereich
     * von -1 bis 1 belegt.
     */
    public double[] getWeights() {
        return weights;
    }

    /**
     * Setzen der Gewichte des Neurons
     *
     * @param  weights Array mit den Gewichtswerten fuer die Eingaenge dieses
     * 		Neurons
     */
    public void setWeights(double[] weights) {
        this.weights = weights;
    }

    /**
     *  @return die gewichtete Summe der Eingaenge dieses Neurons
     */
    public double getWeightedSum() {
        return weightedSum;
    }

    /**
     *  @return Liefert das anzuwendende delta, den Fehler dieses Neurons
     */
    public double getDelta() {
        return delta;
    }

    /**
     *  gibt die Liste der Lernraten für die Eingaenge dieses Neurons 
     *  zurueck
     */
    public double[] getLearningRate() {
        return learningRate;
    }

    /**
     * Setzen der Lernraten des Neurons
     *
     * @param    learningRate  Lernraten fuer die Gewichte dieses Neurons
     */
    public void setLearningRate(double[] learningRate) {
        this.learningRate = learningRate;
    }

    /**
     *  @return Getter fuer die Lernrate der Aktivierungsenergie des Neurons.
     */
    public double getLearningRateActivationEnergy() {
        return learningRateActivationEnergy;
    }

    /**
     *  @param learningRateActivationEnergy Setzen der Lernrate der Aktivierungsenergie des Neurons.
     */
    public void setLearningRateActivationEnergy(double learningRateActivationEnergy) {
        this.learningRateActivationEnergy = learningRateActivationEnergy;
    }

    /**
     *  @return Getter fuer lastError
     */
    public double[] getLastError() {
        return lastError;
    }

    /**
     *  @param lastError setzt den letzten Fehler
     */
    public void setLastError(double[] lastError) {
        this.lastError = lastError;
    }

    /**
     *  @return Getter fuer den letzten Fehler der Aktivierungsenergie
     */
    public double getLastErrorActivationEnergy() {
        return lastErrorActivationEnergy;
    }

    /**
     *  @param lastErrorActivationEnergy Setzt den letzten Fehler der Aktivierungsenergie
     */
    public void setLastErrorActivationEnergy(double lastErrorActivationEnergy) {
        this.lastErrorActivationEnergy = lastErrorActivationEnergy;
    }

    /**
     *  @return Getter fuer die Gewichtsaenderungen fuer die Eingaenge dieses Neurons
     */
    public double[] getWeightChanges() {
        return weightChanges;
    }

    /**
     *  @param weightChanges sets the weight changes for the inputs
     *  of this neuron
     */
    public void setWeightChanges(double[] weightChanges) {
        this.weightChanges = weightChanges;
    }

    /**
     *  @return Getter fuer die Aenderung der Aktivierungsenergie.
     */
    public double getActivationEnergyChange() {
        return activationEnergyChange;
    }

    /**
     *  @param activationEnergyChange Setzt die Aenderung in der
     *  Aktivierungsenergie für dieses Neuron.
     */
    public void setActivationEnergyChange(double activationEnergyChange) {
        this.activationEnergyChange = activationEnergyChange;
    }
}
