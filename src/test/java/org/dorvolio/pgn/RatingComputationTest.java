/*
 * Pins the numbers of RatingComputation: performance from a set of games or from an average rating
 * and a score, and the one-game rating change under the FIDE and Belgian rules. The K tests all
 * use a win against an equal rating, which scores 1 against an expected 0.5, so each result is
 * half of K. expectedScore keeps K at 16 and varies the rating gap instead.
 */
package org.dorvolio.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Stack;

import org.junit.jupiter.api.Test;

/**
 * Tests the performance and the FIDE and Belgian rating change rules.
 */
public class RatingComputationTest
{
	/**
	 * The computation under test.
	 */
	private RatingComputation mrcComputation = new RatingComputation();
	
	
	/**
	 * The performance of three games is that of the opponents' average rating,
	 * rounded, and the fraction of the points scored.
	 */
	@Test
	public void performanceOfGames()
	{
		Stack<GameResult> staGames = new Stack<GameResult>();
		// The three ratings sum to 5702, so the average is a fraction, 1900.67. Truncating it to
		// 1900 would give 2173, so the test also fixes the rounding.
		float[] afScores = { 1f, 0.5f, 1f };
		int[] anRatings = { 1800, 1900, 2002 };
		for(int nI = 0; nI < afScores.length; nI++)
		{
			GameResult gamResult = new GameResult();
			gamResult.fScore = afScores[nI];
			gamResult.nOpponentRating = anRatings[nI];
			staGames.push(gamResult);
		}
		
		// Average 1900.67 gives 1901, and 2.5 / 3 gives 83 %, that is plus 273.
		assertEquals(2174, this.mrcComputation.Performance(staGames));
	}
	
	
	/**
	 * The score's distance from 50 % adds to or takes from the average rating.
	 */
	@Test
	public void performanceAboveAtAndBelowHalfScore()
	{
		// A difference of +193 at 0.75 and −193 at 0.25 shows that the amount added is symmetric
		// around 0.5, where it is zero.
		assertEquals(2193, this.mrcComputation.Performance(2000, 0.75f));
		assertEquals(2000, this.mrcComputation.Performance(2000, 0.5f));
		assertEquals(1807, this.mrcComputation.Performance(2000, 0.25f));
	}
	
	
	/**
	 * A win against an equal rating gives half of K.
	 */
	@Test
	public void fideK()
	{
		RatingComputation.PlayerResult enuWin = RatingComputation.PlayerResult.WIN;
		// Blitz at 1500 with 5 games and rapid at 2500 with 500 games and both flags set each give
		// 10, that is K 20.
		assertEquals(10.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.BLITZ, false, false, 1500, 5, 1500, enuWin).doubleValue());
		assertEquals(10.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.RAPID, true, true, 2500, 500, 2500, enuWin).doubleValue());
		// Standard: 40 under 30 games, or under 18 and rated below 2300.
		assertEquals(20.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, true, 2000, 29, 2000, enuWin).doubleValue());
		// At 30 games, 2299 still gives 20, that is K 40, and 2300 gives 10, that is K 20; 2399
		// with the second flag set also gives K 20.
		assertEquals(20.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, false, 2299, 30, 2299, enuWin).doubleValue());
		assertEquals(10.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, false, 2300, 30, 2300, enuWin).doubleValue());
		assertEquals(10.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, true, 2399, 30, 2399, enuWin).doubleValue());
		// 10 once 2400 is reached or held.
		assertEquals(5.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, true, true, 2300, 30, 2300, enuWin).doubleValue());
		assertEquals(5.0, this.mrcComputation.computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, true, 2400, 30, 2400, enuWin).doubleValue());
	}
	
	
	/**
	 * A win against an equal rating gives half of K.
	 */
	@Test
	public void belgianK()
	{
		RatingComputation.PlayerResult enuWin = RatingComputation.PlayerResult.WIN;
		// At 300 games, 2201 gives 5, that is K 10, and 2200 gives 6, that is K 12, so the step
		// lies between them; 2000 gives 8, that is K 16.
		assertEquals(5.0, this.mrcComputation.computeBelgianRatingChange(2201, 300, 2201, enuWin).doubleValue());
		assertEquals(6.0, this.mrcComputation.computeBelgianRatingChange(2200, 300, 2200, enuWin).doubleValue());
		assertEquals(8.0, this.mrcComputation.computeBelgianRatingChange(2000, 300, 2000, enuWin).doubleValue());
		// Below 300 games K rises even at 2300: 299 and 101 games give 12, that is K 24, and 100
		// games give 16, that is K 32.
		assertEquals(12.0, this.mrcComputation.computeBelgianRatingChange(2300, 299, 2300, enuWin).doubleValue());
		assertEquals(12.0, this.mrcComputation.computeBelgianRatingChange(2300, 101, 2300, enuWin).doubleValue());
		assertEquals(16.0, this.mrcComputation.computeBelgianRatingChange(2300, 100, 2300, enuWin).doubleValue());
	}
	
	
	/**
	 * The expected score follows the rating difference, capped at 0.92 and
	 * 0.08 from a gap of 392 (K 16 below).
	 */
	@Test
	public void expectedScore()
	{
		// At K 16 a win adds 16 × (1 − expected). 6.08 means an expected 0.62 for the player 86
		// points above, and 9.92 means 0.38 for the player below. The draw 4 points below gives 16
		// × (0.5 − 0.49) = 0.16.
		assertEquals(6.08, this.mrcComputation.computeBelgianRatingChange(1934, 900, 1848, RatingComputation.PlayerResult.WIN).doubleValue());
		assertEquals(9.92, this.mrcComputation.computeBelgianRatingChange(1848, 900, 1934, RatingComputation.PlayerResult.WIN).doubleValue());
		assertEquals(0.16, this.mrcComputation.computeBelgianRatingChange(1934, 900, 1938, RatingComputation.PlayerResult.DRAW).doubleValue());
		// A gap of 391 gives 1.44, an expected 0.91, while gaps of 392 and 600 both give 1.28, an
		// expected 0.92. The loss 600 below gives 16 × (0 − 0.08) = −1.28.
		assertEquals(1.44, this.mrcComputation.computeBelgianRatingChange(1900, 900, 1509, RatingComputation.PlayerResult.WIN).doubleValue());
		assertEquals(1.28, this.mrcComputation.computeBelgianRatingChange(1900, 900, 1508, RatingComputation.PlayerResult.WIN).doubleValue());
		assertEquals(1.28, this.mrcComputation.computeBelgianRatingChange(1900, 900, 1300, RatingComputation.PlayerResult.WIN).doubleValue());
		assertEquals(-1.28, this.mrcComputation.computeBelgianRatingChange(1300, 900, 1900, RatingComputation.PlayerResult.LOSS).doubleValue());
	}
}
