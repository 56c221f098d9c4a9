package mln;

/**
 * beschreibt die lineare Abbildung einer Zahl  
 * nach sich selbst.
 */
public final class IdentityFunction	extends DiffFunction
{	
	public static IdentityFunction f = new IdentityFunction();
	
	/**
	 * Berechnet die Identitaetsfunktion zu einem 
	 * bestimmten
	 * Wert "x".
	 *  @return identitaetsfunktion(x)
	 */
	public double calculate(double x)
	{
		return x;
	}
	
	/**
	 * berechnet die Ableitung der Identitaetsfunktion. 
	 * Das Ergebnis ist 1.
	 *  @param x nicht relevant
	 *  @return Ableitung der Identitaetsfunktion
	 */
	public double calculatePrime(double x)
	{
		return 1.0;
	}
	
	public String toString()
	{
		return "Identitätsfunktion";	
	}
}
