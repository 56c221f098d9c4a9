package obrira.player;

import java.util.ArrayList;
import java.util.Random;

import mln.NeuralNetwork;
import mln.NeuralNetworkReadingException;

import obrira.logic.Action;
import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.thinking.CombinedHeuristic;
import obrira.thinking.EvaluatedAction;
import obrira.thinking.Heuristic;
import obrira.thinking.Minmax;
import obrira.thinking.QuadraticFeatureHeuristic;
import obrira.thinking.QuiescentSearch;
import obrira.thinking.SimpleHeuristic;
import obrira.thinking.SmallHeuristic;
import obrira.thinking.StandardHeuristic;
import obrira.thinking.VerySmallHeuristic;

/**
 * Computer player that picks moves by iterative deepening Minmax, scored by a neural-network
 * heuristic.
 */
public class ComputerPlayer extends Player {
	protected EvaluatedAction bestAction;
	
	protected Heuristic heuristic;
	
	protected boolean verbose = false;
	
	protected boolean useTimeToBreak = true;
	protected int timeToThink = 5000; // Time to think in milliseconds
	protected int depthToThink = 6; // Depth to search in tree
	protected QuiescentSearch qs; //Die benutzte Quiescent-Search

	/**
	 * Benoetigt fuer den minmax-Baum eine Heuristik. Es wird die Standard-Heuristik geladen,
	 * ist sie nicht lesbar, wird eine Zufallsheuristik verwendet!
	 * @param name
	 * @param s
	 */
	public ComputerPlayer(String name, Stone s){
		// The path is resolved against the working directory.
		this(name, s, "Heuristic/standard.xml");
	}
	
