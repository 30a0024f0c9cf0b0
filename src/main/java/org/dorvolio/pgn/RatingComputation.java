/*
 * Computes chess rating figures from lookup tables. One figure is a performance rating, taken from
 * an average opponent rating and a score fraction. The others are per-game rating changes under
 * FIDE and Belgian coefficient rules. Both rating-change entry points only choose the coefficient
 * K and pass it to computeRatingChange. That method turns the rating gap into an expected score
 * through computeWe and returns K times the difference between the actual and expected score. The
 * class has no fields, and every table is rebuilt on each call.
 */
package org.dorvolio.pgn;

import java.math.BigDecimal;
import java.util.Stack;

public class RatingComputation
{
	public int Performance(int nAverageRating, float fFractionalScore)
	{
		// Score percentage distance from 50% to rating difference table
		int[] anFractionalScoreToRatingDifference = new int[51];
		
		anFractionalScoreToRatingDifference[1]=7 ;
		anFractionalScoreToRatingDifference[2]=14;
		anFractionalScoreToRatingDifference[3]=21;
		anFractionalScoreToRatingDifference[4]=29;
		anFractionalScoreToRatingDifference[5]=36;
		anFractionalScoreToRatingDifference[6]=43;
		anFractionalScoreToRatingDifference[7]=50;
		anFractionalScoreToRatingDifference[8]=57;
		anFractionalScoreToRatingDifference[9]=65;
		anFractionalScoreToRatingDifference[10]=72;
		anFractionalScoreToRatingDifference[11]=80;
		anFractionalScoreToRatingDifference[12]=87;
		anFractionalScoreToRatingDifference[13]=95;
		anFractionalScoreToRatingDifference[14]=102;
		anFractionalScoreToRatingDifference[15]=110;
		anFractionalScoreToRatingDifference[16]=117;
		anFractionalScoreToRatingDifference[17]=125;
		anFractionalScoreToRatingDifference[18]=133;
		anFractionalScoreToRatingDifference[19]=141;
		anFractionalScoreToRatingDifference[20]=149;
		anFractionalScoreToRatingDifference[21]=158;
		anFractionalScoreToRatingDifference[22]=166;
		anFractionalScoreToRatingDifference[23]=175;
		anFractionalScoreToRatingDifference[24]=184;
		anFractionalScoreToRatingDifference[25]=193;
		anFractionalScoreToRatingDifference[26]=202;
		anFractionalScoreToRatingDifference[27]=211;
		anFractionalScoreToRatingDifference[28]=220;
		anFractionalScoreToRatingDifference[29]=230;
		anFractionalScoreToRatingDifference[30]=240;
		anFractionalScoreToRatingDifference[31]=251;
		anFractionalScoreToRatingDifference[32]=262;
		anFractionalScoreToRatingDifference[33]=273;
		anFractionalScoreToRatingDifference[34]=284;
		anFractionalScoreToRatingDifference[35]=296;
		anFractionalScoreToRatingDifference[36]=309;
		anFractionalScoreToRatingDifference[37]=322;
		anFractionalScoreToRatingDifference[38]=336;
		anFractionalScoreToRatingDifference[39]=351;
		anFractionalScoreToRatingDifference[40]=366;
		anFractionalScoreToRatingDifference[41]=383;
		anFractionalScoreToRatingDifference[42]=401;
		anFractionalScoreToRatingDifference[43]=422;
		anFractionalScoreToRatingDifference[44]=444;
		anFractionalScoreToRatingDifference[45]=470;
		anFractionalScoreToRatingDifference[46]=501;
		anFractionalScoreToRatingDifference[47]=538;
		anFractionalScoreToRatingDifference[48]=589;
		anFractionalScoreToRatingDifference[49]=677;
		anFractionalScoreToRatingDifference[50]=800;
		
		// The cast truncates toward zero, and the table index is the distance in whole percent
		// from 50. Example: average 2000 and score 0.75 give 75, then index 25 and a result of
		// 2000 + 193 = 2193. A score of 0.25 also uses index 25 and gives 1807. Exactly 0.5 takes
		// the else branch with index 0, whose unset element is 0, so the result is the average
		// itself. Scores above 1 or below 0 index past the table and throw
		// ArrayIndexOutOfBoundsException.
		int nFractionalScore = (int)(100 * fFractionalScore);

		if (nFractionalScore > 50)
			return nAverageRating + anFractionalScoreToRatingDifference[nFractionalScore - 50];
		else
			return nAverageRating - anFractionalScoreToRatingDifference[50 - nFractionalScore];			
	}
	
