/*
 * Computer player that records feature sets of the positions seen during a game and adjusts its
 * heuristic from the result. saveFeatures files each position's features under whichever side was
 * to move, and they accumulate until clearFeatures. learningPhase then trains the heuristic on
 * both lists with opposite signs of the outcome and the factor lambda. It can then write the
 * weights to the file name given at construction.
 */
package obrira.player;

import java.util.ArrayList;
import java.util.BitSet;

import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.thinking.Heuristic;

public class LearningPlayer extends ComputerPlayer {
    private ArrayList oppGameFeatures;
    private ArrayList lastGameFeatures;

    private String filename;
    /**
     * Passed to every learn call; both constructors start it at 0.
     */
    private double lambda;

    public LearningPlayer(String name, Stone stone, String filenameOfHeuristic) {
        super(name, stone, filenameOfHeuristic);
        lastGameFeatures=new ArrayList();
        oppGameFeatures=new ArrayList();
        filename=filenameOfHeuristic;
        lambda=0;
    }

    public LearningPlayer(String name, Stone stone, Heuristic heuristic, String filename) {
        super(name, stone, heuristic);
        lastGameFeatures=new ArrayList();
        oppGameFeatures=new ArrayList();
        this.filename=filename;
        lambda=0;
    }

    public void makeMove(Playground playground) {
        super.makeMove(playground);
    }

    /**
     * Adapt weights
     *
     * @param outcome
     * @param save Save weights to file or not
     */
    public void learningPhase(double outcome, boolean save) {
        // Positions where the opponent was to move are learned with the negated outcome, e.g. an
        // outcome of 1 trains them towards -1.
        heuristic.learn(-outcome, oppGameFeatures, lambda);
        heuristic.learn(outcome, lastGameFeatures, lambda);
        if (save) heuristic.save(filename);
    }

    /**
     * Save the features of the actual state
     *
     * @param playground
     * @param aktPlayer
     */
    public void saveFeatures(Playground playground, Player aktPlayer) {
        BitSet features=heuristic.generateFeatures(playground, aktPlayer);
        // Positions are split by reference identity with this player, so a clone passed as
        // aktPlayer counts as the opponent.
        if (aktPlayer==this) {
            lastGameFeatures.add(features);
        }else {
            oppGameFeatures.add(features);
        }
    }

    /**
     * Clear the features we have saved so far (players two
     * sides)
     */
    public void clearFeatures() {
        lastGameFeatures.clear();
        oppGameFeatures.clear();
    }

    public Player getClone() {
        // The clone shares this player's heuristic object and file name but starts with empty
        // feature lists.
        LearningPlayer temp=new LearningPlayer(name, s, heuristic, filename);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setUseTimeToBreak(useTimeToBreak);
        temp.setTimeToThink(timeToThink);
        temp.setDepthToThink(depthToThink);
        temp.setQs(qs);
        temp.setVerbose(verbose);
        temp.setLambda(lambda);
        temp.setOpponent(getOpponent());
        return temp;
    }

    /**
     * @return Returns the lambda.
     */
    public double getLambda() {
        return lambda;
    }

    /**
     * @param lambda The lambda to set.
     */
    public void setLambda(double lambda) {
        this.lambda=lambda;
    }
}
