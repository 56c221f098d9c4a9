package obrira.thinking;

import java.io.FileNotFoundException;
import java.util.BitSet;
import java.util.List;
import java.util.Random;

import mln.DiffFunction;
import mln.LearningParameter;
import mln.NeuralNetwork;
import mln.SigmoidFunction;

import obrira.database.Database;
import obrira.logic.Playground;
import obrira.player.Player;

/**
 * Diese Klasse ermoeglicht die Bewertung von Spielsituationen <code>Playground</code> mittels neuronaler Netze.
 * Die vorliegende Spielsituation wird nicht direkt uebergeben, sondern muss zuvor als Bitstring encoded werden. Dies geschieht in der abstrakten Methode {@link #generateFeatures(Playground, Player) generateFeatures}, die nur in den abgeleiteten Klassen ausimplementiert wird.
 * Durch Mustererkennung (innerhalb des neuronalen Netzwerkes) wird eine Situation bewertet, das Ergebnis wird als <code>double</code>-Wert zurueckgegeben.
 * 
 * <p> Innerhalb der Heuristik gibt es auch die Moeglichkeit des Zugriffs auf eine Datenbank. Diese wird im Endspiel (keine Setzphase mehr, hoechstens 8 Steine auf dem Brett) anstelle des neuronalen Netzes befragt.
 * <p> </p>
 * Es ist vorgesehen, dass die Featurekodierung aus einer Folge von gesetzten (1) oder ungesetzten (0) Bits besteht. Im Outputlayer werden 3 Knoten verwendet:<ol>
 * <li> Stellung ist siegbringend
 * <li> Stellung ist niederlagebringend
 * <li> Stellung ist unentschieden
 * </ol>
 * Ein beispielhafter Outputvektor einer suboptimal schlechten Endposition waere damit {<code>0</code>,<code>0,9</code>,<code>0</code>}.<p>
 * Diese Klasse ist abstrakt. Es muss eine <code>generateFeatures</code> - Methode ausimplementiert werden, welche die Spielsituation encoded. Geschieht dies gut, so kann die Heuristik bessere Schlussfolgerungen ziehen.
 * 
 * 
 * @see mln.NeuralNetwork, mln.LearningParameter             
 */
public abstract class Heuristic {
	/**
	 * One database is shared by all heuristics.
	 */
	private static Database database = Database.getDatabase();
	private NeuralNetwork nn;
	private static Random r = new Random();
	private boolean useDatabase;
	/**
	 * Zero disables the random perturbation in evaluate.
	 */
	private double randomRadius = 0;

	public Heuristic(NeuralNetwork nn) {
		this.nn = nn;
		useDatabase = true;
	}
	
	/**
	 * Generiere aus dem momentanen Spielfeld und Player ein Bitset mit allen relevanten Featuren / Bedingungen.
	 * @param p Playground
	 * @param aktPlayer Der sich gerade am Zug befindliche Player
	 * @return Featurekodierung der Stellung, aufgrund derer hernach die Bewertung erfolgt.
	 */
	public abstract BitSet generateFeatures(Playground p, Player aktPlayer);
	
	/**
	 * Evaluiere die aktuelle Stellung.
	 * <li> Wenn sich das Spiel im Endstadium befindet, wird die Datenbank des Spiels konsultiert.
	 * <li> Andernfalls geschieht die Bewertung neuronal. 	    	    	    	    	      
	 * @param p momentaner Playground
	 * @param aktPlayer momentaner player
	 * @return Zahl zwischen -1 und +1; hohe Werte sind gut, niedrige Werte schlecht fuer den Player am Zug.
	 */
	
  	public double evaluate(Playground p, Player aktPlayer) {
		// The if governs the whole try. A NullPointerException from isEndgame or getValue is
		// treated as an unloaded database: it is loaded and the query repeated once, and a second
		// exception propagates.
		if (useDatabase) 
			try {
				if (isEndgame(aktPlayer))
					  return database.getValue(p, aktPlayer);
			} catch (java.lang.NullPointerException e) { //Datenbank nachladen
				System.out.println("Spiel wird kurz unterbrochen -> Datenbank wird nachgeladen");
				database.load();
				System.out.println("Spiel geht weiter!");
				return database.getValue(p, aktPlayer);
			} 

		BitSet features = generateFeatures(p, aktPlayer);
		double nnOutput[] = nn.getOutput(features);
		// Win output minus loss output; the draw output is ignored. Outputs {0.8, 0.1, 0.3} give
		// 0.7.
		double result = nnOutput[0] - nnOutput[1];
		// Noise is uniform in [-radius, radius) and is added only when it cannot push the
		// magnitude to 0.99995 or beyond. With radius 0.1, a value of 0.95 stays unchanged.
		if (randomRadius > 0 && (Math.abs(result) + randomRadius < 0.99995)) { // Wenn Wert weit vom Extrem entfernt ist, um den zufällig rangewackelt werden kann.
			result += (2 * r.nextDouble() - 1) * randomRadius;
		}
		
		// If the outputs lie in [0, 1], network scores stay within ±0.999, below the bounds Minmax
		// uses for decided games. Database values skip this scaling.
		result *= 0.999;
		return result;

		
	}
	
	
	public double[] getNNOutputs(Playground p, Player aktPlayer) {
		BitSet features = generateFeatures(p, aktPlayer);
		return nn.getOutput(features);
	}

