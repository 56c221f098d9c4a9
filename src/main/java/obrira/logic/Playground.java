package obrira.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;

import obrira.player.Player;

/**
 * This class specifies a Mill-Playground
 */

public class Playground
{
    
    /**
     * Index 0 holds O stones and index 1 holds X stones, over points 0..23. A point must be set in
     * at most one of them; setStone does not clear the other colour.
     */
    BitSet[] stones=new BitSet[]{new BitSet(24),new BitSet(24)};
    /**
     * Action history. getClone and equals ignore it.
     */
    ArrayList actions;

    
    //Zobrist stuff, shared by all playgrounds so that equal playgrounds hash equally
    static int[][] zobristTable = generateZobristKeyTable();
    
    public Playground(){
        actions = new ArrayList();
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(Action action){
        // Overloads are chosen at compile time, so an Action-typed reference is cast here to reach
        // the specific overload. Unknown types return false.
        if( action instanceof SetAction){
            return this.executeProofed((SetAction)action);
        } else if( action instanceof UndoSetAction){
            return this.executeProofed((UndoSetAction)action);
        } else if( action instanceof DeleteAction){
            return this.executeProofed((DeleteAction)action);
        } else if( action instanceof UndoDeleteAction){
            return this.executeProofed((UndoDeleteAction)action);
        } else if( action instanceof MoveAction){
            return this.executeProofed((MoveAction)action);
        } else {
            return false;
        }
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(SetAction action){
        // Unchecked: the caller must know the point is free. The stone moves from the player's
        // initial supply onto the board.
        this.setStone(action.getStone(),action.getDestination());
        action.getPlayer().incrementStones();
        action.getPlayer().decrementInitStones();
        return true;
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(UndoSetAction action){
        // Exact reverse of a set: the point is cleared and the stone goes back to the initial
        // supply.
        this.removeStone(action.getDestination());
        action.getPlayer().decrementStones();
        action.getPlayer().incrementInitStones();
        return true;
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(DeleteAction action){
        
        // The action's player is the owner of the removed stone, so that player's count drops.
        this.removeStone(action.getDestination());   //+ Bit entfernen
        action.getPlayer().decrementStones();        //+ Anzahl Steinchen des Spieler
        
        return true;
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(UndoDeleteAction action){
        // action.getStone() gives the removed stone's colour, because the action carries its
        // owner.
        this.setStone(action.getStone(),action.getDestination());      //-Bit welches entfernt wurde hinzufügen
        action.getPlayer().incrementStones();                          //-Anzahl Steinchen des Spielers welcher entfernt wurde
        return true;        
    }
    
    /***
     * Führt unüberprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean executeProofed(MoveAction action){
        // Remove before set, so a move with source equal to destination keeps the stone. Moves
        // change no counters.
        this.removeStone(action.getSource());     //- Ursprung vom Stein
        this.setStone(action.getStone(),action.getDestination());  //+ Zielposition vom Stein
        return true;
    }
    
    /**
     * Führt überprüft Action ausserhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(Action action){        
        // Checked variant of the dispatch above. Unknown types return false.
        if( action instanceof SetAction){
            return this.execute((SetAction)action);
        } else if( action instanceof UndoSetAction){
            return this.execute((UndoSetAction)action);
        } else if( action instanceof DeleteAction){
            return this.execute((DeleteAction)action);
        } else if( action instanceof UndoDeleteAction){
            return this.execute((UndoDeleteAction)action);
        } else if( action instanceof MoveAction){
            return this.execute((MoveAction)action);
        } else {
            return false;
        }        
    }
    
    /***
     * Führt überprüft Action innerhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(SetAction action){
        if( !this.isLegal(action))
            return false;
        
        return this.executeProofed(action);
    }
    
    /***
     * Führt überprüft Action innerhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(UndoSetAction action){
        // Undos are not checked and trust the action they reverse.
        return this.executeProofed(action);
    }
    
    /***
     * Führt überprüft Action innerhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(DeleteAction action){
        if( !this.isLegal(action))
            return false;
        return this.executeProofed(action);
    }
    
    /***
     * Führt überprüft Action innerhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(UndoDeleteAction action){
        return this.executeProofed(action);
    }
    
    /***
     * Führt überprüft Action innerhalb des Playground aus.
     * @param action
     * @return
     */
    public boolean execute(MoveAction action){
        if( !this.isLegal(action))
            return false;
        return this.executeProofed(action);
    }
    
    
    /***
     * Prüft ob Setaction legal ist
     * @param action
     * @return
     */
    private boolean isLegal(SetAction action){
        // Relies on equals against freshly generated actions. MoveAction.equals compares players
        // by identity, so the action must carry the same Player instance.
        ArrayList possibleActions = this.getPlayersActions(action.getPlayer());
        return possibleActions.contains(action);
    }
    
    /***
     * Prüft ob Deleteaction legal ist
     * @param action
     * @return
     */
    private boolean isLegal(DeleteAction action){
        // Legal only on a stone of the action player's colour that is not in a mill. If every such
        // stone sits in a mill, no delete is legal.
        int positionToDelete = action.getDestination();
        ArrayList free = this.getPlayersFreeStones(action.getStone());
        int freeSize = free.size();
        for ( int i = 0 ; i < freeSize ; i++ ){
           int actualPosition = ((Integer)free.get(i)).intValue();
           if (positionToDelete == actualPosition){
                return true;
            }
        }
        return false;
    }
    
    /***
     * Prüft ob Moveaction legal ist
     * @param action
     * @return
     */
    private boolean isLegal(MoveAction action){
        ArrayList possibleActions = this.getPlayersActions(action.getPlayer());
        return possibleActions.contains(action);
    }
    /**Setzt das Bit s auf die Position p*/
    private void setStone(Stone s,int position){
        stones[s.getId()].set(position);
    }
    
    /**Löscht das Bit p*/
    private void removeStone(int p){
        // Clears both colours, so callers need not know which stone is there.
        stones[0].clear(p);
        stones[1].clear(p);
    }
    
    /**
     * This methode returns the typ of stone wich
     * is on the postion you submit 
     * @param p the position you are interested in
     * @return the type of stone wich is on the position
     */
    public Stone getStone(int p){
        // O is checked first. Under the one-colour-per-point rule the order makes no difference.
        if ( stones[0].get(p))
            return Stone.O;
        if ( stones[1].get(p))
            return Stone.X;
        return Stone.None;
    }
    
    /**Prüfen ob die Position p frei ist.*/
    public boolean isFree(int position){
        return !(stones[0].get(position)||stones[1].get(position));
    }
    
    /***
     * Liefert eine Liste der Positionen der eigenen/Gegnerischen Steine des Spielers
     * zurück.
     * @param stone stone
     * @return Arraylist mit Integern
     */
    public ArrayList getPlayersStones(Stone stone){
        ArrayList list = new ArrayList();
        //Alle Bits durch-iterieren welche gesetzt sind
        for(int i = stones[stone.getId()].nextSetBit(0);
                i>=0;
                i = stones[stone.getId()].nextSetBit(i+1))
            list.add(new Integer(i));
        return list;
    }    
    
    /**Freie Positionen finden*/
    public ArrayList getFreePositions(){
        ArrayList list = new ArrayList();
        BitSet temp=this.getFreePositionBitSet();        
        for(int i = temp.nextSetBit(0);
                i>=0;
                i = temp.nextSetBit(i+1)){
            list.add(new Integer(i));
        }
        return list;
    }
    
    public BitSet getFreePositionBitSet(){
        //Or vom O + X und dann negiert
        BitSet temp=(BitSet)stones[0].clone();
        temp.or(stones[1]);
        temp.flip(0,24);
        return temp;
    }
    
    /***
     * Liefert eine Liste von eigenen Steinen zurück, welche keine Mühle schliessen
     * @param s
     * @return
     */
    public ArrayList getPlayersFreeStones(Stone s){
        ArrayList list = new ArrayList();
        //Alle Steine von dem Spieler welche auf der Stone-BitSet-Liste stehen
        for(int i = stones[s.getId()].nextSetBit(0);
                i>=0;
                i = stones[s.getId()].nextSetBit(i+1)){
            // isObrira checks the two lines through i for two more stones of colour s, which means
            // the stone at i is part of a mill.
            if(!this.isObrira(i,s))
                list.add(new Integer(i));
        }
        return list;
    }
    
    /***
     * Prüft ob der Spieler s irgendeinen Freien Stein hat.
     * @param s
     * @return
     */
    public boolean hasFreeStones(Stone s){
        //Alle Steine von dem Spieler welche auf der Stone-BitSet-Liste stehen
        for(int i = stones[s.getId()].nextSetBit(0);
                i>=0;
                i = stones[s.getId()].nextSetBit(i+1)){
            if(!this.isObrira(i,s))
                return true;
        }
        return false;
    }
    
   
    public boolean hasActions(Player player){
    	// Setting or jumping returns true without looking at the board. Otherwise a single free
    	// neighbour of any own stone is enough.
    	if ( !player.canSet() && !player.canJump())
    	{
	     	//Gehe alle Steine von dem Spieler durch
    		for(int source = stones[player.getStone().getId()].nextSetBit(0);
    			source>=0;
	            source = stones[player.getStone().getId()].nextSetBit(source+1))
    		{	
    			int[] destination = Position.getNeighbours(source);    			
                // getValue(source) serves as the number of valid entries in the neighbour array.
                for(int j=0;j<Position.getValue(source);j++){                	
                	if(this.isFree(destination[j]))
                    	return true;                    
                }
	       }
        }
    	else
    	{
    		//einfacher test ob setzen oder jumpen möglich, dann geht immer
    		return true;
    	}
    	return false;
    }
    
    /***
     * Liefert eine ArrayList mit legalen Aktionen zurück.
     * @return Arraylist mit Moves von type: MoveAction und SetAction
     */
    public ArrayList getPlayersActions(Player player){        
        // The modes are exclusive and tried in order: set wins over jump, and jump wins over
        // adjacent moves.
        ArrayList list = new ArrayList();
        //Erstsetzen - Gib eine Liste mit allen freien Plätzen zurück
        if ( player.canSet()){
            //Setze alle Steine - haben die beide Spieler
            BitSet temp = (BitSet)stones[0].clone();
            temp.or(stones[1]);
            //Setzte Position auf 1 welches einen Set des Steins entspricht
            temp.flip(0,24);
            //Alle freien Bits durch-iterieren
            for(int i = temp.nextSetBit(0);
                i>=0;
                i = temp.nextSetBit(i+1)){
                // Actions come from the player, so they match that player in the equals checks of
                // isLegal.
                SetAction action = player.getSetAction(i);            
                list.add(action);
            }       
            return list;        
        //fliegen wenn nur noch 3 Steine vorhanden sind
        } else if (player.canJump()){
            BitSet freeStones=(BitSet)stones[0].clone();
            freeStones.or(stones[1]);
            freeStones.flip(0,24);
            //Alle Spielersteine nehmen
            for(int source = stones[player.getStone().getId()].nextSetBit(0);
                source>=0;
                source = stones[player.getStone().getId()].nextSetBit(source+1)){
                // Every own stone times every free point. With 3 stones and 15 free points this
                // gives 45 actions.
                for(int destination = freeStones.nextSetBit(0);
                	destination>=0;
                	destination = freeStones.nextSetBit(destination+1)){
                	MoveAction action = player.getMoveAction(destination,source);
                	list.add(action);
                }
            }            
            return list;
        //normale Züge
        } else {
            //Alle belegten Positionen
            BitSet usedPositions=(BitSet)stones[0].clone();
            usedPositions.or(stones[1]);            
            //Gehe alle Steine von dem Spieler durch
            for(int source = stones[player.getStone().getId()].nextSetBit(0);
                source>=0;
                source = stones[player.getStone().getId()].nextSetBit(source+1)){
                //Nimm Nachbarfelder von der Position
                int[] destination=Position.getNeighbours(source);
                for(int j=0;j<Position.getValue(source);j++){
                    //Wenn Zielfelder frei, Zug generieren
                    if(!usedPositions.get(destination[j])){
                        list.add(player.getMoveAction(destination[j],source));
                    }
                }
            }
            return list;
        }        
    }


    /**
     * Returns the number of allowed move moves for a player
     * @param player
     * @return number of moves
     */
    public int getNumberOfPlayersMoveActions(Player player){
        // Counts adjacent moves only and ignores set and jump. A free point next to two own stones
        // is counted twice.
        int counter = 0;
        // I grab all the player's Stones
        for(int source = stones[player.getStone().getId()].nextSetBit(0);
            source>=0;
            source = stones[player.getStone().getId()].nextSetBit(source+1)){
            //is there a free Neigbour?
            int[] sourceNeighbours = Position.getNeighbours(source);
            int valueCount = Position.getValue(source);
            for(int j=0;j<valueCount;j++){
                if(this.isFree(sourceNeighbours[j])){
                    counter++;
                }
            }
        }
        return counter;
    }

    
    public boolean isObrira(Action action)
    {
    	// A delete never closes a mill. Only the other two points of each line through the
    	// destination are inspected, never the destination itself.
    	if ( action instanceof DeleteAction)
    		return false;
    	else
    		return this.isObrira(action.getDestination(),action.getStone());    
    }
        
    /***
     * Prüft ob der Spieler durch den Setzen dieses Steins eine Mühle schliesst
     * @param p Position
     * @param s Stone
     * @return Mühle geschlossen true/false
     */
    private boolean isObrira(int p, Stone s)      {
        //L1 belegt, L2 belegt
        if(this.getStone(Position.getMuehlen(p)[0]) == s &&
           this.getStone(Position.getMuehlen(p)[1]) == s) {
            // getMuehlen(p) holds the partner points of both lines through p: [0],[1] for one line
            // and [2],[3] for the other.
            return true;
        }
        //L3 belegt, L4 belegt
        if(this.getStone(Position.getMuehlen(p)[2]) == s &&
           this.getStone(Position.getMuehlen(p)[3]) == s) {
            return true;
        }
        //keine Mühle
        return false;
    }
        
        
    public Playground getClone(){
        // Only the stones are copied. The copy starts with an empty action history.
        Playground copy = new Playground();
        copy.stones = new BitSet[]{(BitSet)stones[0].clone(),(BitSet)stones[1].clone()};
        return copy;
    }
    
    public String toString() {
        String out = "";
        for (int x = 0 ; x<24 ; x++){
            if (this.isFree(x)){
                out +=".";
            } else {
                out += getStone(x).getSign();
            }
            // Points are numbered row by row from the top left: 0-2, 3-5, 6-8, 9-14 with a gap
            // after 11, 15-17, 18-20, 21-23.
            if ((x == 0) || (x == 1) || (x == 21) || (x == 22)){
                out += "-----";
            } else if ((x == 3) || (x == 4) || (x == 18) || (x == 19)){
                out += "---";
            } else if ((x == 6) || (x == 7)  || (x == 9) ||
                       (x == 10)|| (x == 12) || (x == 13) ||
                       (x == 15)|| (x == 16)){
               out +="-";
            } else if ((x == 2)){
               out +="\n| ";
            } else if ((x == 5)){
               out +=" |\n| | ";
            } else if ((x == 8)){
               out +=" | |\n";
            } else if ((x == 14)){
               out +="\n| | ";
            } else if ((x == 17)){
               out +=" | |\n| ";
            } else if ((x == 11)){
               out +="   ";
            } else if ((x == 20)){
                out +=" |\n";
            }
        }
        out += "\n";
        return out;
    }
    
    public String tertiaerString(){
       String out = "";
       for (int x = 0 ; x<24 ; x++){
           // O becomes 1 and X becomes 2, one digit per point 0..23.
           out += this.getStone(x).getId() +1;
       }
       return out;
    }
    
    public String inversTertiaerString(){
       String out = "";
       for (int x = 0 ; x<24 ; x++){

           // Colour digits are swapped compared to tertiaerString: O is 2, X is 1, an empty point
           // is 0.
           if(this.getStone(x)==Stone.None){out += "0";}
           if(this.getStone(x)==Stone.O){out += "2";}
           if(this.getStone(x)==Stone.X){out += "1";}
       }
       return out;
    }
    
    /***
     * Referenz auf die Actions im Playground anfügen (Action muss vorher überprüft sein)
     * @param action
     */
    public void appendAction(Action action){
        // Not checked. The action must already have been validated.
        actions.add(action);
    }
    
    /***
     * Referenz auf die Actions im Playground
     * @return ArrayList mit Actions
     */
    public ArrayList getActions(){
        // Returns the live list; changes made by callers affect this playground.
        return actions;
    }
    
    /***
     * Zählt Anzahl der Mühlen vom Player und Anzahl der offenen Mühlen. Eine Mühle
     * gilt als offen wenn eine Freie Stelle auf einer Linie ist oder der Stein der Mühle
     * verschoben werden kann, springen oder eine Threetoken auf dem Spielfeld ist.
     * 
     * @param p   Spieler
     * @return    Array von Integer: erster Eintrag Anzahl Mühlen, zweiter Eintrag Anzahl offene Mühlen
     */
    public int[] countMuehlen(Player p)
    {
    	int countMuehlen = 0;
    	int countOpenMuehlen = 0;
    	BitSet playersStones = stones[p.getStone().getId()];
    	BitSet freeStones = this.getFreePositionBitSet();
    	    	
    	int i,j,k,cardinality;
    	
    	BitSet muehlen[] = Position.getMuehlenMask();
    	BitSet tempM1 = new BitSet(24);
    	BitSet tempM2 = new BitSet(24);
    	
    	int muehlenLength = muehlen.length; 
    	for (i = 0; i<muehlenLength;i++)
    	{
        	// or() accumulates, so skipping the clear would mix the previous line into this one.
        	tempM1.clear(); // loeschen hier wichtig
        	tempM1.or(muehlen[i]);
        	tempM1.and(playersStones);
        	cardinality = tempM1.cardinality();
    		// Three own stones make a closed mill. Two make a line that is open if its third point
    		// is free and can be filled.
    		if ( cardinality == 3) // Mühle !
    		{
    			countMuehlen++;
    		}
    		else if ( cardinality == 2) // Mögliche Mühle	
    		{
		    	// Jetzt einen fehlenden Stein suchen
				for(j = muehlen[i].nextSetBit(0);j>=0;j = muehlen[i].nextSetBit(j+1))
				{
					// und prüfen ob er frei ist
					if ( freeStones.get(j))
					{
						// Stein wenn frei schon gefunden und jetzt Zusatzprüfungen, hat der Spieler noch steine übrig
						// dann kann der frei werdende Stein besetzt werden
						if ( p.canSet() || p.canJump() )
						{
							// Setting or jumping can always reach the free point.
							countOpenMuehlen++;
							break;
						}
						else
						{
							//überprüfe ob der Spieler den Stein verschieben kann
							tempM2.clear();
							tempM2.or(playersStones);
							// Stones of this line are excluded, because moving one of them into
							// the gap would not close it.
							tempM2.andNot(tempM1);
							
							int neighbours[] = Position.getNeighbours(j);
							for ( k = 0; k<neighbours.length;k++)
							{
								if ( tempM2.get(neighbours[k]) )
								{
									countOpenMuehlen++;
									// Only the third point of the line can be free, so each line
									// is counted at most once.
									break;
								}
							}
						}
					}	
				}
		     }
    	}
    	int[] result = {countMuehlen,countOpenMuehlen};
		return result;
	}
    
    /***
     * Errechnet den Positionswert der Steine  des Spielers.
     * @param s  Stein 
     * @return Wert 
     */
    public int getSituationValue (Stone s)
    {
        // Sum of the point values of all stones of colour s.
        int value = 0;
        for(int i = stones[s.getId()].nextSetBit(0);
                i>=0;
                i = stones[s.getId()].nextSetBit(i+1)){
            value += Position.getValue(i);
        }
        return value;
    }
    
    /***
     * Prüft ob zwei Playgrounds gleich sind
     */
    public boolean equals(Object o){
    	if ( !(o instanceof Playground))
    		return false;
    	Playground p = (Playground)o;
    	// Compares both colour bitsets element by element and ignores the action history. Equal
    	// boards give equal hashCode.
    	return Arrays.equals(stones,p.stones);
    }
    
    /**
     * After Zobrist
     */
    public int hashCode(){
    	// XOR of one random key per occupied point and colour. The value depends only on the
    	// stones, matching equals.
    	int key=0;   		
    	for(int i = stones[0].nextSetBit(0);i>=0;i = stones[0].nextSetBit(i+1))
    	{
    		// if stone is on the field put in the field and the value of it
    		key ^= zobristTable[0][i];
    	}
    	for(int i = stones[1].nextSetBit(0);i>=0;i = stones[1].nextSetBit(i+1))
    	{
    		// if stone is on the field put in the field and the value of it
    		key ^= zobristTable[1][i];
    	}
    	return key;
    }
    
    /***
     * Setze die Zobristtable
     */
    private static int[][] generateZobristKeyTable()
    {
    	// Unseeded, so hash values change from run to run and must not be stored.
    	Random r = new Random();
    	int[][] table = new int[2][24];
    	for( int j=0;j<2;j++){
    		for(int i=0;i<24;i++)
    		{
    			table[j][i] = r.nextInt();
    		}
    	}
    	return table;
    }
    
    /***
     * Liefert ein min-max-Perfekt-HashCode zurück. Die Integerzahl wird nur benutzt.
     * Die ersten 24 Bits repräsentieren die belegten Positionen, die folgenden Bits
     * die Farbe der gesetzten Steine (Stein O  = 0 oder Stein X = 1).
     * Geht leider nur bis 8 Steine, dann ist der Inthashcode voll belegt. 
     */
    public int perfectHashCode(){
        //Value des Hashcodes
        int key=0;
        //Position der gesetzten Steine
        BitSet setBits = new BitSet(32);
        // Bits 0-23 mark occupied points. Bits from 24 on give the colour of each stone in
        // ascending point order, with 1 for X. With an O at 0 and an X at 5, bits 0, 5 and 25 are
        // set.
        setBits.or(stones[0]);
        setBits.or(stones[1]);
        //Belegung der Steine
        //Getrenntes setzen der Steine die vom Spieler besetzt wurden
        int setBitsCounter = 24;
        for(int i=setBits.nextSetBit(0);i>=0;i=setBits.nextSetBit(i+1)){
            //den Bitwert in die Liste bei einer ausreichend grossen Offset eintragen
            if(stones[1].get(i))
                setBits.set(setBitsCounter);
            //Zähler erhöhen
            setBitsCounter++;
        }
        //Perfekter Hashcode erzeugen
        for(int i=0;i<=31;i++){
            // Bit i of setBits becomes bit 31-i of the key, so colour bits past 31 are dropped.
            // That limits the key to 8 stones.
            key<<=1;
            if(setBits.get(i)){
                key++;
            }
        }
        return key;       
    }
    
    public void setStonesFromBitSet(BitSet[] bitset){
        // The array is adopted, not copied; later changes through the caller's array reach this
        // board.
        this.stones=bitset;
    }
    
    /***
     * Liefert die Referenz auf die BitSets.
     * @return BitSet[Spieler O,Spieler X]
     */
    public BitSet[] getStones(){
        // Live reference: changing it changes the board without any counter updates.
        return this.stones;
    }
    
}
