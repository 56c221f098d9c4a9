package obrira.player;

import java.applet.AudioClip;
import java.util.ArrayList;

import obrira.gui.StatusPanel;
import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.logic.SetAction;
import obrira.logic.Stone;

/**
 * Base for all players. It holds stone counts, the action history and the wait and notify
 * handshake with the game thread. The no-op methods are overridden by the player types that need
 * them.
 */
public class Player  {
    protected String name;
    protected  Stone s;
    protected int numberOfStones;
    protected int initStones;
    protected ArrayList actions;			// A list of the actions performed by the player
    protected Player opponent;
    protected Thread play;
    /**
     * Grows by the time each makeMove or deleteStone spends waiting or thinking.
     */
    protected long time;								          // Zeit in ms, welche der Spieler "nachgedacht" hat.
    private SetAction[] setActions;		    	// all Setactions
    private DeleteAction[] deleteActions;		// all Deleteactions
    private MoveAction[][] moveActions;		// all Moveactions
    /**
     * Set to true before the game thread waits. Another thread sets it to false and notifies while
     * holding the monitor of play.
     */
    protected boolean gestoppt=false;			// true, wenn das gamethread gestoppt ist

    protected static AudioClip[] clip;

    /**
     * Static, so one sound switch covers all players.
     */
    private static boolean soundOn=true;

    public Player(String name, Stone stone) {
        super();
        this.name=name;
        this.s=stone;
        actions=new ArrayList();
        // Prebuilt actions owned by this player, indexed by field 0 to 23. The getters throw
        // ArrayIndexOutOfBoundsException outside that range.
        setActions=generateSetActions();
        moveActions=generateMoveActions();
        deleteActions=generateDeleteActions();
        // A new player starts with no stones on the board and 9 to place.
        reset();
    }

    public static void setAudio(AudioClip[] ac) {
        clip=ac;
    }

    /**
     * Flips the sound setting
     */
    public static void flipSound() {
        soundOn=!soundOn;
    }

    /**
     * Generate all SetAction possible and store them in an array.
     * That reduces the instanciation to only 24 times instead of every
     * time generating a new SetActon object.
     *
     * @return Array of all SetActions possible
     */
    private SetAction[] generateSetActions() {
        SetAction[] allSetActions=new SetAction[24];
        for (int i=0; i<24; i++) {
            allSetActions[i]=new SetAction(this, i);
        }
        return allSetActions;
    }

    /**
     * Generate all DeleteAction possible and store them in an array.
     * That reduces the instanciation to only 24 times instead of every
     * time generating a new DeleteActon object.
     *
     * @return Array of all DeleteActions possible
     */
    private DeleteAction[] generateDeleteActions() {
        DeleteAction[] allDeleteActions=new DeleteAction[24];
        for (int i=0; i<24; i++) {
            allDeleteActions[i]=new DeleteAction(this, i);
        }
        return allDeleteActions;
    }

    /**
     * Generate all MoveActions possible and store them in array.
     * That reduces the instanciation to only 24*24 times instead of every
     * time generating a new MoveActon object.
     *
     * @return Array of all MoveActions possible
     */
    private MoveAction[][] generateMoveActions() {
        // 24*24 = 576 entries, indexed [destination][source]. Pairs with equal fields are
        // included.
        MoveAction[][] allMoveActions=new MoveAction[24][24];
        for (int destination=0; destination<24; destination++) {
            for (int source=0; source<24; source++) {
                allMoveActions[destination][source]=new MoveAction(this, destination, source);
            }
        }
        return allMoveActions;
    }

    /**
     * Return the SetAction for a specific destination.
     *
     * @param destination
     * @return
     */
    public SetAction getSetAction(int destination) {
        return setActions[destination];
    }

    /**
     * Return the DeleteAction for a specific destination.
     *
     * @param destination
     * @return
     */
    public DeleteAction getDeleteAction(int destination) {
        return deleteActions[destination];
    }

    /**
     * Return the MoveAction for a specific destination and source.
     *
     * @param destination
     * @param source
     * @return
     */
    public MoveAction getMoveAction(int destination, int source) {
        return moveActions[destination][source];
    }

    /**
     * Returns the stone of the player
     * @return Returns the players stone
     */
    public Stone getStone() {
        return s;
    }

    /**
     * Returns the last performed action of the player.
     * @return last performed action
     */
    public Action getLastAction() {
        // Returns null before the first action.
        if (actions.size()>0) {
            return (Action)(actions.get(actions.size()-1));
        }
        return null;
    }

    /**
     * Returns all actions
     *
     * @return List of actions
     */
    public ArrayList getAllLastActions() {
        // Returns the live list, so changes by callers change this player's history.
        return actions;
    }

    /**
     * Check ability of the player.
     * If he can still place more stones or not.
     *
     * @return true if player can Set, false otherwise
     */
    public boolean canSet() {
        // The setting phase lasts while any of the 9 stones is left to place.
        if (initStones>0) return true;
        return false;
    }

    /**
     * Check ability of the player.
     * If he can jump with his stones or not.
     *
     * @return True if player can jump, false otherwise
     */
    public boolean canJump() {
        // A player may jump only after placing all stones and with 3 or fewer on the board. For
        // example, 3 on board and 0 left gives true, but 3 on board and 1 left gives false.
        if (numberOfStones<4 && initStones<1) return true;
        return false;
    }

