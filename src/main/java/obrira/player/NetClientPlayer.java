package obrira.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

import obrira.logic.Stone;

/**
 * The joining side of a network game. It opens a socket to a server on the given host and port.
 */
public class NetClientPlayer extends NetPlayer implements Runnable {
    private Socket myClient;
    private String host;

    public NetClientPlayer(String name, Stone stone, String host, int port) {
        super(name, stone, port);
        this.port=port;
        this.host=host;
    }

    public int connect() {
        try {
            myClient=new Socket(host, port);
            input=new BufferedReader(new InputStreamReader(myClient.getInputStream()));
            output=new PrintStream(myClient.getOutputStream());
            // It introduces itself with the local opponent's name, then waits until the server's
            // IAM reply wakes the game thread. The reply is handled under the game thread's lock,
            // so a quick one can't come before the wait and be lost.
            synchronized (play) {
                notice("IAM,"+getOpponent().getName());

                rcvThread=new Thread(this);
                rcvThread.start();
                // A game thread must be set before connecting, because this waits on it.
                stopGameThread();
            }
            // Returns 1 after connecting and 0 when the connection failed.
            return 1;
        }catch (IOException e) {System.out.println("Connect: "+e);
                    statusPanel.setText("Es konnte keine Verb\u00edndung hergestellt werden oder es ist kein Server gestartet!");
        }
        return 0;
    }

    public void disconnect() {
        try {
            if (myClient!=null) myClient.close();
        }catch (IOException e) {System.out.println("Disconnect: "+e);}
    }

    public Player getClone() {
        NetClientPlayer temp=new NetClientPlayer(name, s, host, port);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setOpponent(getOpponent());
        return temp;
    }
}
