package mln;

/**
 * Klasse, welche eine sigmoide Funktion repraesentiert, wie
 * sie in der Regel zum Lernen eines neuronalen
 * Netzwerks verwendet wird. Sigmoide Funktionen werden benoetigt,
 * um Abbildungen Zahl -> Zahl derart zu transformieren, dass zu jedem
 * Punkt der Definitionsmenge eine Ableitung existiert.
 */
public final class SigmoidFunction extends DiffFunction {
    public static SigmoidFunction f = new SigmoidFunction();

    /**
     * Berechnet die sigmoide Funktion:
     * <P>
     * f(val) = 1/(1+pow(e^-val));
     * </P>
     *
     * @return sigmoide Funktion(val)
     */
    public double calculate(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    /**
     * Berechnet die Ableitung der sigmoiden Funktion aus
     * der Funktionsvorschrift
     * <P>
     * f(val) = 1/(1+pow(e^-val)); & <BR>
     * df(val)/dval = f(val)*(1-f(val)) + 0.1; <br>
     *
     * @return Ableitung der sigmoiden Funktion (val)
     */
    public double calculatePrime(double x) {
        double fx = calculate(x);
        return fx * (1 - fx) + 0.1;
    }

    public String toString() {
        return "Sigmoide Funktion";
    }
}
