/*
 * Holds a search value with the depth it was computed at and a type: exact, an upper bound
 * (HE_ALPHA) or a lower bound (HE_BETA).
 */
package obrira.thinking;

public class HashEntry {
	private double value;
	private byte type;
	private int depth;
	
	public static byte HE_EXACT = 0;
	public static byte HE_ALPHA = 1;
	public static byte HE_BETA = 2;
	
	public HashEntry(double value, byte type, int depth) {
		this.value = value;
		this.type = type;
		this.depth = depth;
	}
	
	public double getValue() { return value; }
	public int getDepth() { return depth; }
	public byte getType() { return type; }
}