	/**
	 * The performance of the games: the opponents' average rating, rounded to the nearest point,
	 * with the fraction of the points scored, goes to Performance(int, float).
	 */
	public int Performance(Stack<GameResult> staGameResult)
	{
		// An empty stack divides by zero in float, so both averages become NaN. Math.round(NaN) is
		// 0 and the NaN score casts to 0 percent, so the result is 0 - 800 = -800.
		int nRatingSum = 0;
		float fScoreSum = 0;
		
		for (GameResult gamResult : staGameResult)
		{
			nRatingSum += gamResult.nOpponentRating;
			fScoreSum += gamResult.fScore;
		}
		
		return Performance(Math.round((float)nRatingSum / staGameResult.size()), fScoreSum / staGameResult.size());
	}
	
	private BigDecimal computeWe(int nD, boolean isPlayerRatingGreaterThanOpponent)
   {
      // Rating to percentage table
      int[] anPdTable = new int[51];
      anPdTable[1] = 4;
      anPdTable[2] = 11;
      anPdTable[3] = 18;
      anPdTable[4] = 26;
      anPdTable[5] = 33;
      anPdTable[6] = 40;
      anPdTable[7] = 47;
      anPdTable[8] = 54;
      anPdTable[9] = 62;
      anPdTable[10] = 69;
      anPdTable[11] = 77;
      anPdTable[12] = 84;
      anPdTable[13] = 92;
      anPdTable[14] = 99;
      anPdTable[15] = 107;
      anPdTable[16] = 114;
      anPdTable[17] = 122;
      anPdTable[18] = 130;
      anPdTable[19] = 138;
      anPdTable[20] = 146;
      anPdTable[21] = 154;
      anPdTable[22] = 163;
      anPdTable[23] = 171;
      anPdTable[24] = 180;
      anPdTable[25] = 189;
      anPdTable[26] = 198;
      anPdTable[27] = 207;
      anPdTable[28] = 216;
      anPdTable[29] = 226;
      anPdTable[30] = 236;
      anPdTable[31] = 246;
      anPdTable[32] = 257;
      anPdTable[33] = 268;
      anPdTable[34] = 279;
      anPdTable[35] = 291;
      anPdTable[36] = 303;
      anPdTable[37] = 316;
      anPdTable[38] = 329;
      anPdTable[39] = 345;
      anPdTable[40] = 358;
      anPdTable[41] = 375;
      anPdTable[42] = 392;
      anPdTable[43] = 412;
      anPdTable[44] = 433;
      anPdTable[45] = 457;
      anPdTable[46] = 485;
      anPdTable[47] = 518;
      anPdTable[48] = 560;
      anPdTable[49] = 620;
      anPdTable[50] = 736;

      // The search keeps the entry at nLowerBound at or below nD and stops when the bounds are
      // adjacent. nLowerBound therefore ends as the largest index whose entry is at most nD, and
      // index 0 holds 0. Index 50 is never probed, so any nD of 620 or more ends at 49. Example:
      // nD = 100 probes indexes 25, 12, 18, 15, 13 and 14 and ends at 14, because 99 <= 100 < 107.
      int nLowerBound = 0;
      int nUpperBound = anPdTable.length - 1;
      int nCurrentPosition = 0;

      // Binary search
      while((nUpperBound - nLowerBound) > 1)
      {
         nCurrentPosition = (nLowerBound + nUpperBound) / 2;
         if (nD >= anPdTable[nCurrentPosition])
            nLowerBound = nCurrentPosition;
         else
            nUpperBound = nCurrentPosition;
      }

      BigDecimal bdWe = null;
      if (isPlayerRatingGreaterThanOpponent)
      { 
         // The higher-rated player gets 0.5 plus the index over 100, so index 14 gives 0.64; the
         // other side gets 0.36. Equal ratings take the else branch with index 0 and give 0.50.
         // Dividing by 100 always terminates, so divide without a MathContext cannot throw here.
         bdWe = new BigDecimal(50 + nLowerBound);
         bdWe = bdWe.divide(new BigDecimal("100"));
      }
      else
      { bdWe = new BigDecimal(50 - nLowerBound);
        bdWe = bdWe.divide(new BigDecimal("100"));
      }

      return bdWe;
   }

