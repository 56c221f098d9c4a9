/*
 * Stands in for an opponent on the other end of a socket, speaking a line protocol of
 * comma-separated commands. A receiver thread running run reads each line. handleCommand either
 * updates the status panel and game flow, or stores the received fields and wakes the game thread.
 * The game thread meanwhile blocks in makeMove or deleteStone through stopGameThread, then
 * executes the stored fields as a set, move or delete. Outgoing lines go through notice, which
 * does nothing until a subclass has connected and opened output.
 */
package obrira.player;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import obrira.gui.StatusPanel;
import obrira.logic.DeleteAction;
import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.logic.SetAction;
import obrira.logic.Stone;

public class NetPlayer extends Player implements Runnable {
    protected int port;
    protected BufferedReader input;
    protected PrintStream output;
    protected StatusPanel statusPanel;
    /**
     * drop holds a received field to delete, or -1 when none is pending; parseField never yields
     * -1.
     */
    protected int destination,source,drop=-1;
    protected Thread rcvThread;

    protected NetPlayer(String name, Stone stone, int port) {
        super(name, stone);
        this.port=port;
    }

    public void setStatusPanel(StatusPanel sp) {
        statusPanel=sp;
    }

    public void setThread(Thread play) {
        this.play=play;
    }

    public void makeMove(Playground playground) {
        long time1=System.currentTimeMillis();
        stopGameThread();
        time+=System.currentTimeMillis()-time1;

        if (play.isInterrupted()) return;
        if (canSet()) {
            SetAction action=new SetAction(this, destination);
            if (playground.execute(action)) {
                appendLastAction(action);
            }else {
                // Unlike HumanPlayer, the action is not sent back, since it came from the peer; a
                // rejected one waits for the next S or M line.
                makeMove(playground);
            }
        }else {
            MoveAction action=new MoveAction(this, destination, source);
            if (playground.execute(action)) {
                appendLastAction(action);
            }else {
                makeMove(playground);
            }
        }
    }

    public void deleteStone(Playground playground) {
        long time1=System.currentTimeMillis();
        // A D line can arrive before the local side asks for a delete; then drop is already set
        // and no waiting is needed.
        if (drop==-1) stopGameThread();
        time+=System.currentTimeMillis()-time1;

        if (play.isInterrupted()) return;
        DeleteAction action=new DeleteAction(getOpponent(), drop);
        // Resetting drop before executing makes the next delete, or the retry after a rejected
        // one, wait for a fresh D line.
        drop=-1;
        if (playground.execute(action)) {
            appendLastAction(action);
        }else {
            deleteStone(playground);
        }
    }

    public boolean acceptDraw(Playground playground) {
        // The draw request is only sent here; the peer's reply arrives later as RA or RNA on the
        // receiver thread.
        notice("RQ");
        statusPanel.setText("Warte auf Antwort...");
        return true;
    }

    public void setPort(int port) {
        this.port=port;
    }

    public int connect() {
        return 0;
    }

    public void disconnect() {

    }

    public void run() {
        try {
            // A null line means the peer closed the stream without QUIT, which is handled like a
            // read error below. A malformed line is logged and skipped, so one bad command does not
            // end the game.
            while (!rcvThread.isInterrupted()) {
                String rcv=input.readLine();
                if (rcv==null) throw new EOFException();  // Spiel wurde nicht ordnungsgemaess beendet
                try {
                    handleCommand(rcv);
                }catch (IllegalArgumentException e) {System.out.println("receiveAction: "+e);
                }catch (NoSuchElementException e) {System.out.println("receiveAction: "+e);}
            }
        }catch (IOException e) {System.out.println("receiveAction: "+e);
            statusPanel.setText(name+" hat das Spiel verlassen!");
            soundPlayback(0);
            // Interrupting the game thread ends a wait in stopGameThread: wait throws, the catch
            // interrupts again, and makeMove or deleteStone then returns on its isInterrupted
            // check.
            play.interrupt();
        }

    }

    private static int parseField(String token) {
        // Accepts fields 0 to 23 after trimming: " 7" gives 7, "24" is rejected, and a non-number
        // throws NumberFormatException, itself an IllegalArgumentException, so run skips the line
        // either way.
        int field=Integer.parseInt(token.trim());
        if (field<0 || field>=24) throw new IllegalArgumentException("field: "+token);
        return field;
    }