    /**
     * Check if player reached the state at
     * which he will lost the game.
     *
     * @return True if player lost, false otherwise
     */
    public boolean hasLostByStones() {
        // Fewer than 3 stones loses only after the setting phase, where such counts are normal.
        if (numberOfStones<3 && initStones<1) return true;
        return false;
    }

    /**
     * Returns the type of the player (Human, Comp, etc.)
     * @return Returns Player type
     */
    public String getType() {
        return this.getClass().getName();
    }

    /**
     * Returns the name of the player
     * @return Players name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the opponent of this player
     * @return Reference to the opponent of the player
     */
    public Player getOpponent() {
        return opponent;
    }

    /**
     * Return the number of stones the player has
     * on the playground.
     *
     * @return Number of stones the player has on the playground
     */
    public int getNumberOfStones() {
        return numberOfStones;
    }

    /**
     * Set the stone of the player (Black or White)
     *
     * @param stone Black or White
     */
    public void setStone(Stone stone) {
        this.s=stone;
    }

    /**
     * Returns the number of initial stones left
     *
     * @return Number of initial stones
     */
    public int getNumberOfInitStones() {
        return initStones;
    }

    /**
     * Set the number of initial stones left
     *
     * @param initStones Number of initial stones
     */
    public void setNumberOfInitStones(int initStones) {
        this.initStones=initStones;
    }

    /**
     * Set the number stones of the player
     *
     * @param numberStones Number of stones
     */
    public void setNumberOfStones(int numberStones) {
        this.numberOfStones=numberStones;
    }

    /**
     * The counters have no bounds checks. Callers keep initStones in 0 to 9.
     */
    public void incrementInitStones() {
        initStones++;
    }

    public void decrementInitStones() {
        initStones--;
    }

    public void incrementStones() {
        numberOfStones++;
    }

    public void decrementStones() {
        numberOfStones--;
    }

    public void setName(String name) {
        this.name=name;
    }

    /**
     * Sets the opponent of the player
     * @param opponent Reference to the opponent
     */
    public void setOpponent(Player opponent) {
        this.opponent=opponent;
    }

    /**
     * Default method to append an action the player
     * has performed to the players list of actions.
     * This method will be overridden in subclasses.
     *
     * @param action
     */
    public void appendLastAction(Action action) {
        actions.add(action  );
    }

    public void informOpponent(Action action) {
        // Only network opponents are told. The notice sends the last appended action, so
        // appendLastAction must run first.
        if (getOpponent() instanceof NetClientPlayer || getOpponent() instanceof NetServerPlayer) {
            getOpponent().notice(getLastAction().toNetString());
        }
    }

    /**
     * Stops the game thread
     */
    protected void stopGameThread() {
        try {
            // The flag is set before locking, so a notify that clears it during the wait ends the
            // loop. The loop also covers spurious wakeups and an interrupt.
            gestoppt=true;
            synchronized (play) {
                while (gestoppt && !play.isInterrupted())
                    play.wait();
            }
        }catch (Exception e) {play.interrupt();}
    }

    /**
     * Plays the sound with the index "clip", if sound settings
     * are enabled in thePlayer class.
     *
     * @param clip index for the audioclip in the array of audios
     */
    public void soundPlayback(int clip) {
        // setAudio must have been called first. Indices 0, 1 and 2 are used by the players.
        if (soundOn) this.clip[clip].play();
    }

    public void setHost(String s){}

    public void setPort(int port){}

    public void makeMove(Playground playground){}

    public void deleteStone(Playground playground){}

    public void pressedAt(int field){}

    public void releasedAt(int field){}

    public void setTimeToThink(int power){}

    public void notice(String note){}

    public String receiveMsg(){return "";}

    public void setVerbose(boolean verbose){}

    public int getTimeToThink(){return 0;}

    public int connect(){return 0;}

    public void disconnect(){}

    /**
     * By default a draw offer is declined.
     */
    public boolean acceptDraw(Playground playground){return false;}

    public Action getProposalAction() {return null;}

    public Action getProposalDrop() {return null;}

    public long getTimeUsedByPlayer() {return time;}

    public void learningPhase(double points, boolean save) {}

    public void saveFeatures(Playground playground, Player aktPlayer) {}

    public void clearFeatures() {}

    public int getDepthToThink() {return 0;}

    public double getEvaluatedValueOfPlayground() {return 0;}

    public void setDepthToThink(int depthToThink) {}

    /**
     * By default the time limit is used to end thinking.
     */
    public boolean isUseTimeToBreak() {return true;}

    public void setUseTimeToBreak(boolean useTimeToBreak) {}

    public void setThread(Thread play) {}

    public void setStatusPanel(StatusPanel statusPanel) {}

    public String toString() {
        // Needs a non-null stone.
        String output="Name: "+getName()+", Stone: "+getStone().getSign()+", InitStones: "+ initStones+" Stones: "+numberOfStones;
        if (canSet()) output+=", CanSet ";
        if (canJump()) output+=", CanJump ";
        return output;
    }

    public void reset() {
        numberOfStones=0;
        initStones=9;
        actions.clear();
    }

    /**
     * Create a copy of the complete player object.
     *
     * @return clone
     */
    public Player getClone() {return null;}
}
