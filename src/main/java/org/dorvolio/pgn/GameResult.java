package org.dorvolio.pgn;

/**
 * Model of a game result.
 *
 */
public class GameResult
{
	/**
	 * the score within the game: 0, 0.5 or 1.
	 */
	public float fScore;
	
	/**
	 * the opponent's rating
	 */	
	public int   nOpponentRating;
}
