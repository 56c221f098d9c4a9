/*
 * Defines three shared stone constants: X (black, id 1), O (white, id 0) and None (no colour, id
 * -1). getOpponentsStone maps X to O and anything else, None included, to X.
 */
package obrira.logic;

import java.awt.Color;

public class Stone {
	
	public static Stone X = new Stone('x', 1, new Color(0,0,0));


	public static Stone O = new Stone('o', 0, new Color(255,255,255));	
	
	public static Stone None = new Stone('O', -1, null);
	
	private char sign;
	private int id;
	private Color c;
	
	public Stone(char sign, int id, Color color) {
		this.sign = sign;
		this.id = id;
		this.c = color;
	}
	
	public String getSign() {
		return new StringBuffer().append(sign).toString();
	}
	
	public Color getColor(){
		return c;
	}
	
	public Stone getOpponentsStone(){
		return this == X?O:X;
	}

	public int getId() {
		return id;
	}
}
