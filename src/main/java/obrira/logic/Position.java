/*
 * Holds the fixed geometry of a 24-position board as static tables that are built once when the
 * class loads. These are the neighbour lists, the two mills through each position, one bit mask
 * per mill and a value per position. The getters index directly into these tables, so callers must
 * pass ids from 0 to 23 and receive the shared arrays themselves. toString converts an id into a
 * chessboard-style field name for output.
 */
package obrira.logic;

import java.util.BitSet;

public class Position{

	/**
	 * Diese Klasse verwaltet alle während des Spiels konstanten Daten.
	 */
	
	
	//Initialisiere statische Daten:
	
	private static int[] positionValue = createStaticPositionValues();
	
	/**
	 * Each row lists the adjacent positions in ascending order and has two to four entries, so
	 * callers must use the row length rather than assume a fixed size.
	 */
	private static int[][] neighbours = createStaticNeighbours();
	
	private static int[][] muehlen = createStaticMuehlen();
	
	/**
	 * Every position is set in exactly two of these sixteen masks, matching the two pairs stored
	 * for it in muehlen.
	 */
	private static BitSet[] muehlenMask = createStaticMuehlenMask();

	//Erzeuge fuer jede Position die beiden Muehlen, in denen sie liegt. Je Obrira stehen die beiden anderen Positionen im Array.
	private static int[][] createStaticMuehlen(){
		// The second dimension is fixed at 4 because every position lies on exactly two mills of
		// three positions, and each mill contributes two partners.
		int[][] muehlen = new int[24][4];
		muehlen[0][0] = 1;
		muehlen[0][1] = 2;
		muehlen[0][2] = 9;
		muehlen[0][3] = 21;

		muehlen[1][0] = 0;
		muehlen[1][1] = 2;
		muehlen[1][2] = 4;
		muehlen[1][3] = 7;
		
		muehlen[2][0] = 1;
		muehlen[2][1] = 0;
		muehlen[2][2] = 14;
		muehlen[2][3] = 23;

		muehlen[3][0] = 4;
		muehlen[3][1] = 5;
		muehlen[3][2] = 10;
		muehlen[3][3] = 18;
		
		muehlen[4][0] = 1;
		muehlen[4][1] = 7;
		muehlen[4][2] = 3;
		muehlen[4][3] = 5;

		muehlen[5][0] = 3;
		muehlen[5][1] = 4;
		muehlen[5][2] = 13;
		muehlen[5][3] = 20;
		
		muehlen[6][0] = 7;
		muehlen[6][1] = 8;
		muehlen[6][2] = 11;
		muehlen[6][3] = 15;

		muehlen[7][0] = 4;
		muehlen[7][1] = 1;
		muehlen[7][2] = 6;
		muehlen[7][3] = 8;
		
		muehlen[8][0] = 6;
		muehlen[8][1] = 7;
		muehlen[8][2] = 12;
		muehlen[8][3] = 17;
		
		muehlen[9][0] = 0;
		muehlen[9][1] = 21;
		muehlen[9][2] = 10;
		muehlen[9][3] = 11;

		muehlen[10][0] = 9;
		muehlen[10][1] = 11;
		muehlen[10][2] = 18;
		muehlen[10][3] = 3;

		muehlen[11][0] = 9;
		muehlen[11][1] = 10;
		muehlen[11][2] = 6;
		muehlen[11][3] = 15;
		
		muehlen[12][0] = 8;
		muehlen[12][1] = 17;
		muehlen[12][2] = 13;
		muehlen[12][3] = 14;
		
		muehlen[13][0] = 14;
		muehlen[13][1] = 12;
		muehlen[13][2] = 5;
		muehlen[13][3] = 20;
		
		muehlen[14][0] = 2;
		muehlen[14][1] = 23;
		muehlen[14][2] = 13;
		muehlen[14][3] = 12;
		
		muehlen[15][0] = 16;
		muehlen[15][1] = 17;
		muehlen[15][2] = 11;
		muehlen[15][3] = 6;
		
		muehlen[16][0] = 19;
		muehlen[16][1] = 22;
		muehlen[16][2] = 15;
		muehlen[16][3] = 17;
		
		muehlen[17][0] = 16;
		muehlen[17][1] = 15;
		muehlen[17][2] = 12;
		muehlen[17][3] = 8;
		
		muehlen[18][0] = 19;
		muehlen[18][1] = 20;
		muehlen[18][2] = 10;
		muehlen[18][3] = 3;
		
		muehlen[19][0] = 22;
		muehlen[19][1] = 16;
		muehlen[19][2] = 18;
		muehlen[19][3] = 20;
		
		muehlen[20][0] = 19;
		muehlen[20][1] = 18;
		muehlen[20][2] = 13;
		muehlen[20][3] = 5;
		
		muehlen[21][0] = 9;
		muehlen[21][1] = 0;
		muehlen[21][2] = 22;
		muehlen[21][3] = 23;
		
		muehlen[22][0] = 21;
		muehlen[22][1] = 23;
		muehlen[22][2] = 19;
		muehlen[22][3] = 16;
		
		muehlen[23][0] = 22;
		muehlen[23][1] = 21;
		muehlen[23][2] = 14;
		muehlen[23][3] = 2;
		
		return muehlen;
	}
	
