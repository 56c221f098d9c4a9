/*
 * Computes the board symmetries used to give symmetric positions one common key. Four basic
 * permutations are composed with each other until no new one appears, filling allPermutations.
 * getPlaygroundPermutations applies each of these to both players' BitSets. getLowestHashCode and
 * getLowestPlayground then pick the variant with the smallest perfectHashCode from Playground.
 * Database looks positions up by that smallest value, so all symmetric copies of a position find
 * the same entry.
 */
package obrira.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import obrira.logic.Playground;

/**
 * Diese statische Klasse repräsentiert die Permutationen, die bei Mühle auf einem Spielfeld möglich sind, ohne das
 * Ergebnis zu beeinflussen.
 */

public class PermutationCreator {

    /**
     * Must be initialised before allPermutations: static fields are set in textual order, and
     * usePermutation reads this array while allPermutations is being built.
     */
    private static int[][] basicPermutations = getBasicPermutations();
    public static int[][] allPermutations = allPermutations();

    private static int[][] allPermutations(){

        int[][] result = new int[16][24];

        ArrayList permutationList= new ArrayList();

        int[] identity = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
        result[0] = identity;

        permutationList.add(identity);

        // The list grows while this loop runs, so each newly found permutation is itself combined
        // with all four basic ones later. This is a breadth-first closure that ends once a full
        // pass adds nothing.
        for(int i=0; i<permutationList.size(); i++)
            for(int j=0; j<4; j++){
                int[] newPerm = usePermutation((int[]) permutationList.get(i), j);
                if(!containsArray(permutationList, newPerm)){
                    permutationList.add(newPerm);
                    // Each new permutation takes the next result row, in the same order as the
                    // list; the identity stays in row 0.
                    result[permutationList.size()-1] = newPerm;
                }
            }

        return result;
    }

    private static int[][] getBasicPermutations(){
        // Spiegelung an der horizontalen Mittelachse:
        int[] perm1= new int[]{21, 22, 23, 18, 19, 20, 15, 16, 17, 9, 10, 11, 12, 13, 14, 6, 7, 8, 3, 4, 5, 0, 1, 2};

        // Vertikale Achse in der Mitte:
        int[] perm2= new int[]{2, 1, 0, 5, 4, 3, 8, 7, 6, 14, 13, 12, 11, 10, 9, 17, 16, 15, 20, 19, 18, 23, 22, 21};

        // Spiegelung an der Diagonalen:
        int[] perm3= new int[]{23, 14, 2, 20, 13, 5, 17, 12, 8, 22, 19, 16, 7, 4, 1, 15, 11, 6, 18, 10, 3, 21, 9, 0};

        // Innerer und äußerer Ring vertauscht:
        int[] perm4= new int[]{6, 7, 8, 3, 4, 5, 0, 1, 2, 11, 10, 9, 14, 13, 12, 21, 22, 23, 18, 19, 20, 15, 16, 17};

        return new int[][]{perm1, perm2, perm3, perm4};
    }

    private static int[] usePermutation(int[] source, int numberOfBasicPermutation){
        int[] result= new int[24];
        int[] perm= basicPermutations[numberOfBasicPermutation];

        // The source entry chooses where perm[i] is written. For the identity source this gives
        // result[i] = perm[i], so the first pass yields exactly the four basic permutations.
        for(int i= 0; i<source.length; i++)
            result[source[i]]= perm[i];

        return result;
    }

    private static boolean containsArray(ArrayList v, int[] intArray){
        for(int i=0; i<v.size(); i++){
            if(Arrays.equals( (int[]) v.get(i), intArray))
                return true;
        }
        return false;
    }

    /** @param stones BitSet-Array im Playground.stones-Format */
    public static BitSet[][] getPlaygroundPermutations(BitSet[] stones){
        //bei den Players darf NICHTS verändert werden!
        BitSet[][] result= new BitSet[16][2];

        // Builds fresh BitSets for every variant, so the caller's stones array is only read.
        for(int i=0; i<16; i++){
            result[i][0]= new BitSet(24);
            result[i][1]= new BitSet(24);

            //Permutation berechnen ...
            for(int j=0; j<24; j++){
                // A stone on point j is moved to point allPermutations[i][j]; each player's set is
                // mapped on its own.
                if(stones[0].get(j)) result[i][0].set(allPermutations[i][j]);
                if(stones[1].get(j)) result[i][1].set(allPermutations[i][j]);
            }
        }
        return result;
    }

    /** @param b BitSet-Array im Playground.stones-Format */
    public static BitSet[] getLowestPlayground(BitSet[] b){
        int lowestHashcode= Integer.MAX_VALUE;
        int aktHashcode;
        int lowestPlayground= 0;

        Playground t= new Playground();
        BitSet[][] perm= getPlaygroundPermutations(b);

        for(int i= 0; i<perm.length; i++){
            t.setStonesFromBitSet(perm[i]);
            aktHashcode= t.perfectHashCode();

            // The strict comparison keeps the first index on ties, so the earliest permutation
            // with the lowest hash wins.
            if(aktHashcode<lowestHashcode){
                lowestHashcode= aktHashcode;
                lowestPlayground= i;
            }
        }

        return perm[lowestPlayground];
    }

    /**
     * Returns the same value for every symmetric copy of a position, which makes it usable as a
     * canonical database key.
     */
    public static Integer getLowestHashCode(BitSet[] b){
        int lowestHashcode= Integer.MAX_VALUE;
        Playground t= new Playground();
        BitSet[][] perm= getPlaygroundPermutations(b);

        for(int i= 0; i<perm.length; i++){
            t.setStonesFromBitSet(perm[i]);
            int aktHashcode= t.perfectHashCode();
            if(aktHashcode<lowestHashcode) lowestHashcode= aktHashcode;
        }

        return new Integer(lowestHashcode);
    }

}
