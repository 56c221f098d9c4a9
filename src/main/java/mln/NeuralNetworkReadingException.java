package mln;

/**
 Exception for Deserialisierung einer Datei
 */
public class NeuralNetworkReadingException extends Exception {
    /**
     * @param                fname 	name der einzulesenden Datei
     */
    public NeuralNetworkReadingException(String fname) {
        super(fname);
        System.out.println("Fehler beim Einlesen der Datei " + fname);
    }
}