	/**
	 * Liefert die Partnerpositionen der beiden Muehlen, in denen eine Position liegt.
	 * @param position Position, deren Muehlen gesucht sind.
	 * @return je zwei Positionen pro Obrira
	 */
	public static int[] getMuehlen(int position) {
		// Returns the shared row itself, so writing into it alters the table for every later
		// caller. An id outside 0..23 throws ArrayIndexOutOfBoundsException.
		return muehlen[position];
	}
	
	//Erzeugung der Bitmasken aller 16 Muehlen
	private static BitSet[] createStaticMuehlenMask() {
		// The 24 passed to BitSet only sizes it. Each mask ends up with exactly three set bits;
		// for example, mask 1 holds 0, 9 and 21, the same line that rows 0, 9 and 21 of muehlen
		// describe.
		BitSet[] m = new BitSet[16];
		for (int i = 0; i < 16; i++) {
			m[i] = new BitSet(24);	
		}
		m[0].set(0);
		m[0].set(1);
		m[0].set(2);
		
		m[1].set(0);
		m[1].set(9);
		m[1].set(21);

		m[2].set(1);
		m[2].set(4);
		m[2].set(7);

		m[3].set(2);
		m[3].set(14);
		m[3].set(23);

		m[4].set(3);
		m[4].set(4);
		m[4].set(5);

		m[5].set(3);
		m[5].set(10);
		m[5].set(18);

		m[6].set(5);
		m[6].set(13);
		m[6].set(20);

		m[7].set(6);
		m[7].set(7);
		m[7].set(8);

		m[8].set(6);
		m[8].set(11);
		m[8].set(15);

		m[9].set(8);
		m[9].set(12);
		m[9].set(17);

		m[10].set(9);
		m[10].set(10);
		m[10].set(11);

		m[11].set(12);
		m[11].set(13);
		m[11].set(14);

		m[12].set(15);
		m[12].set(16);
		m[12].set(17);

		m[13].set(16);
		m[13].set(19);
		m[13].set(22);

		m[14].set(18);
		m[14].set(19);
		m[14].set(20);

		m[15].set(21);
		m[15].set(22);
		m[15].set(23);
		
		return m;
	}
	
	/**
	 * Liefert fuer jede Obrira eine Bitmaske, in der ihre drei Positionen gesetzt sind.
	 * @return Bitmasken der Muehlen
	 */
	public static BitSet[] getMuehlenMask(){
		// Hands out the internal array rather than a copy, so a change to any mask is seen by
		// every later caller.
		return muehlenMask;
	}

	//Erzeugung der Nachbarschaftszeichnungen der einzelnen Position
	private static int[][] createStaticNeighbours() {
		// Jagged array whose rows have length 2, 3 or 4 depending on how many lines meet at the
		// position. Position 0 has 2 neighbours, while position 4 has 4.
		int[][] n = new int[24][];
		n[0] = new int[2];
		n[0][0]=1;
		n[0][1]=9;
		
		n[1] = new int[3];
		n[1][0]=0;
		n[1][1]=2;
		n[1][2]=4;
		
		n[2] = new int[2];
		n[2][0]=1;
		n[2][1]=14;
		
		n[3] = new int[2];
		n[3][0]=4;
		n[3][1]=10;
		
		n[4] = new int[4];
		n[4][0]=1;
		n[4][1]=3;
		n[4][2]=5;
		n[4][3]=7;
		
		n[5] = new int[2];
		n[5][0]=4;
		n[5][1]=13;
		
		n[6] = new int[2];
		n[6][0]=7;
		n[6][1]=11;
		
		n[7] = new int[3];
		n[7][0]=4;
		n[7][1]=6;
		n[7][2]=8;
		
		n[8] = new int[2];
		n[8][0]=7;
		n[8][1]=12;
		
		n[9] = new int[3];
		n[9][0]=0;
		n[9][1]=10;
		n[9][2]=21;
		
		n[10] = new int[4];
		n[10][0]=3;
		n[10][1]=9;
		n[10][2]=11;
		n[10][3]=18;
		
		n[11] = new int[3];
		n[11][0]=6;
		n[11][1]=10;
		n[11][2]=15;
		
		n[12] = new int[3];
		n[12][0]=8;
		n[12][1]=13;
		n[12][2]=17;
		
		n[13] = new int[4];
		n[13][0]=5;
		n[13][1]=12;
		n[13][2]=14;
		n[13][3]=20;
		
		n[14] = new int[3];
		n[14][0]=2;
		n[14][1]=13;
		n[14][2]=23;
		
		n[15] = new int[2];
		n[15][0]=11;
		n[15][1]=16;
		
		n[16] = new int[3];
		n[16][0]=15;
		n[16][1]=17;
		n[16][2]=19;
		
		n[17] = new int[2];
		n[17][0]=12;
		n[17][1]=16;
		
		n[18] = new int[2];
		n[18][0]=10;
		n[18][1]=19;
		
		n[19] = new int[4];
		n[19][0]=16;
		n[19][1]=18;
		n[19][2]=20;
		n[19][3]=22;
		
		n[20] = new int[2];
		n[20][0]=13;
		n[20][1]=19;
		
		n[21] = new int[2];
		n[21][0]=9;
		n[21][1]=22;
		
		n[22] = new int[3];
		n[22][0]=19;
		n[22][1]=21;
		n[22][2]=23;
		
		n[23] = new int[2];
		n[23][0]=14;
		n[23][1]=22;
	
		return n;
	}
	
