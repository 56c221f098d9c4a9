/*
 * Searches the game tree negamax-style with alpha-beta pruning for the player given to the
 * constructor. It works on a board copy, on which each move is executed and then undone again. The
 * first constructor only rates each move one ply deep with the heuristic and sorts the moves. The
 * second takes such a pre-rated list and searches each root move to the given depth with a
 * narrowing window, going into quiescence below depth 0. A shared transposition table and a time
 * limit cut the work short; once time runs out, every further alphaBeta call returns 0.
 */
package obrira.thinking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.Playground;
import obrira.player.Player;

/**
 * Diese Klasse führt eine Durchsuchung des Spielbaumes mittels des MinMax + AlphaBeta Algorithmus durch.
 */

public class Minmax {
	private Playground playground;
	private QuiescentSearch q;
	private ArrayList evaluatedActions;
	private Heuristic heuristik;
	private Player maxPlayer;
	private Player minPlayer;
	/**
	 * Shared by all instances and keyed by Playground through its equals and hashCode; only the
	 * search constructor clears it. Each entry is keyed by a copy of the board, since the search
	 * board changes with every move.
	 */
	private static Hashtable hash = new Hashtable(300000);
	/**
	 * Depth of the root as alphaBeta sees it; together with the depth passed down, it decides
	 * whose turn it is.
	 */
	private int maximumDepth;
	private int nodeCounter = 0;
	/**
	 * timeBegin is set in each constructor, and alphaBeta compares the elapsed milliseconds
	 * against timeToThink.
	 */
	private long timeUsed, timeBegin, timeToThink;
	/**
	 * Becomes false once the time limit is passed and stays false for this object.
	 */
	private boolean thinkReady = true; 
	private int minimumDepthReached = 0; //Nur für Debugging bzw. Analyse gedacht
	
	public static final double WIN_VALUE = 1.0;
	public static final double LOSS_VALUE = -1.0;
	public static final double POSITIVE_ZERO = 0.0000000001;
	
