package org.dorvolio.pgn;

/**
 * The chess player model.
 * 
 * This is the parent class of the different rating's player models.
 *
 */
public class ChessPlayer
{
	/**
	 * Literal gender presentation class.
	 *
	 */
	public enum Sex
	{
	    /**
	     * toString returns this literal, so printing a Sex gives "?", "F" or "M" rather than the
	     * constant name.
	     */
	    UNKNOWN("?"),
	    FEMALE("F"),
	    MALE("M");
	 
	    /**
	     * Short string representation of the gender.
	     */
	    protected String msLitteral;
	    
	    /**
	     * Builds the gender literal representation.
	     * 
	     * @param sLitteral
	     */
	    Sex(String sLitteral)
	    {
	    	this.msLitteral = sLitteral;
	    }
	    
	    /**
	     * Builds the gender string representation.
	     * 
	     * Returns a string containing the character corresponding to the
	     * gender.
	     * 
	     * @return 
	     */
	    @Override
	    public String toString()
	    {
	        return this.msLitteral;
	    }
	}
	
	/**
	 * The player's rating ID.
	 * 
	 * Can be a FIDE Rating ID, a Belgian Federation ID, an English Elo ID,...
	 */
	private int mnID = -1;
	
	/**
	 * The player's last name if different from "?". Can be empty!
	 */
	private String msLastName = "?";
	
	/**
	 * The player's first names if different from "?". Can be empty!
	 */
	private String msFirstNames = "?";
	
	/**
	 * The player's rating. 
	 */
	private int mnRating = -1;
	
	/**
	 * The player's number of games.
	 */
	private int mnGameCount = -1;

	/**
	 * The player's birth year. 
	 */
	private int mnBirthYear = -1;
	
	/**
	 * The player's gender. 
	 */
	private Sex msexSex = Sex.UNKNOWN;
	
	

	/**
	 * Sets the rating ID.
	 * 
	 * @param nID
	 */
	public void setID(int nID)
	{
		this.mnID = nID;
	}
	
	
	/**
	 * Returns the ChessPlayer's ID.
	 * 
	 * @return the ChessPlayer's ID
	 */
	public int getID()
	{
		return this.mnID;
	}
	
	
	/**
	 * Sets the player's last name.
	 * 
	 * @param sLastName
	 */
	public void setLastName(String sLastName)
	{
		// Trimmed on the way in, so a null argument throws. An empty string still replaces the "?"
		// default.
		this.msLastName = sLastName.trim();
	}
	
	
	/**
	 * Returns the player's last name.
	 * 
	 * @return
	 */
	public String getLastName()
	{
		return this.msLastName;
	}
	
	
	/**
	 * Sets the player's first names.
	 * 
	 * @param sFirstNames
	 */
	public void setFirstNames(String sFirstNames)
	{
		// Same trimming rule as the last name.
		this.msFirstNames = sFirstNames.trim();
	}
	
	
	/**
	 * Returns the player's first names.
	 * 
	 * @return
	 */
	public String getFirstNames()
	{
		return this.msFirstNames;
	}
	
	
	/**
	 * Sets the player's rating.
	 * 
	 * @param nElo The level specified by the rating.
	 */
	public void setRating(int nElo)
	{
		this.mnRating = nElo;
	}

	
	/**
	 * Returns the player's rating.
	 * 
	 * @return 
	 */
	public int getRating()
	{
		// -1 until a rating is set. The ID, game count and birth year use the same -1 default.
		return this.mnRating;
	}
	
	
	/**
	 * Sets the player's birth year.
	 * 
	 * @param nYear The birth year (4 digits).
	 */
	public void setBirthYear(int nYear)
	{
		this.mnBirthYear = nYear;
	}

	
	/**
	 * Returns the player's birth year.
	 * 
	 * @return The player's birth year or -1 if not set (4 digits).
	 */
	public int getBirthYear()
	{
		return this.mnBirthYear;
	}
	
	
	
	/**
	 * Sets the player's games count.
	 * 
	 * @param nGames The games count.
	 */
	public void setGameCount(int nGames)
	{
		this.mnGameCount = nGames;
	}

	
	/**
	 * Returns the player's games count.
	 * 
	 * @return The player's games count.
	 */
	public int getGameCount()
	{
		return this.mnGameCount;
	}
	
	
	
	/**
	 * Sets the player's gender.
	 * 
	 * @param sexSex
	 */
	public void setSex(Sex sexSex)
	{
		// Stored as given, with no null check, unlike the String overload, which always ends on
		// one of the three constants.
		this.msexSex = sexSex;
	}

	
	/**
	 * Sets the player's gender if its litteral representation is "M", "F",
	 * "MALE" or "FEMALE", regardless the character case.
	 * 
	 * If the given string does not match, the gender is set to "unspecified".
	 * 
	 * @param sSex
	 */
	public void setSex(String sSex)
	{
		// Sex can be M or F.
		sSex = sSex.toLowerCase().trim();
		// The input has already been lowercased and trimmed, so " Male ", "M" and "male" all
		// match.
		if(sSex.equals("m") || sSex.equals("male"))
		{
			this.msexSex = Sex.MALE;
		}
		else if(sSex.equals("f") || sSex.equals("female"))
		{
			this.msexSex = Sex.FEMALE;
		}
		else
		{
			// Any other text, including an empty string, resets a previously set gender to
			// UNKNOWN.
			this.msexSex = Sex.UNKNOWN;
		}
	}
	
	
	/**
	 * Returns the player's gender.
	 * 
	 * @return
	 */
	public Sex getSex()
	{
		return this.msexSex;
	}
}
