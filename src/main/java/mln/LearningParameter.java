package mln;

/**
 *  Enthaelt die Parameter eines NeuronalenNetzwerks, die für den Lernprozess
 *  wichtig sind.
 */
public class LearningParameter
{
	
	private double momentumFactor;
	private double learningRatePlus;
	private double learningRateMinus;
	private double learningRateStart;
	
	public static LearningParameter standardParameters
		=	LearningParameter.getStandardParameters();
	
	/**
	 *  Leerer Konstruktor
	 */
	public LearningParameter()
	{		
	}
	
	/**
	 *  Konstruktor
	 *	@param 	momentumFactor	momentum factor
	 *  @param  learningRateStart   Start-Lernrate, die fuer sämtliche Gewichte am Anfang			
	 *		gesetzt wird.
	 *  @param  learningRatePlus   Lernrate, die addiert wird, wenn eine Gewichtsaenderung zum 
	 * 		letztmaligen Fehler gleichgerichtet ist.
	 *  @param  learningRateMinus   Lernrate, die multipliziert wird, wenn eine Gewichtsaenderung zum 
	 * 		letztmaligen Fehler gegengerichtet ist.
	 */
	public LearningParameter(double momentumFactor, double learningRateStart, double learningRatePlus,
			double learningRateMinus)
	{		
		this.momentumFactor = momentumFactor;
		this.learningRatePlus = learningRatePlus;
		this.learningRateMinus = learningRateMinus;
		this.learningRateStart = learningRateStart;
	}

	/**
	 *	Lernrate, die multipliziert wird, wenn eine Gewichtsaenderung 
	*		gegengerichtet ist zum letztmaligen Fehler.
	 */
	public double getLearningRateMinus()
	{
		return learningRateMinus;
	}

	/**
	 *	Lernrate, die multipliziert wird, wenn eine Gewichtsaenderung 
	*		gegengerichtet ist zum letztmaligen Fehler.
	 */
	public void setLearningRateMinus(double learningRateMinus)
	{
		this.learningRateMinus = learningRateMinus;
	}

	/**
	 *	Lernrate, die addiert wird, wenn eine Gewichtsaenderung zum 
	*		letztmaligen Fehler gleichgerichtet ist.
	 */
	public double getLearningRatePlus()
	{
		return learningRatePlus;
	}

	/**
	 *	Lernrate, die addiert wird, wenn eine Gewichtsaenderung zum 
	 *			letztmaligen Fehler gleichgerichtet ist.
	 */
	public void setLearningRatePlus(double learningRatePlus)
	{
		this.learningRatePlus = learningRatePlus;
	}

	/**
	 * Start-Lernrate, die fuer sämtliche Gewichte am Anfang gesetzt wird.
	 */
	public double getLearningRateStart()
	{
		return learningRateStart;
	}
	
	/**
	 * Start-Lernrate, die fuer sämtliche Gewichte am Anfang gesetzt wird.
	 */
	public void setLearningRateStart(double learningRateStart)
	{
		this.learningRateStart = learningRateStart;
	}
	
	/**
	 *  Liefet momentum factor 
	 *  (Ausmass in dem die Aktuelie die Vorhergehende Aenderung einfliesst)
	 *  
	 *@return   momentum factor
	 */
	public double getMomentumFactor()
	{
		return momentumFactor;
	}
	
	/**
	 *  Setzt momentum factor 
	 *
	 *@param  momentumFactor  Der zu setzende momentum factor
	 */
	public void setMomentumFactor(double momentumFactor)
	{
		this.momentumFactor = momentumFactor;
	}

	/**
	 *  Vordefinierte Parameter fuer das Neuronale Netz
	 */
	private static LearningParameter getStandardParameters()
	{
		return new LearningParameter(0.6, 0.05, 0.05, 0.5);	
	}
}