   /**
    * Blitz and rapid always use K 20. Otherwise, a player with 30 or more games who is an adult or
    * rated 2300 or more gets K 10 if 2400 was reached before or is held now, and K 20 if not.
    * Every other case gets K 40. Example: an adult with 25 games gets 40; a 17-year-old with 40
    * games, rated 2350, who never reached 2400, gets 20.
    */
   public BigDecimal computeFIDERatingChange(RatingType enuRatingType, boolean bAlreadyReached2400,
		   boolean bAtLeast18YearsOld, int nPlayerRating,
		   int nGamePlayedByPlayer, int nOpponentRating,
		   PlayerResult enuGameResult)
   {
      int nK = 0;
      if (enuRatingType == RatingType.BLITZ || enuRatingType == RatingType.RAPID)
         nK = 20;
      else if (nGamePlayedByPlayer >= 30 && (bAtLeast18YearsOld || nPlayerRating >= 2300))
      {
         if (!bAlreadyReached2400 && nPlayerRating < 2400)
            nK = 20;
         else
            nK = 10;
      }
      else
         nK = 40;

      return computeRatingChange(nPlayerRating, nOpponentRating, enuGameResult, nK);
   }

   private BigDecimal computeRatingChange(int nPlayerRating, int nOpponentRating,
		   PlayerResult enuGameResult,
		   int nK)
   {
      BigDecimal bdW = null;
      
      // A null enuGameResult makes this switch throw NullPointerException.
      switch(enuGameResult)
      {
      case LOSS:
         bdW = new BigDecimal("0.0");
         break;
      case DRAW:
         bdW = new BigDecimal("0.5");
         break;
      case WIN:
         bdW = new BigDecimal("1.0"); 
         break;
      }
      
      int nD = nPlayerRating - nOpponentRating;
      if (nD < 0)
         nD = -nD;
      BigDecimal bdWe = computeWe(nD, nPlayerRating > nOpponentRating);

      // The clamp to the range 0.08–0.92 takes effect from index 43, that is nD of 412 or more.
      // With K 20, a win by the higher-rated player then gains at most 0.08 × 20 = 1.60.
      if (bdWe.compareTo(new BigDecimal("0.92")) > 0)
         bdWe = new BigDecimal("0.92");
      else if (bdWe.compareTo(new BigDecimal("0.08")) < 0)
         bdWe = new BigDecimal("0.08");

      // The change is K(W − We). Example: a win with We 0.64 and K 20 gives (1.0 − 0.64) × 20 =
      // 7.20, while a loss at the same gap gives −12.80.
      BigDecimal bdRatingChange = bdW;
      bdRatingChange = bdRatingChange.subtract(bdWe);
      bdRatingChange = bdRatingChange.multiply(BigDecimal.valueOf(nK));
      
      bdW = null;
      bdWe = null;

      return bdRatingChange;
   }

   public BigDecimal computeBelgianRatingChange(int nPlayerRating,
		   int nGamePlayedByPlayer,
		   int nOpponentRating, PlayerResult enuGameResult)
   {
      int nK = 0;

      // At the boundaries, exactly 300 games with rating 2200 gives K 12. From 101 to 299 games
      // gives 24, and 100 or fewer gives 32.
      if (nGamePlayedByPlayer >= 300)
      {
         if (nPlayerRating > 2200)
            nK = 10;
         else if (nPlayerRating > 2000)
            nK = 12;
         else
            nK = 16;
      }
      else if (nGamePlayedByPlayer > 100)
         nK = 24;
      else
         nK = 32;

      return computeRatingChange(nPlayerRating, nOpponentRating, enuGameResult, nK);
   }
   
   public enum RatingType
   { BLITZ, RAPID, STANDARD }
   
   /**
    * computeRatingChange scores these as 0, 0.5 and 1 respectively.
    */
   public enum PlayerResult
   { LOSS, DRAW, WIN }

	}
