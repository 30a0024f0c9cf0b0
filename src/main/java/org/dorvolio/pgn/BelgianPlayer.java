package org.dorvolio.pgn;

/**
 * The Belgian chess player's model.
 *
 */
public class BelgianPlayer extends ChessPlayer
{
	/**
	 * The full name (last name, first names) as displayed by the Belgian
	 * Federation.
	 */
	private String msFullName = "";
	
	/**
	 * The playing country.
	 * 
	 * Currently not used.
	 */
	private String msFederation = "";
	
	/**
	 * The FIDE ID.
	 */
	private int mnFIDEID = -1;
	
	
	/**
	 * Default constructor.
	 */
	public BelgianPlayer()
	{
		
	}
	
	
	/**
	 * Constructor taking the full name (last name, first names) as displayed
	 * by the Belgian federation.
	 * 
	 * @param sFullName The full name (last name, first names).
	 */
	public BelgianPlayer(String sFullName)
	{
		// Trimmed and uppercased so the stored name matches the federation's display form: "
		// Dupont, Jean " becomes "DUPONT, JEAN". A null argument throws.
		this.msFullName = sFullName.trim().toUpperCase();
	}
	
	
	/**
	 * Sets the player's full name (last name, first names).
	 * 
	 * @param sFullName
	 */
	public void setFullName(String sFullName)
	{
		// Same normalization as the constructor. The inherited last and first names are not
		// changed here.
		this.msFullName = sFullName.trim().toUpperCase();
	}
	
	
	/**
	 * Returns the player's full name (last name, first names).
	 * 
	 * @return
	 */
	public String getFullName()
	{
		return this.msFullName;
	}
	
	
	/**
	 * Sets the player's nationality.
	 * 
	 * Currently not used.
	 * 
	 * @param sFederation
	 */
	public void setFederation(String sFederation)
	{
		this.msFederation = sFederation;
	}
	
	
	/**
	 * Returns the player's nationality.
	 * 
	 * Currently not used.
	 * 
	 * @return
	 */
	public String getFederation()
	{
		return this.msFederation;
	}
	
	
	/**
	 * Sets the player's FIDE ID.
	 * 
	 * @param nID
	 */
	public void setFIDEID(int nID)
	{
		this.mnFIDEID = nID;
	}
	
	
	/**
	 * Returns the player's FIDE ID.
	 * 
	 * @return the FIDE ID (-1 if not assigned)
	 */
	public int getFIDEID()
	{
		return this.mnFIDEID;
	}

}
