/*
 * Turns mouse input on the board into game actions for a local player. The game thread calls
 * makeMove or deleteStone and blocks in stopGameThread until the GUI calls pressedAt and
 * releasedAt, which store the fields and wake it. The stored fields then form a set, move or
 * delete for the playground to execute. Accepted actions are recorded and forwarded to a network
 * opponent. moveProposal asks a computer copy for a suggested move and keeps it until the next
 * makeMove.
 */
package obrira.player;

import obrira.gui.StatusPanel;
import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.logic.SetAction;
import obrira.logic.Stone;
import obrira.thinking.EvaluatedAction;
import obrira.thinking.Heuristic;

public class HumanPlayer extends Player {
    private int destination,source;
    private Action proposalAction,proposalDrop;

    public HumanPlayer(String name, Stone stone) {
        super(name, stone);
    }

    public void setThread(Thread play) {
        this.play=play;
    }

    /* (non-Javadoc)
     * @see obrira.player.Player#makeMove(Playground)
     */
    public void makeMove(Playground playground) {
        // Only the time spent waiting for the human is added to time, so getTimeUsedByPlayer
        // reports how long the human took.
        long time1=System.currentTimeMillis();
        stopGameThread();
        time+=System.currentTimeMillis()-time1;

        if (play.isInterrupted()) return;
        // A proposal belongs to the position it was computed for, so it is dropped once the human
        // acts.
        proposalAction=null;
        proposalDrop=null;
        if (canSet()) {
            SetAction action=new SetAction(this, destination);
            if (playground.execute(action)) {
                appendLastAction(action);
                informOpponent(action);
                soundPlayback(1);
            }else {
                // A rejected action waits for the next input and tries again through recursion.
                makeMove(playground);
            }
        }else {
            MoveAction action=new MoveAction(this, destination, source);
            if (playground.execute(action)) {
                appendLastAction(action);
                informOpponent(action);
                soundPlayback(1);
            }else {
                makeMove(playground);
            }
        }
    }

    public void deleteStone(Playground playground) {
        long time1=System.currentTimeMillis();
        stopGameThread();
        time+=System.currentTimeMillis()-time1;

        if (play.isInterrupted()) return;
        // The delete is built with the opponent as its player, at the field where the mouse was
        // released.
        DeleteAction action=new DeleteAction(getOpponent(), destination);
        if (playground.execute(action)) {
            appendLastAction(action);
            informOpponent(action);
        }else {
            deleteStone(playground);
        }
    }

    public boolean acceptDraw(Playground playground) {
        return true;
    }

    public void pressedAt(int source) {
        this.source=source;
    }

    public void releasedAt(int destination) {
        this.destination=destination;
        if (play==null) return;
        synchronized (play) {
            // Clearing gestoppt before notify lets the wait loop in stopGameThread exit instead of
            // waiting again.
            gestoppt=false;
            play.notify();
        }
    }

    public Player getClone() {
        HumanPlayer temp=new HumanPlayer(name, s);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setOpponent(getOpponent());
        return temp;
    }

    public ComputerPlayer getComputerClone(Heuristic heuristic) {
        ComputerPlayer temp=new ComputerPlayer(name, s, heuristic);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setOpponent(getOpponent());
        return temp;
    }

    public void moveProposal(Playground playground, StatusPanel statusPanel, Heuristic heuristic) {
        // The search runs on a ComputerPlayer copy with the same stone counts and opponent, so its
        // result is a move for this player.
        EvaluatedAction ea=getComputerClone(heuristic).calculateBestAction(playground);
        // When the proposal includes a drop, the stone to take ("x" and its field) continues the
        // line.
        statusPanel.setText("Vorgeschlagener Zug: "+ea.getMove());
        if (ea.getDrop()!=null) statusPanel.setText(ea.getDrop().toString());
        proposalAction=ea.getMove();
        proposalDrop=ea.getDrop();
    }

    public Action getProposalAction() {
        return proposalAction;
    }

    public Action getProposalDrop() {
        return proposalDrop;
    }
}
