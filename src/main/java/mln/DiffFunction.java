package mln;

/**
*  Abstrakte Basisklasse einer differenzierbaren Funktion.
*/
public abstract class DiffFunction
{	
	/**
	*  Abbildung einer bestimmten Zahl mit Hilfe einer 
	*  beschreibenden Funktion.
	* 
	*  @param 	x	die abzubildende Zahl
	*  @return	das Bild der Zahl "x"
	*/
	public abstract double calculate(double x);
	
	/**
	 *	berechnet die Ableitung der DefiningFunktion, 
	 *	und gibt das Ergebnis fuer 
	 *	eine eingesetzte Zahl "val" zurueck.
	 *
	 *	@param  val the actual value
	 *  @return  derivative of defining function
	 *	for a given value
	 */
	public abstract double calculatePrime(double val);
}