	/**
	 * Liefert die Positionen aller Nachbarn einer Position.
	 * @param id Position, deren Nachbarn gesucht sind.
	 * @return Positionen der Nachbarn
	 */
	public static int[] getNeighbours(int id){
		// Like getMuehlen, this returns the shared row and throws for an id outside 0..23.
		return neighbours[id];
	}
	
	//Erzeuge einen Eintrag in einem Vektor für die einzelnen Positionen. 
	private static int[] createStaticPositionValues(){
		// Each value equals the length of that position's neighbour row: positions 4, 10, 13 and
		// 19 get 4, positions such as 1, 7 and 9 get 3, and the rest get 2. k walks from 0 to 23,
		// so the entry order matches the ids.
		int k;
		int[] pos = new int[24];
		k=0;
		pos[k]=2;
		k++;
		pos[k]=3;
		k++;
		pos[k]=2;
		k++;
		pos[k]=2;
		k++;
		pos[k]=4;
		k++;
		pos[k]=2;
		k++;
		pos[k]=2;
		k++;
		pos[k]=3;
		k++;
		
		pos[k]=2;
		k++;
		pos[k]=3;
		k++;
		pos[k]=4;
		k++;
		pos[k]=3;
		k++;
		pos[k]=3;
		k++;
		pos[k]=4;
		k++;
		pos[k]=3;
		k++;
		
		pos[k]=2;
		k++;
		pos[k]=3;
		k++;
		pos[k]=2;
		k++;
		
		pos[k]=2;
		k++;
		pos[k]=4;
		k++;
		pos[k]=2;
		k++;
		pos[k]=2;
		k++;
		pos[k]=3;
		k++;
		pos[k]=2;
		k++;
		
		return pos;
	}
	
	/**
	 * Liefert einen Wert für die entsprechende Position
	 * @param id Die Position
	 * @return Wert der Position
	 */
	public static int getValue(int id) {
		// Because the value equals the neighbour count, it always lies between 2 and 4. SetAction
		// uses it as the worth of placing a stone on that field.
		return positionValue[id];
	}
	
	/**
	 * Gibt den Namen der Position im Schachbrett zurück
	 * @param id der Feldindex
	 * @return Feldname im Schachbrettstil
	 */
	public static String toString(int id) {
		// Maps ids onto columns a to g and rows 1 to 7 of a 7x7 grid; for example, id 10 gives
		// "b4". Any id outside 0..23, including negatives, yields null rather than an exception.
		if (id==0)
			return "a1";
		else if (id==1)
			return "d1";
		else if (id==2)
			return "g1";
		else if (id==3)
			return "b2";
		else if (id==4)
			return "d2";
		else if (id==5)
			return "f2";
		else if (id==6)
			return "c3";
		else if (id==7)
			return "d3";
		else if (id==8)
			return "e3";
		else if (id==9)
			return "a4";
		else if (id==10)
			return "b4";
		else if (id==11)
			return "c4";
		else if (id==12)
			return "e4";
		else if (id==13)
			return "f4";
		else if (id==14)
			return "g4";
		else if (id==15)
			return "c5";
		else if (id==16)
			return "d5";
		else if (id==17)
			return "e5";
		else if (id==18)
			return "b6";
		else if (id==19)
			return "d6";
		else if (id==20)
			return "f6";
		else if (id==21)
			return "a7";
		else if (id==22)
			return "d7";
		else if (id==23)
			return "g7";
		else
			return null;
	}

}
