/*
 * Holds the three FIDE strings of a chess player on top of what ChessPlayer keeps: the full name
 * as one string, the title and the federation code. The XML reader and the database lookup fill
 * them through the setters, and the database import reads them back. Each starts as an empty
 * string, and the setters store whatever they get, null included, with no check.
 */
package org.dorvolio.pgn;

/**
 * The FIDE chess player's model.
 *
 */
public class FIDEPlayer extends ChessPlayer
{
	/**
	 * The name (last name, first names) as written by FIDE, like "Doe, John".
	 */
	private String msName = "";
	
	/**
	 * The FIDE title, like "GM" in the rating list or "Grandmaster" on the
	 * player's web page.
	 */
	private String msTitle = "";
	
	/**
	 * The FIDE federation code, like "BEL".
	 */
	private String msCountryCode = "";
	
	
	/**
	 * Sets the player's name as written by FIDE.
	 * 
	 * @param sName
	 */
	public void setName(String sName)
	{
		this.msName = sName;
	}
	
	
	/**
	 * Returns the player's name as written by FIDE.
	 * 
	 * @return
	 */
	public String getName()
	{
		return this.msName;
	}
	
	
	/**
	 * Sets the player's FIDE title.
	 * 
	 * @param sTitle
	 */
	public void setTitle(String sTitle)
	{
		this.msTitle = sTitle;
	}
	
	
	/**
	 * Returns the player's FIDE title.
	 * 
	 * @return
	 */
	public String getTitle()
	{
		return this.msTitle;
	}
	
	
	/**
	 * Sets the player's FIDE federation code.
	 * 
	 * @param sCountryCode
	 */
	public void setCountryCode(String sCountryCode)
	{
		this.msCountryCode = sCountryCode;
	}
	
	
	/**
	 * Returns the player's FIDE federation code.
	 * 
	 * @return
	 */
	public String getCountryCode()
	{
		return this.msCountryCode;
	}
}
