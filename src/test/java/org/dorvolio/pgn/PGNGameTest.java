/*
 * Checks that a new game starts at "?", that each valid form, "?" and "-" included, is stored as
 * given, and that each malformed one is replaced by "?".
 */
package org.dorvolio.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Tests the PGN TimeControl tag syntax kept by PGNGame.
 */
public class PGNGameTest
{
	/**
	 * Each standard form is kept; any other value stores "?".
	 */
	@Test
	public void setTimeControlKeepsOnlyStandardForms()
	{
		PGNGame pgnGame = new PGNGame();
		assertEquals("?", pgnGame.getTimeControl());
		
		for(String sTimeControl : new String[] { "?", "-", "300", "*180", "*180:60", "40/7200", "5400+30", "40/7200:3600", "40/5400+30:1800+30" })
		{
			pgnGame.setTimeControl(sTimeControl);
			assertEquals(sTimeControl, pgnGame.getTimeControl());
		}
		
		for(String sTimeControl : new String[] { "-:300", "40/", "300:", "*", "5400+", "40 moves", "" })
		{
			// Storing "300" first shows that the "?" comes from rejecting the value, not from an
			// earlier one.
			pgnGame.setTimeControl("300");
			pgnGame.setTimeControl(sTimeControl);
			assertEquals("?", pgnGame.getTimeControl(), sTimeControl);
		}
	}
}
