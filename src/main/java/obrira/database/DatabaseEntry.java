package obrira.database;

/**
 * Diese Klasse repräsentiert einen Eintrag in der Datenbank, der die Information speichert, ob eine Endspiel-
 * Stellung gewonnen oder verloren ist und in wie vielen Zügen dies erreicht werden kann. Hinter dem Key
 * steht dabei ein Index für ein bestimmtes Playground.stone-Double-Array.
 */
public class DatabaseEntry {

    private int key;
    private byte depth;

    public DatabaseEntry(int key, byte depth){
        this.key = key;
        this.depth = depth;
    }

    public DatabaseEntry(int key){
        this.key = key;
    }

    public int getKey(){
        return key;
    }

    public byte getDepth(){
        return depth;
    }

    /**
     * Compares keys only, so a key-only probe finds the stored entry and its depth through
     * indexOf. A non-entry argument throws ClassCastException.
     */
    public boolean equals(Object o){
        if (key == ((DatabaseEntry)o).getKey()) return true;
        else return false;
    }
}