	//ONLY Heuristik 
	public Minmax(Playground p, Player player, Heuristic h, long timeToThink) {
		thinkReady = true;
		timeBegin = System.currentTimeMillis();
		this.timeToThink = timeToThink;
		
		evaluatedActions = new ArrayList();
		heuristik = h;
		// All moves are executed on and undone from this playground, which getSortedActions also
		// receives as p.
		playground = p.getClone();
		maxPlayer = player;
		minPlayer = player.getOpponent();
		maximumDepth = 2;
		
		evaluatedActions = getSortedActions(maxPlayer, playground);
		timeUsed = System.currentTimeMillis() - timeBegin; 
	}

		

	
	/**
	 * initialActions must hold EvaluatedAction entries whose mill moves carry their delete action,
	 * as getSortedActions builds them. Each root move, plus its drop, is searched with depth - 2,
	 * which keeps (maximumDepth - depth) even so that alphaBeta takes minPlayer as the side to
	 * move. q must not be null, since alphaBeta reads its quiescent depth.
	 */
	public Minmax(Playground p, Player player, int depth, ArrayList initialActions, Heuristic h, QuiescentSearch q, long timeToThink) {
		thinkReady = true;
		
		timeBegin = System.currentTimeMillis();
		this.timeToThink = timeToThink;
		
		maximumDepth = depth;

		evaluatedActions = new ArrayList();
		heuristik = h;
		playground = p.getClone();
		maxPlayer = player;
		minPlayer = player.getOpponent();
		this.q = q;
		// Entries from earlier searches are dropped, so every stored bound belongs to this root
		// and this maximumDepth.
		hash.clear();

		Iterator it = initialActions.iterator();
		// The first move is searched with the full window -1 to 1; after each move the window
		// shrinks to the best value so far plus or minus POSITIVE_ZERO. Example: a first value of
		// 0.3 gives alpha 0.3 - 1e-10 and beta 0.3 + 1e-10, so later moves only prove whether they
		// beat 0.3.
		double alpha = -1;
		double beta = 1;
		while (it.hasNext()) {
		    if(thinkReady == false)
		    	return;
			
			EvaluatedAction ea = (EvaluatedAction) it.next();
			Action move = ea.getMove();
			playground.executeProofed(move);

			double aktval = 0.0;
			
			if (playground.isObrira(move) && playground.hasFreeStones(minPlayer.getStone()) ) {
				DeleteAction drop = ea.getDrop();
				playground.executeProofed(drop);
				aktval =  - alphaBeta(depth - 2, -beta, -alpha);
				nodeCounter++;

				// A result equal to beta means the move may be better than the narrow window
				// shows, so it is searched again with the upper bound opened to 1.
				if (aktval == beta) {
					aktval = - alphaBeta(depth - 2, -1, -alpha);
				}

				alpha = Math.max(alpha, aktval - POSITIVE_ZERO);
				beta = alpha + 2 * POSITIVE_ZERO;

				evaluatedActions.add(new EvaluatedAction(aktval, move, drop));
				playground.executeProofed(drop.getUndoAction());
			} else {
				aktval =  - alphaBeta(depth - 2, -beta, -alpha);

				if (aktval == beta) {
					aktval = - alphaBeta(depth - 2, -1, -alpha);
				}

				alpha = Math.max(alpha, aktval - POSITIVE_ZERO);
				beta = alpha + 2 * POSITIVE_ZERO;

				nodeCounter++;
				evaluatedActions.add(new EvaluatedAction(aktval, move));
			}
			playground.executeProofed(move.getUndoAction());

			// Only a value of at least 1 stops the loop, and the moves after it stay out of the
			// list. Wins found deeper score 1 minus multiples of POSITIVE_ZERO and do not stop it.
			if (aktval >= 1) 
				break;
		}

		// A time-out in the last move's search leaves the list unsorted as well.
		if(thinkReady == false)
			return;
		// Sorting by EvaluatedAction.compareTo puts the best move at index 0 for getBestValue.
		Collections.sort(evaluatedActions);
		timeUsed = System.currentTimeMillis() - timeBegin;
		thinkReady = true;
	}

	
	/**
	 * Returns the value of the current playground for the side to move: each child value is
	 * negated, a cutoff returns beta, and a node where no move beats alpha returns alpha. depth
	 * falls by one per move and goes below 0 in quiescence, down to -q.getQuiescentDepth().
	 */
	public double alphaBeta(int depth, double alpha, double beta) {
	    double val = 0;
	    
	    if(thinkReady == false)   
	    	return val; //Falls zu lange dauert, kann es nur schief gehen. Rückwärts rechnet er dann alles wieder raus und rechnet nach dem Spielzug schnell weiter
		
	    
	    // Time is checked at every node, so the search stops within one node of the limit.
	    timeUsed = System.currentTimeMillis() - timeBegin;
		if(timeUsed > timeToThink)
		{
			thinkReady = false;
			return 0.0;
		}
	    
	    nodeCounter++;
		byte hashf = HashEntry.HE_ALPHA; // 0 = EXACT, 1 = ALPHA, 2 =BETA
		
		

		
		Player aktPlayer;

		// Side to move from parity: with maximumDepth 4, depths 2 and 0 are minPlayer's turn and
		// depth 1 is maxPlayer's.
		if(((maximumDepth - depth) % 2) == 0) 
			aktPlayer = minPlayer;  
		else
			aktPlayer = maxPlayer;


		// Only entries stored at the same depth are used. An exact entry is returned. An upper
		// bound at or below alpha returns alpha, otherwise it may lower beta. A lower bound at or
		// above beta returns beta, otherwise it may raise alpha.
		if (hash.containsKey(playground)) {
			HashEntry he = (HashEntry) hash.get(playground);
			byte typeOfHashedValue = he.getType();
			double hashedValue = he.getValue();
            if (he.getDepth() == depth) {
                if (typeOfHashedValue == HashEntry.HE_EXACT) {
					return hashedValue;
				} else if (typeOfHashedValue == HashEntry.HE_ALPHA) {
					if (hashedValue <= alpha) 
						return alpha;
					else if (hashedValue < beta)
						beta = hashedValue;
				} else if (typeOfHashedValue == HashEntry.HE_BETA) {
					if (hashedValue >= beta) 
						return beta;
					else if (hashedValue > alpha) 
						alpha = hashedValue;
				}
			}
		}




		// Losses closer to the root score lower: with maximumDepth 4 a loss at depth 2 is exactly
		// -1, one at depth 0 is -1 + 2e-10. The winner, seeing the negation, therefore prefers the
		// faster win.
		if(aktPlayer.hasLostByStones() || !playground.hasActions(aktPlayer))
			return LOSS_VALUE + (maximumDepth - depth - 2) * POSITIVE_ZERO;


		ArrayList actions = null;
		// At the deepest quiescence level the heuristic value is final and is stored as exact.
		if(depth == - q.getQuiescentDepth()) {
			val = heuristik.evaluate(playground, aktPlayer);
			hash.put(playground.getClone(), new HashEntry(val, HashEntry.HE_EXACT, depth));

			if (depth < minimumDepthReached )
				minimumDepthReached = depth;

			return val;
		}


		// Below the nominal depth only the quiescence moves from q are tried, with the heuristic
		// value as stand-pat. That value cuts off at beta, and otherwise raises alpha to the value
		// less 0.1; for example, 0.5 with alpha 0.2 gives alpha 0.4.
		if(depth <= 0) {
			val = heuristik.evaluate(playground, aktPlayer); // Das STAND-PAT scoring
			
			actions = q.getStillingActions(playground, aktPlayer);
			if(actions.isEmpty()) {

				hash.put(playground.getClone(), new HashEntry(val, HashEntry.HE_EXACT, depth));

				if (depth < minimumDepthReached )
					minimumDepthReached = depth;

				return val;
			}
			
			if (val >= beta) {
				return beta;
			} else if (val - 0.1 > alpha) // Stand-pat-Wert mit Abschlag als Untergrenze
				alpha = val - 0.1;
				
		}

		Iterator it; 
		if (actions == null) {
			it = playground.getPlayersActions(aktPlayer).iterator(); 
		} else {
			it = actions.iterator();
		}


		// Mill-closing moves are searched first; each move is executed and undone just to test
		// isObrira. muehlenCounter counts the leading mill entries of the merged list.
		boolean opponentHasFreestones = playground.hasFreeStones(aktPlayer.getOpponent().getStone());
		ArrayList muehlenList = new ArrayList();
		ArrayList noMuehlenList = new ArrayList();
		
		Action action;
		int muehlenCounter = 0;
		// Muehlen schliessende Zuege werden zuerst untersucht
		while (it.hasNext()) { 
			action = (Action) it.next();
			playground.executeProofed(action);
			if (playground.isObrira(action) && opponentHasFreestones) {
				muehlenList.add(action);
				muehlenCounter++;
			} else
				noMuehlenList.add(action);
			playground.executeProofed(action.getUndoAction());
		}
		
		muehlenList.addAll(noMuehlenList);
		it = muehlenList.iterator();
		
		while (it.hasNext()) { 
			action = (Action) it.next();
			playground.executeProofed(action);
			// The first muehlenCounter entries are exactly the mill moves, so counting down marks
			// which actions need a delete. Each free opponent stone is tried as a separate child.
			if (muehlenCounter > 0) {
				muehlenCounter--;
				ArrayList freeStones = playground.getPlayersFreeStones(aktPlayer.getOpponent().getStone());
				int listLength = freeStones.size();
				for (int i = 0; i < listLength; i++) {
					int freeStone = ((Integer) freeStones.get(i)).intValue();
					DeleteAction delAction = aktPlayer.getOpponent().getDeleteAction(freeStone);
					playground.executeProofed(delAction);
					val = -alphaBeta(depth - 1, -beta, -alpha);
					playground.executeProofed(delAction.getUndoAction());
					if (val >= beta) {
						// The action is undone before storing, so the table key is this node's
						// board, not the child's.
						playground.executeProofed(action.getUndoAction());
						hash.put(playground.getClone(), new HashEntry(beta, HashEntry.HE_BETA, depth));
						return beta;
					}
					if (val > alpha) {
						hashf = HashEntry.HE_EXACT;
						alpha = val;
					}	
				}
			} 
			else
				val = - alphaBeta(depth - 1, -beta, -alpha);
						
			playground.executeProofed(action.getUndoAction());
			if (val >= beta) {
				hash.put(playground.getClone(), new HashEntry(beta, HashEntry.HE_BETA, depth));
				return beta;
			}
			if (val > alpha) {
				hashf = HashEntry.HE_EXACT;
				alpha = val;
			}	

		}

		// HE_EXACT if some move raised alpha; otherwise HE_ALPHA, because every move failed low
		// and alpha is only an upper bound.
		hash.put(playground.getClone(), new HashEntry(alpha, hashf, depth));
		return alpha;
	}