	public void save(String filename) {
		try {
			nn.writeToFile(filename);
		} catch (FileNotFoundException e) {
			System.out.println(new StringBuffer("Fehler beim Speichern (").append(e).append(")").toString());
		}
	}
	
	/**
	 * Das Sieg-Niederlage Ergebnis wird rückwärts propagiert.
	 * @param outcome Ergebnis der Partie. 1 Sieg, 0 Unentschieden, -1 Niederlage
	 * @param features Liste der Featuresettings aller gefragten Stellungen, nachprüfen ob die Liste in der richtigen Reihenfolge vorliegt!
	 * @param lambda 
	 */
	public void learn(double outcome, List features, double lambda) {
		// Targets for the three output nodes: the magnitude of the outcome goes to the win or loss
		// node, and a draw sets the draw node to 1. For example, -0.5 gives {0, 0.5, 0}.
		double finalOutcome[] = {0, 0, 0};
		if (outcome > 0)
			finalOutcome[0] = Math.abs(outcome); 
		if (outcome < 0)
			finalOutcome[1] = Math.abs(outcome); 
		if (outcome == 0)
			finalOutcome[2] = 1;
			
		// lastOutcome is the same array as finalOutcome and is overwritten in place. Positions are
		// learned from last to first. Each one is trained against a lambda blend of the previous
		// target and the net's output, after learning, for the position just trained. With lambda
		// 0.7, target 1 and output 0.6 the next target is 0.88. The list must therefore be in game
		// order; an empty list trains nothing.
		double lastOutcome[] = finalOutcome;
		for(int i = features.size() - 1; i >= 0; i--) {
			BitSet bs = (BitSet) features.get(i);
			nn.learn(lastOutcome, bs);
			lastOutcome[0] = lambda*lastOutcome[0] + (1 - lambda) * nn.getOutput(bs)[0];
			lastOutcome[1] = lambda*lastOutcome[1] + (1 - lambda) * nn.getOutput(bs)[1];
			lastOutcome[2] = lambda*lastOutcome[2] + (1 - lambda) * nn.getOutput(bs)[2];
		}
	}

	/**
	 * Predicate, ob das Spiel weit entwickelt ist, also hinreichend geringe Steinemenge vorliegt.
	 * @param aktPlayer
	 * @return true, wenn man sich im Endspiel befindet.
	 */
	protected boolean isEndgame(Player aktPlayer) {
		// The endgame needs the mover to have no stones left to set and at most 8 stones on the
		// board for both players together. The opponent's setting state is not checked.
		if (!(aktPlayer.canSet()) && (aktPlayer.getNumberOfStones() + aktPlayer.getOpponent().getNumberOfStones() <= 8)) {
			return true;
		}
		return false;
	}


	public double getRandomRadius() {
		return randomRadius;
	}


	public void setRandomRadius(double randomRadius) {
		this.randomRadius = randomRadius;
	}
	
	/**
	 * A single layer of three sigmoid outputs, reading the StandardHeuristic bit vector.
	 */
	public static StandardHeuristic randomSingleLayerHeuristic() {
		int topology[] = {3};
		DiffFunction difffunction[] = { new SigmoidFunction() };
		return new StandardHeuristic(new NeuralNetwork(StandardHeuristic.NUMBER_OF_FEATURES, topology, difffunction, LearningParameter.standardParameters));
	}


	public static StandardHeuristic randomMultiLayerHeuristic() {
		// Two sigmoid layers; the input width is taken from StandardHeuristic, whose features feed
		// this net.
		int topology[] = {3, StandardHeuristic.NUMBER_OF_FEATURES};
		DiffFunction difffunction[] = { new SigmoidFunction(), new SigmoidFunction() };
		return new StandardHeuristic(new NeuralNetwork(StandardHeuristic.NUMBER_OF_FEATURES, topology, difffunction, LearningParameter.standardParameters));
	}


	public static QuadraticFeatureHeuristic randomCombinedHeuristik() {
		//Anzahl Neuronen je Layer
		int topology[] = {3};
		DiffFunction difffunction[] = { new SigmoidFunction() };
		// The input width comes from QuadraticFeatureHeuristic because that class encodes the
		// positions fed to this net.
		NeuralNetwork nn = new NeuralNetwork(QuadraticFeatureHeuristic.NUMBER_OF_FEATURES, topology, difffunction, LearningParameter.standardParameters);
		
		return new QuadraticFeatureHeuristic(nn);
	}


	public boolean isUseDatabase() {
		return useDatabase;
	}


	public void setUseDatabase(boolean useDatabase) {
		this.useDatabase = useDatabase;
	}


}