	/**
	 * Erzeugt einen Computerspieler mit einer Heuristik aus einem Netzwerk.
	 * @param name
	 * @param s
	 * @param filenameOfHeuristic
	 */
	public ComputerPlayer(String name, Stone s, String filenameOfHeuristic) {
		super(name, s);
		qs = QuiescentSearch.noQuiescentSearch();
		try{
			NeuralNetwork nn = NeuralNetwork.readFromFile(filenameOfHeuristic);
			// The heuristic type is chosen by the network's input count, and the first matching
			// branch wins.
			if (nn.getNumberOfInputs() == StandardHeuristic.NUMBER_OF_FEATURES){
				this.heuristic = new StandardHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else if (nn.getNumberOfInputs() == SmallHeuristic.NUMBER_OF_FEATURES){
				this.heuristic = new SmallHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else if (nn.getNumberOfInputs() == VerySmallHeuristic.NUMBER_OF_FEATURES){
				this.heuristic = new VerySmallHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else if (nn.getNumberOfInputs() == SimpleHeuristic.NUMBER_OF_FEATURES){
				this.heuristic = new SimpleHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else if (nn.getNumberOfInputs() == QuadraticFeatureHeuristic.NUMBER_OF_FEATURES){
				this.heuristic = new QuadraticFeatureHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else if (nn.getNumberOfInputs() == CombinedHeuristic.NUMBER_OF_FEATURES) {
				this.heuristic = new CombinedHeuristic(nn);
				System.out.println("Heuristik "+filenameOfHeuristic+" wird verwendet!");
			} else{
				// Thrown so that the catch below also handles a size mismatch, which falls back to
				// a random heuristic.
				throw new NeuralNetworkReadingException(filenameOfHeuristic);
			}
		} catch (NeuralNetworkReadingException e) {
			System.out.println("Neue Zufalls-Heuristik wird verwendet.");
			this.heuristic = Heuristic.randomSingleLayerHeuristic();
		}
	}

	/**
	 * Erzeugt einen Computerspieler mit Heuristik.
	 * @param name
	 * @param s
	 * @param h
	 */
	public ComputerPlayer(String name, Stone s, Heuristic h){
		super(name, s);
		qs = QuiescentSearch.noQuiescentSearch();
		heuristic = h;
	}

	/**
	 * Laesst den virtuellen AI-Spieler einen Zug machen.
	 * Dabei wird (intelligent d.h. Minmax), der beste Zug per evaluate berechnet
	 * und auf aktuelles Spielfeld uebertragen
	 */
	public void makeMove(Playground p){
		calculateBestAction(p);
		
		// An interrupted search makes calculateBestAction return null without updating bestAction,
		// so no move is made.
		if(Thread.currentThread().isInterrupted())
			return;
		
		Action move = bestAction.getMove();
		if (p.execute(move)) {
			soundPlayback(1);
			appendLastAction(move);
			informOpponent(move);
		} else {
			System.out.println("Computer hat illegalen Zug gemacht => du kommst hier nicht mehr weiter :(");
			// Retries with a fresh search, where the random pick among equal moves may choose a
			// different one.
			makeMove(p);
		}
	}

	/**
	 * Approximiert beste Zuege auf einem Spielfeld und liefert sie zurueck.
	 * @param p
	 */
	public EvaluatedAction calculateBestAction(Playground p) {
		// The search runs on clones linked to each other, so it does not alter this player or the
		// real opponent.
		Player clone = getClone();
		Player cloneOpp = getOpponent().getClone();
		clone.setOpponent(cloneOpp);
		cloneOpp.setOpponent(clone);
		if (!useTimeToBreak)
			timeToThink = Integer.MAX_VALUE;
		
		
		Minmax think = new Minmax(p, clone, heuristic , timeToThink);
		long thinktime = think.getTimeUsed();
		ArrayList bestActions = think.getBestActions();
		
		int depth = 2;
		//Loop: Increase depth in minmax-tree, if there is enough time:
		//Iterative Deepening Search. Beste Zuege koennen spaeter als Ordering verwendet werden
		while(true){
			ArrayList evaluatedActions = think.getActions(); //brauchen spaeter in Minmax mit MoveOrdering
			//Spiel schon vorbei? Nimm den gefundenen Zug:
			if (think.gameAlreadyOver())
				break;
			//Endspiel? Nimm schon gefundenen Zug aus der Datenbank:
			if (isEndgame())
				break;
			if ((!useTimeToBreak) && (depth > depthToThink))
				break;
			//kein neuer Tiefensuchlauf, wenn eine Zeitueberschreitung zu erwarten ist.
			if (useTimeToBreak && (thinktime > (timeToThink/2.5)))
				break;
			// Passes the previous evaluations for move ordering and only the time that is left.
			think = new Minmax(p, clone, depth, evaluatedActions, heuristic, qs, timeToThink-thinktime);
			// An unfinished search is dropped, so bestActions keeps the result of the last
			// completed depth.
			if (!think.isThinkReady())
				break;

			bestActions = think.getBestActions();

			//Verbrauchte Zeit aufsummieren:
			thinktime += think.getTimeUsed();

			if(Thread.currentThread().isInterrupted())
				return null;

			depth++;
		}
		// depth is one past the last completed search, both after the increment and after a break.
		depth--;

		time += thinktime;
		int nodeCounter = think.getNodeCounter();
		int maximalDepth = depth - think.getMinimumDepthReached();

		//waehle einen der besten Zuege zufaellig aus.
		Random rnd = new Random();
		// bestActions must not be empty, otherwise nextInt throws IllegalArgumentException.
		int zufall = rnd.nextInt(bestActions.size());
		
		bestAction = (EvaluatedAction) bestActions.get(zufall);
		
		//Gebe Ergebnisse aus:
		if(verbose){
			if (this.isEndgame()){ //endspielprozedur ist anders evaluiert als normal
				System.out.println("Endspieldatenbank: ");
				System.out.println("Zeit: "+think.getTimeUsed()+" ms");
				System.out.println("Spieleinsch\u00e4tzung: "+bestAction.getValue());
				System.out.println("******************************************************");
			} else{
				System.out.println("Ebenen: "+depth+"   Maximal: "+maximalDepth);
				System.out.println("Zeit: "+thinktime+" ms");
				System.out.println("Anzahl beste:: "+bestActions.size());
				System.out.println("Knoten durchsucht: "+nodeCounter);
				System.out.println("Spieleinsch\u00e4tzung: "+bestAction.getValue());
				double[] networkOutput = heuristic.getNNOutputs(p, clone);
				// Assumes the network has at least three outputs.
				System.out.println("NetworkOutput: ["+networkOutput[0]+"], ["+networkOutput[1]+"], ["+networkOutput[2]+"]");
				System.out.println("******************************************************");
			}
		}
		
		//setze richtige Spieler auf den Zug:
		bestAction.getMove().setPlayer(this);
		if(bestAction.getDrop() !=null)
			bestAction.getDrop().setPlayer(this.getOpponent());
		
		return bestAction;
	}
	
	//Fuehrt den beim letzten Zug berechneten Drop aus.
	public void deleteStone(Playground p) {
		// Uses the drop from the last calculateBestAction, so this must follow makeMove.
		if (p.execute(bestAction.getDrop())){
			appendLastAction(bestAction.getDrop());
			informOpponent(bestAction.getDrop());
		} else {
			deleteStone(p);
			System.out.println("Computer hat illegalen Drop gemacht => du kommst hier nicht mehr weiter :(");
		}
	}

	public void setTimeToThink(int power) {
		timeToThink = power;
	}

	public int getTimeToThink() {
		return timeToThink;
	}

	public int getDepthToThink() {
		return depthToThink;
	}

	public void setDepthToThink(int depthToThink) {
		this.depthToThink = depthToThink;
	}

	public boolean isUseTimeToBreak() {
		return useTimeToBreak;
	}

	public void setUseTimeToBreak(boolean useTimeToBreak) {
		this.useTimeToBreak = useTimeToBreak;
	}

	public Player getClone() {
		// The heuristic and the search object are shared rather than copied. The opponent stays
		// the original until the caller rewires it.
		ComputerPlayer temp = new ComputerPlayer(name, s, heuristic);
		temp.setNumberOfStones(numberOfStones);
		temp.setNumberOfInitStones(initStones);
		temp.setUseTimeToBreak(useTimeToBreak);
		temp.setTimeToThink(timeToThink);
		temp.setDepthToThink(depthToThink);
		temp.setQs(qs);
		temp.setVerbose(verbose);
		temp.setOpponent(opponent);
		return temp;
	}

	public void setQs(QuiescentSearch qs) {
		this.qs = qs;
	}

	public boolean acceptDraw(Playground p) {
		if (bestAction == null) {
			return true;
		} else {        
			// Accept when there is no evaluation yet, when the position is exactly even, or when
			// the value minus 0.01 per played action is below -0.5. Example: -0.3 after 30 actions
			// gives -0.6, so the draw is accepted.
			if (bestAction.getValue() == 0.0){
				return true;
			} else if (bestAction.getValue() - (p.getActions().size() * 0.01) < -0.5){
				return true;
			} else{
				return false;
			}
		}
	}

	/**
	 * 
	 * @return Info ob das aktuelle Spiel eine Endspiel ist.
	 */
	public boolean isEndgame(){
		// Endgame means the setting phase is over and at most 8 stones remain on the board in
		// total.
		if (!canSet() && ((getNumberOfStones()+getOpponent().getNumberOfStones())<=8)) {
			return true;
		}
		return false;
	}	

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public Heuristic getHeuristic() {
		return heuristic;
	}

	public void setHeuristic(Heuristic h) {
		this.heuristic = h;
	}

	@Override
	/**
	 * Der bewertete Wert des Spielfeldes aus Sicht dieses Spielers ist der Wert des letzten wirklich evaluierten Zuges
	 */
	public double getEvaluatedValueOfPlayground() {
		// Requires that a search has already run, because bestAction is null before that.
		return bestAction.getValue();
	}

	public double getRandomRadius() {
		return this.heuristic.getRandomRadius();
	}

	public void setRandomRadius(double randomRadius) {
		this.heuristic.setRandomRadius(randomRadius);
	}	
	
	/**
	 * Lambda is not used here: the getter always returns 0 and the setter ignores its value.
	 */
	public double getLambda() {
		return 0;
	}

	public void setLambda(double lambda) {
	}	
	
	public String toString(){
		String output = super.toString();
		if (isUseTimeToBreak())
			output += ", TimeToThink: " + getTimeToThink();
		else
			output += ", DepthToThink: " + getDepthToThink();
		output += ", Random-Radius: "+ getRandomRadius();

		return output;
	}

	public QuiescentSearch getQs() { 
		return this.qs;
	}
}