	/**
	 * Rates each move one ply deep by negating the opponent's heuristic value after the move, with
	 * one entry per possible delete for mill moves. WIN_VALUE is taken instead when the opponent
	 * has no moves or, after a delete, has lost by stones. It executes moves on the playground
	 * field but evaluates p, so p must be that same object, as the constructor passes it.
	 */
	private ArrayList getSortedActions(Player aktPlayer, Playground p) {
		Player opponent = aktPlayer.getOpponent();
		ArrayList evaluatedActions = new ArrayList();
		Action action;
		ArrayList playerMoves = p.getPlayersActions(aktPlayer);
		Iterator it = playerMoves.iterator(); 
		double aktval;
		while (it.hasNext()) {
			action = (Action) it.next();
			playground.executeProofed(action);
			if (playground.isObrira(action) && playground.hasFreeStones(opponent.getStone()) ) {
				ArrayList list = playground.getPlayersFreeStones(opponent.getStone());
				for (int i = 0; i < list.size(); i++) {
					int freeStone = ((Integer) list.get(i)).intValue();
					DeleteAction delAction = opponent.getDeleteAction(freeStone);
					playground.executeProofed(delAction);
					if (!opponent.hasLostByStones() && playground.hasActions(opponent)) 
						aktval = - heuristik.evaluate(p, opponent);
					else
						aktval = WIN_VALUE;
					evaluatedActions.add(new EvaluatedAction(aktval, action, delAction));
					playground.executeProofed(delAction.getUndoAction());
				}
			} else { 
				if (!playground.hasActions(opponent)) {
					aktval = WIN_VALUE;
				} else 
					aktval = -heuristik.evaluate(p, opponent);
				evaluatedActions.add(new EvaluatedAction(aktval, action));
			}
			
			playground.executeProofed(action.getUndoAction());

		}
		Collections.sort(evaluatedActions);
		return evaluatedActions;
	}

	
	/**
	 * Needs at least one entry; index 0 is the best one only once the list is sorted, which a
	 * timed-out search skips.
	 */
	public double getBestValue() {
		return ((EvaluatedAction) evaluatedActions.get(0)).getValue();
	}
	

