package obrira.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;

import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.Player;

/**
 * Klasse zur Repräsentation der Endspiel-Datenbanken. Weiß ist bei allen
 * Darstellungen der Spieler am Zug.
 */
public class Database {

    /* Singleton: */
    private static Database database = new Database(); // dadurch Instanz direkt erzeugen

    // binäre Datenbanken:
    private ArrayList[][] winVector;
    private ArrayList[][] lossVector;

    private boolean ready = false;

    public void load(){
        // Only indices 3 to 5 are filled, giving six stone-count pairs; every other cell stays
        // null.
        winVector = new ArrayList[6][6];
        lossVector = new ArrayList[6][6];

        try{
            winVector[3][3] = buildListFromFile("Database/win3-3.dat");
            winVector[3][4] = buildListFromFile("Database/win3-4.dat");
            winVector[3][5] = buildListFromFile("Database/win3-5.dat");
            winVector[4][3] = buildListFromFile("Database/win4-3.dat");
            winVector[4][4] = buildListFromFile("Database/win4-4.dat");
            winVector[5][3] = buildListFromFile("Database/win5-3.dat");

            lossVector[3][3] = buildListFromFile("Database/loss3-3.dat");
            lossVector[3][4] = buildListFromFile("Database/loss3-4.dat");
            // No file is read for these two pairs; empty lists make lookups miss instead of
            // throwing.
            lossVector[3][5] = new ArrayList();
            lossVector[4][3] = new ArrayList();
            lossVector[4][4] = buildListFromFile("Database/loss4-4.dat");
            lossVector[5][3] = buildListFromFile("Database/loss5-3.dat");

            // Reached only if every file was read. On an IOException ready stays false and the
            // tables may be partly filled.
            ready = true;
        } catch (IOException e){
            System.out.println("Fehler beim Lesen der Endspiel-Datenbank!");
        }
    }

    /**
     * Drops both tables; getValue afterwards throws NullPointerException and isReady is false.
     */
    public void reset(){
        winVector = null;
        lossVector = null;
        ready = false;
    }

    /**
     * Single shared instance; load must run before getValue.
     */
    public static Database getDatabase(){
        return database;
    }

    private ArrayList buildListFromFile(String filename) throws IOException {
        ArrayList vec = new ArrayList();
        // Read bytes from file and save them to an ArrayList of DatabaseEntry-Objects:
        FileInputStream fis = new FileInputStream(filename);
        byte[] buf = new byte[(int) new File(filename).length()];
        byte[] nextEntry = new byte[4];
        fis.read(buf);
        fis.close();

        int endPosition = buf.length;
        // Each record is 5 bytes: a big-endian 4-byte key, then the depth byte. A length that is
        // not a multiple of 5 makes arraycopy throw on the last partial record.
        for(int position = 0; position < endPosition; position += 5){
            System.arraycopy(buf, position, nextEntry, 0, 4);
            vec.add(new DatabaseEntry( bytes2Int(nextEntry), buf[position + 4] ));
        }
        return vec;
    }

    /**
     * Liefert für Player player den Bewertungswert der übergebenen Stellung.
     * @param pg ein {@link obrira.logic.Playground}-Objekt
     * @param player ein {@link obrira.player.Player}-Objekt
     * @throws NullPointerException falls Datenbank nicht geladen ist
     */
    public double getValue(Playground pg, Player player) throws NullPointerException {
        int aktPlayerStones = player.getNumberOfStones();
        int oppPlayerStones = player.getOpponent().getNumberOfStones();
        DatabaseEntry de;
        int de_index;

        if(player.getStone() == Stone.O){ //aktueller Spieler ist weiß
            // suche in der "win"-Datenbank:
            de = new DatabaseEntry(getLowestHashcode(pg));

            // Both tables are stored with White to move, so for White the board is looked up as
            // is. Win tables are indexed by the mover's stone count first. Pairs outside the six
            // loaded ones hit a null list and throw NullPointerException. indexOf scans linearly.
            de_index = winVector[aktPlayerStones][oppPlayerStones].indexOf(de);
            // Depth 3 gives 1 - 3e-10 = 0.9999999997 and depth 5 gives 0.9999999995, so quicker
            // wins score higher.
            if(de_index >= 0)
                // es muss nur noch auf die "richtige Stelle" verschoben werden, damit die schnellere Gewinnstellung
                // (geringere Depth) als wertvoller eingestuft wird.
                return 1 - ((DatabaseEntry) winVector[aktPlayerStones][oppPlayerStones].get(de_index)).getDepth() * 1e-10;

            // The loss table is probed with colours swapped and the opponent's count first. It is
            // reached only when no win entry matched.
            de = new DatabaseEntry(getInverseLowestHashcode(pg));
            de_index = lossVector[oppPlayerStones][aktPlayerStones].indexOf(de);

            // Depth 5 gives -0.9999999995, so longer losses score above shorter ones.
            if(de_index >= 0)
                return -1 + ((DatabaseEntry) lossVector[oppPlayerStones][aktPlayerStones].get(de_index)).getDepth() * 1e-10;
        }
        else{ // aktueller Spieler ist schwarz
            //suche in der "win"-Datenbank:
            de = new DatabaseEntry(getInverseLowestHashcode(pg));

            // With Black to move, swapping colours puts the mover in White's role before the same
            // two lookups.
            de_index = winVector[aktPlayerStones][oppPlayerStones].indexOf(de);
            if(de_index >= 0)
                return 1 - ((DatabaseEntry) winVector[aktPlayerStones][oppPlayerStones].get(de_index)).getDepth() * 1e-10;

            de = new DatabaseEntry(getLowestHashcode(pg));
            de_index = lossVector[oppPlayerStones][aktPlayerStones].indexOf(de);

            if(de_index >= 0)
                return -1 +((DatabaseEntry) lossVector[oppPlayerStones][aktPlayerStones].get(de_index)).getDepth() * 1e-10;
        }

        // Positions found in neither table score 0.
        return 0;
    }

    private int getLowestHashcode(Playground pg){
        // Minimum over all 16 board symmetries, so symmetric positions share one key.
        return PermutationCreator.getLowestHashCode(pg.getStones());
    }

    private int getInverseLowestHashcode(Playground pg){
        BitSet[] bs= pg.getStones();
        BitSet[] inverseBS= new BitSet[2];
        // The two sets are swapped, not copied; the symmetry code only reads them.
        inverseBS[0] = bs[1];
        inverseBS[1] = bs[0];
        return PermutationCreator.getLowestHashCode(inverseBS);
    }

    // 4 Bytes (big endian) zu einem int zusammensetzen
    private int bytes2Int(byte[] bytes){
        // Masking with 0xFF stops sign extension: bytes 00 00 01 80 give 384, not a negative
        // number.
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }

    public boolean isReady(){
        return ready;
    }
}