    private void handleCommand(String rcv) {
                StringTokenizer tokenizer=new StringTokenizer(rcv, ",");
                // A missing token, as in an empty line or "S" with no field, throws
                // NoSuchElementException, which run logs and skips.
                String command=tokenizer.nextToken();
                if (command.equals("IAM")) {
                    setName(tokenizer.nextToken());
                    // The server answers a client's IAM with its local player's name; the client's
                    // reply wakes the game thread left waiting in connect.
                    if (this instanceof NetServerPlayer) notice("IAM,"+getOpponent().getName());
                    if (this instanceof NetClientPlayer) synchronized (play) {
                        gestoppt=false;
                        play.notifyAll();
                    }
                }else if (command.equals("QUIT")) {
                    soundPlayback(0);
                    statusPanel.setText(name+" hat das Spiel verlassen!");
                    // Interrupting the receiver, which is the current thread, ends its read loop
                    // once this command returns.
                    rcvThread.interrupt();
                    play.interrupt();
                    synchronized (play) {
                        play.notify();
                    }
                    disconnect();
                }else if (command.equals("MSG")) {
                    // Only the text up to the next comma is shown, so "MSG,hi,there" displays
                    // "hi".
                    statusPanel.setText("Nachricht von "+name+": "+tokenizer.nextToken());
                    soundPlayback(0);
                }else if (command.equals("RQ")) {
                    soundPlayback(0);
                    statusPanel.setText(getName()+" bietet Remis an!");
                    // The dialog is modal and runs on the receiver thread, so no further lines are
                    // read until it is answered.
                    int answer=JOptionPane.showConfirmDialog(statusPanel, "Remis annehmen?", "Remisangebot",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                    if (answer==JOptionPane.YES_OPTION) {
                        notice("RA");
                        statusPanel.setText(getOpponent().getName()+" akzeptiert Remis!");
                        statusPanel.setText("Das Spiel endet unentschieden!");
                        soundPlayback(2);
                        play.interrupt();
                        synchronized (play) {
                            play.notifyAll();
                        }
                    }else {
                        notice("RNA");
                        statusPanel.setText(getOpponent().getName()+" lehnt Remis ab!");
                    }
                }else if (command.equals("RA")) {
                    soundPlayback(2);
                    statusPanel.setText(getName()+" akzeptiert Remis!");
                    statusPanel.setText("Das Spiel endet unentschieden!");
                    play.interrupt();
                    synchronized (play) {
                        gestoppt=false;
                        play.notifyAll();
                    }
                }else if (command.equals("RNA")) {
                    soundPlayback(0);
                    statusPanel.setText(getName()+" lehnt Remis ab!");
                    synchronized (play) {
                        // With gestoppt still true, a waiting game thread wakes, finds the
                        // condition unchanged and waits again.
                        gestoppt=true;
                        play.notifyAll();
                    }
                }else if (command.equals("GU")) {
                    soundPlayback(2);
                    statusPanel.setText(name+" gibt auf!");
                    statusPanel.setText("Spielende: "+getOpponent().getName()+" hat gewonnen!");
                    play.interrupt();
                    synchronized (play) {
                        play.notifyAll();
                    }
                }else if (command.equals("NG")) {
                    soundPlayback(0);
                    statusPanel.setText(name+" m\u00f6chte noch ein Spiel!");
                    disconnect();
                }else if (command.equals("S")) {
                    // The field is parsed before anything changes, so a bad line leaves
                    // destination and the waiting thread untouched.
                    int d=parseField(tokenizer.nextToken());
                    soundPlayback(1);
                    destination=d;
                    synchronized (play) {
                        gestoppt=false;
                        play.notify();
                    }
                }else if (command.equals("M")) {
                    // Both fields are parsed before either is stored, so a bad second field does
                    // not leave a half-updated move.
                    int d=parseField(tokenizer.nextToken());
                    int src=parseField(tokenizer.nextToken());
                    soundPlayback(1);
                    destination=d;
                    source=src;
                    synchronized (play) {
                        gestoppt=false;
                        play.notify();
                    }
                }else if (command.equals("D")) {
                    drop=parseField(tokenizer.nextToken());
                    synchronized (play) {
                        gestoppt=false;
                        play.notify();
                    }
                }
    }

    public void notice(String note) {
        if (output==null) return;
        output.println(note);
    }

    public Player getClone() {
        // The clone has no streams, so its notice calls send nothing.
        NetPlayer temp=new NetPlayer(name, s, port);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setOpponent(getOpponent());
        return temp;
    }
}
