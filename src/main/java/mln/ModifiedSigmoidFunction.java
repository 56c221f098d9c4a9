package mln;

/**
 *  Modifizierte sigmoide Funktion mit der Funktions- 
 *	vorschrift:
 *  <P>
 *  f(val) = 2/(1+pow(e^-val)) - 1;
 */
public final class ModifiedSigmoidFunction extends DiffFunction
{
	public static ModifiedSigmoidFunction f = new ModifiedSigmoidFunction();

	/**
	*  Berechnet die modifizierte sigmoide Funktion: 
	*  <P>
	*  f(val) = 2/(1+pow(e^-val)) - 1;
	*  @return modifizierte sigmoide Funktion(val)
	*/
	public double calculate(double x)
	{
		double bottom = 1+Math.exp(-x);
		double top = 2;
		return top/bottom-1.0;
	}
	
	/**
	 *  Berechnet die Ableitung der modifizierten sigmoiden Funktion aus 
	 *  der Funktionsvorschrift <BR>
	 *  f(val) = 2/(1+pow(e^-val)) - 1;
	 *  
	 *  @return Ableitung der modifizierten sigmoiden Funktion (val)
	 */
	public double calculatePrime(double x)
	{
		double bottom = 1+Math.exp(-x);
		double top = 1;
		double fx = top/bottom;
		return 2.0*fx*(1-fx) + 0.1;
	}
	
	public String toString()
	{
		return "Modifizierte Sigmoide Funktion";	
	}
}
