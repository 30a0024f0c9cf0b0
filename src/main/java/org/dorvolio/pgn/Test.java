/*
 * Static helper methods each exercise one part of the package and print their results to standard
 * output for a person to compare by eye, with no assertions. main runs only the time-control
 * round-trip check. The other helpers are private, so they run only if main is edited to call
 * them. Each helper builds its own objects and shares no state with the others. Several helpers do
 * player lookups through the rating-list and web reader classes. Two helpers show how TreeMap
 * copying differs from sharing one map through two references.
 */
package org.dorvolio.pgn;

import java.util.TreeMap;

public class Test {
	
	
	
	/**
	 * Nine cases, each printing a hand-worked expected change beside the value returned by
	 * computeBelgianRatingChange. The arguments are own rating 1934, a fixed second argument of
	 * 900, the opponent's rating and the game result. The expected value is 16 × (score −
	 * expectancy), where a win scores 1.00 and a draw 0.50.
	 */
	private static void Test_FRBEKBSBRatingChange() {
		
		RatingComputation ratComputation = new RatingComputation();

		// Case 01: the opponent is 86 points lower, so the expected score is 0.62 and a win gives
		// 16 × (1.00 − 0.62) = +6.08.
		System.out.println("--< 01 >-------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1848, 1.0 => expected: 16 x (1.00 - 0.62) = +6.08, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1848, org.dorvolio.pgn.RatingComputation.PlayerResult.WIN)));
		
		System.out.println("--< 02 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1833, 0.5 => expected: 16 x (0.50 - 0.64) = -2.24, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1833, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 03 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1844, 0.5 => expected: 16 x (0.50 - 0.62) = -1.92, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1844, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		// Cases 04 to 07 cover opponents from 0 to 3 points higher, all written with expectancy
		// 0.50. Cases 08 and 09 (4 and 5 points higher) use 0.49. Together they locate the rating
		// gap where the expectancy first moves off 0.50 and the draw starts to gain +0.16.
		System.out.println("--< 04 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1934, 0.5 => expected: 16 x (0.50 - 0.50) = 0.00, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1934, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 05 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1935, 0.5 => expected: 16 x (0.50 - 0.50) = 0.00, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1935, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 06 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1936, 0.5 => expected: 16 x (0.50 - 0.50) = 0.00, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1936, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 07 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1937, 0.5 => expected: 16 x (0.50 - 0.50) = 0.00, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1937, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 08 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1938, 0.5 => expected: 16 x (0.50 - 0.49) = +0.16, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1938, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));
		
		
		System.out.println("--< 09 >--------------------------------------------------------------------------------");
		System.out.println("1934, 900, 1939, 0.5 => expected: 16 x (0.50 - 0.49) = +0.16, effective: " + String.valueOf(ratComputation.computeBelgianRatingChange(1934, 900, 1939, org.dorvolio.pgn.RatingComputation.PlayerResult.DRAW)));

		ratComputation = null;
	} 
	
	
	
	/**
	 * First prints a Belgian player fetched by ID 72443, then loads the rating list using the same
	 * fixed folder for both constructor arguments.
	 */
	private static void Test_IOFIDERatingList_XML() {
			
		BelgianPlayer belPlayer = new IOBelgianRatings_Web().getPlayer(72443);
		System.out.println(String.valueOf(belPlayer.getID()) + "\n" + belPlayer.getSex().toString() + "\n" + belPlayer.getBirthYear() + "\n" + belPlayer.getFIDEID() + "\n" + belPlayer.getRating() + "\n" + belPlayer.getGameCount());
		belPlayer = null;
		
		System.out.println("--------------------------------------------------------------------------------");
		String WORK_FOLDER = "/home/user/deleteme/";
		IOFIDERatingList_XML test = new IOFIDERatingList_XML(WORK_FOLDER, WORK_FOLDER);
		// getSize is printed before the lookup, so an empty result can be told apart from a name
		// that is simply absent.
		System.out.println(test.getSize());
		// The name is passed as one "Last, First" string; a null result prints "not found" instead
		// of the field dump.
		FIDEPlayer fidPlayer = test.getPlayer("Doe, John");
		if (fidPlayer != null)
			System.out.println(String.valueOf(fidPlayer.getID()) + "\n" + fidPlayer.getFirstNames() + "\n" + fidPlayer.getLastName() + "\n" + fidPlayer.getName() + "\n" + fidPlayer.getSex().toString() + "\n" + fidPlayer.getBirthYear() + "\n" + fidPlayer.getGameCount() + "\n" + fidPlayer.getRating() + "\n" + fidPlayer.getCountryCode() + "\n" + fidPlayer.getTitle().toString());
		else
			System.out.println("not found");
		fidPlayer = null;
		test = null;
	}
	
	
	
	/**
	 * Opens the store named by WORK_FOLDER and DB_FILE_NAME, then calls importXMLRatingList before
	 * either lookup, so both lookups see whatever that call added.
	 */
	private static void Test_IOFIDERatingList_HSQLB() {
		
		String WORK_FOLDER = "/home/user/deleteme/";			
		String DB_FILE_NAME = "fide_rating_lists";
		IOFIDERatingList_HSQLB test = new IOFIDERatingList_HSQLB(WORK_FOLDER, DB_FILE_NAME);
		
		test.importXMLRatingList("/home/user/deleteme/");
		
		FIDEPlayer fidPlayer = test.getPlayer("Doe, John");
		if (fidPlayer != null)
			System.out.println(String.valueOf(fidPlayer.getID()) + "\n" + fidPlayer.getFirstNames() + "\n" + fidPlayer.getLastName() + "\n" + fidPlayer.getName() + "\n" + fidPlayer.getSex().toString() + "\n" + fidPlayer.getBirthYear() + "\n" + fidPlayer.getGameCount() + "\n" + fidPlayer.getRating() + "\n" + fidPlayer.getCountryCode() + "\n" + fidPlayer.getTitle().toString());
		else
			System.out.println("not found");
		// The same store is queried a second time by numeric FIDE ID instead of by name; each
		// lookup has its own null check.
		System.out.println("Search on ID");
		fidPlayer = test.getPlayer(207292);
		if (fidPlayer != null)
			System.out.println(String.valueOf(fidPlayer.getID()) + "\n" + fidPlayer.getFirstNames() + "\n" + fidPlayer.getLastName() + "\n" + fidPlayer.getName() + "\n" + fidPlayer.getSex().toString() + "\n" + fidPlayer.getBirthYear() + "\n" + fidPlayer.getGameCount() + "\n" + fidPlayer.getRating() + "\n" + fidPlayer.getCountryCode() + "\n" + fidPlayer.getTitle().toString());
		else
			System.out.println("not found");
		fidPlayer = null;
	}
	
	
	
	/**
	 * A single lookup by FIDE ID 207292; a null result prints "not found".
	 */
	private static void Test_IOFIDERating_Web() {

		IOFIDERatings_Web test = new IOFIDERatings_Web();
		FIDEPlayer fidPlayer = test.getPlayer(207292);
		if (fidPlayer != null)
			System.out.println(String.valueOf(fidPlayer.getID()) + "\n" + fidPlayer.getFirstNames() + "\n" + fidPlayer.getLastName() + "\n" + fidPlayer.getName() + "\n" + fidPlayer.getSex().toString() + "\n" + fidPlayer.getBirthYear() + "\n" + fidPlayer.getGameCount() + "\n" + fidPlayer.getRating() + "\n" + fidPlayer.getCountryCode() + "\n" + fidPlayer.getTitle().toString());
		else
			System.out.println("not found");
		
	}
	
	
	
	/**
	 * Looks up a player by last name and first name passed as separate arguments, then by the
	 * numeric ID 72443.
	 */
	private static void Test_IOBelgianRatings_Web() {
		
		IOBelgianRatings_Web test = new IOBelgianRatings_Web();
		BelgianPlayer belPlayer = test.getPlayer("Doe", "Jane");
		if (belPlayer != null)
			System.out.println(String.valueOf(belPlayer.getID()) + "\n" + belPlayer.getFirstNames() + "\n" + belPlayer.getLastName() + "\n" + belPlayer.getFullName() + "\n" + belPlayer.getSex().toString() + "\n" + belPlayer.getBirthYear() + "\n" + belPlayer.getGameCount() + "\n" + belPlayer.getRating() + "\n");
		else
			System.out.println("not found");
		
		System.out.println("----------------------------------------------------------------------");
		belPlayer = test.getPlayer(72443);
		if (belPlayer != null)
			System.out.println(String.valueOf(belPlayer.getID()) + "\n" + belPlayer.getFirstNames() + "\n" + belPlayer.getLastName() + "\n" + belPlayer.getFullName() + "\n" + belPlayer.getSex().toString() + "\n" + belPlayer.getBirthYear() + "\n" + belPlayer.getGameCount() + "\n" + belPlayer.getRating() + "\n");
		else
			System.out.println("not found");
		System.out.println("----------------------------------------------------------------------");
		// The returned player is discarded, so this call shows only whatever getPlayer itself
		// prints or throws for ID 72442.
		test.getPlayer(72442);
	}
	
	/**
	 * Puts a FIDE change and a Belgian change for a win next to each other. The FIDE call also
	 * takes a rating type and two boolean flags. Each call uses a new RatingComputation, so
	 * nothing carries over between them.
	 */
	private static void Test_ComputeRatingChange() {
		System.out.println("	FIDE rating: " + new RatingComputation().computeFIDERatingChange(RatingComputation.RatingType.STANDARD, false, true, 1939, 850, 1292, RatingComputation.PlayerResult.WIN));
		System.out.println("	Belgian rating: " + new RatingComputation().computeBelgianRatingChange(1934, 850, 1181, RatingComputation.PlayerResult.WIN));
	}

	/**
	 * Shows that putAll copies entries. After the call, A still holds its three entries and B
	 * holds five. Because TreeMap sorts String keys, B prints key_a1, key_a2, key_a3, key_b1,
	 * key_b2.
	 */
	public static void Test_treemap_1() {
		TreeMap<String, String> mapA = new TreeMap<String, String>();
		
		mapA.put("key_a1", "value_a1");
		mapA.put("key_a2", "value_a2");
		mapA.put("key_a3", "value_a3");
		System.out.println("---< A >-----------------------------------------");
		System.out.println(mapA);
		
		TreeMap<String, String> mapB = new TreeMap<String, String>();
		mapB.put("key_b1", "value_b1");
		mapB.put("key_b2", "value_b2");
		System.out.println("---< B >-----------------------------------------");
		System.out.println(mapB);
		
		System.out.println("\nA+B\n");
		mapB.putAll(mapA);
		System.out.println("---< A >-----------------------------------------");
		System.out.println(mapA);
		System.out.println("---< B >-----------------------------------------");
		System.out.println(mapB);
	}

	public static void Test_treemap_2() {
		TreeMap<String, String> mapA = new TreeMap<String, String>();
			
		mapA.put("key_a1", "value_a1");
		mapA.put("key_a2", "value_a2");
		mapA.put("key_a3", "value_a3");
		System.out.println("---< A >-----------------------------------------");
		System.out.println(mapA);
		
		// This assignment makes mapB refer to the same map object as mapA, so the two puts below
		// change A as well. Both printouts then show the same five entries.
		TreeMap<String, String> mapB = mapA;
		mapB.put("key_b1", "value_b1");
		mapB.put("key_b2", "value_b2");
		System.out.println("\nB=A and added values to B\n");
		System.out.println("---< A >-----------------------------------------");
		System.out.println(mapA);
		System.out.println("---< B >-----------------------------------------");
		System.out.println(mapB);
	}
	
	
	
	/**
	 * Round-trips PGN TimeControl strings through one reused PGNGame. A case prints "ok" only when
	 * getTimeControl returns exactly the text given to setTimeControl. Any rejection or rewriting
	 * by the setter shows up as "NOK".
	 */
	public static void Test_TimeControl_regex() {
		PGNGame pgnTest = new PGNGame();
		// "?" is the PGN marker for an unknown time control.
		String sTimeControlToBeTested = "?";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// "-" is the PGN marker for no time control.
		sTimeControlToBeTested = "-";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// The no-control marker followed by a second period, joined with ':'.
		sTimeControlToBeTested = "-:300";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");


		// A single number of seconds for the whole game (sudden death).
		sTimeControlToBeTested = "300";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");


		// A leading '*' marks a sandclock period of 180 seconds. The next case chains a second
		// period after it.
		sTimeControlToBeTested = "*180";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");


		sTimeControlToBeTested = "*180:60";

		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// Moves/seconds form: 40 moves in 7200 seconds.
		sTimeControlToBeTested = "40/7200";
		
		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// Seconds plus an increment of 30 seconds per move.
		sTimeControlToBeTested = "5400+30";
		
		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// Two periods separated by ':': 40 moves in 7200 seconds, then 3600 seconds for the rest
		// of the game.
		sTimeControlToBeTested = "40/7200:3600";
		
		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
		
		// Combines every form: a move-count period with increment, followed by an incremented
		// sudden-death period.
		sTimeControlToBeTested = "40/5400+30:1800+30";
		
		System.out.print(">" + sTimeControlToBeTested + "<");
		pgnTest.setTimeControl(sTimeControlToBeTested);
		if (sTimeControlToBeTested.equals(pgnTest.getTimeControl()))
			System.out.println(" --> ok");
		else
			System.out.println(" --> NOK");
		
	}
	
	/**
	 * Only the time-control check runs. The other helpers are reached by adding calls here.
	 */
	public static void main(String[] args) {
		
		Test_TimeControl_regex();
		
	}

}
