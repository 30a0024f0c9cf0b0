/*
 * Keeps a game's TimeControl tag, storing a value only if it matches the whole tag syntax and "?"
 * otherwise, so getTimeControl always returns a well-formed value.
 */
package org.dorvolio.pgn;

/**
 * The PGN game model.
 *
 */
public class PGNGame
{
	/**
	 * One period of the PGN TimeControl tag (PGN standard, section 9.6.1):
	 * moves/seconds, seconds, either with an increment like "+30", or a
	 * sandclock "*seconds".
	 */
	private static final String TIME_CONTROL_PERIOD = "((\\d+/)?\\d+(\\+\\d+)?|\\*\\d+)";
	
	/**
	 * The PGN TimeControl tag: "?" (unknown), "-" (none), or periods
	 * separated by ':'.
	 */
	private static final String TIME_CONTROL_PATTERN = "\\?|-|" + TIME_CONTROL_PERIOD + "(:" + TIME_CONTROL_PERIOD + ")*";
	
	/**
	 * The game's time control, "?" if unknown.
	 */
	private String msTimeControl = "?";
	
	
	/**
	 * Sets the game's time control if it follows the PGN TimeControl tag
	 * syntax, like "40/7200:3600", "5400+30" or "*180".
	 * 
	 * If the given string does not match, the time control is set to "?".
	 * 
	 * @param sTimeControl
	 */
	public void setTimeControl(String sTimeControl)
	{
		// matches needs the whole string to fit: "40/5400+30:1800+30" passes as two periods, while
		// "300:" fails on the trailing colon and "-:300" fails because "-" is allowed only alone.
		if(sTimeControl.matches(TIME_CONTROL_PATTERN))
			this.msTimeControl = sTimeControl;
		else
			this.msTimeControl = "?";
	}
	
	
	/**
	 * Returns the game's time control.
	 * 
	 * @return The PGN TimeControl tag value, "?" if unknown.
	 */
	public String getTimeControl()
	{
		return this.msTimeControl;
	}
}