	/**
	 * Collects the leading run of entries tied with the best value, compared by exact equality.
	 */
	public ArrayList getBestActions() {
		double bestValue = getBestValue();
		ArrayList bestActions = new ArrayList();
		for (int i = 0; i < evaluatedActions.size(); i++) {
			EvaluatedAction ea = (EvaluatedAction) evaluatedActions.get(i);
			if (ea.getValue() != bestValue)
				break;
            bestActions.add(ea);
		}
		return bestActions;
	}

	
	public ArrayList getActions() {
		return evaluatedActions;
	}


	public int getNodeCounter() {
		return nodeCounter;
	}
	

	public long getTimeUsed() {
		return timeUsed;
	}	
	
	/**
	 * Braucht man nur zur Statistik um zu sehen, wie tief tatsächlich gerechnet wurde 
	 */
	public int getMinimumDepthReached() {   // Nur für Debugging bzw. Analyse gedacht
		return minimumDepthReached;
	}
	
	
	public boolean gameAlreadyOver() {
		double bestValue = ((EvaluatedAction) evaluatedActions.get(0)).getValue();
		// A value counts as decided within 50 steps of POSITIVE_ZERO from ±1, since 1 - 50 × 1e-10
		// equals the threshold; this covers the depth-shifted win and loss values.
		if (bestValue >= 0.999999995
				|| bestValue <= -0.999999995)
			return true;
		return false;
	}

	public boolean isThinkReady(){
		return thinkReady;
	}
}
