/*
 * Hosts a network game: connect waits on the configured port for one client, wraps the accepted
 * socket in the line streams NetPlayer reads and writes, and starts the receiver thread.
 * disconnect closes both sockets.
 */
package obrira.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import obrira.logic.Stone;

public class NetServerPlayer extends NetPlayer implements Runnable {
    private ServerSocket myServer;
    private Socket serviceSocket;

    public NetServerPlayer(String name, Stone stone, int port) {
        super(name, stone, port);
        this.port=port;
    }

    public int connect() {
        try {
            // The status panel must be set before connect, since it is used first.
            statusPanel.setText("Warte auf einen Mitspieler!");
            myServer=new ServerSocket(port);
            // accept blocks the calling thread until a client connects, and only this one
            // connection is taken.
            serviceSocket=myServer.accept();
            input=new BufferedReader(new InputStreamReader(serviceSocket.getInputStream()));
            output=new PrintStream(serviceSocket.getOutputStream());
            // The receiver starts only after input exists, because run reads from it straight
            // away.
            rcvThread=new Thread(this);
            rcvThread.start();
        }catch (IOException e) {System.out.println("Connect: "+e);
                    // A port in use or a failed accept leaves no connection.
                    statusPanel.setText("Es konnte keine Verbindung hergestellt werden!");
                    return 0;
        }
        return 1;
    }

    public void disconnect() {
        try {
            if (serviceSocket!=null) serviceSocket.close();
            if (myServer!=null) myServer.close();
        }catch (IOException e) {System.out.println("Disconnect: "+e);}
    }

    public Player getClone() {
        NetServerPlayer temp=new NetServerPlayer(name, s, port);
        temp.setNumberOfStones(numberOfStones);
        temp.setNumberOfInitStones(initStones);
        temp.setOpponent(getOpponent());
        return temp;
    }
}
