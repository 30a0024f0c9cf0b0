/*
 * Runs IOFIDERatings_Web and IOBelgianRatings_Web against a local HTTP server, started once for
 * the class by RatingSitesStandIn.start from stubs/rating_sites.txt and reached through the
 * fide.url and frbe.url system properties. The FIDE test reads a profile by ID. The Belgian tests
 * look a player up by name and date, or by matricule and date; the date chooses the rating period
 * whose card is read.
 */
package org.dorvolio.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.RatingSitesStandIn;

/**
 * Tests reading players from the FIDE and FRBE web pages, served by the
 * stand-in of stubs/.
 */
public class IORatings_WebTest
{
	/**
	 * The stand-in of both sites.
	 */
	private static HttpServer mserverStandIn;
	
	
	/**
	 * Starts the stand-in on a free port and points the library at it.
	 */
	@BeforeAll
	public static void startStandIn() throws IOException
	{
		// Port 0 lets the system pick a free port, which is read back through getAddress. The data
		// file path is relative to the working directory, so the tests must run from the project
		// root.
		mserverStandIn = RatingSitesStandIn.start(0, "stubs/rating_sites.txt");
		String sURL = "http://127.0.0.1:" + mserverStandIn.getAddress().getPort();
		System.setProperty("fide.url", sURL);
		System.setProperty("frbe.url", sURL);
	}
	
	
	/**
	 * Stops the stand-in.
	 */
	@AfterAll
	public static void stopStandIn()
	{
		mserverStandIn.stop(0);
		// Clearing the properties keeps later test classes in the same JVM off the stopped server.
		System.clearProperty("fide.url");
		System.clearProperty("frbe.url");
	}
	
	
	/**
	 * The FIDE profile page gives the player, and an unknown ID null.
	 */
	@Test
	public void fidePlayer()
	{
		FIDEPlayer fidPlayer = new IOFIDERatings_Web().getPlayer(207292);
		// The name keeps the capitals of the profile page, and the title is the full "FIDE
		// Master", not the "FM" of the XML list.
		assertEquals("DOE, John", fidPlayer.getName());
		assertEquals("DOE", fidPlayer.getLastName());
		assertEquals("John", fidPlayer.getFirstNames());
		assertEquals(207292, fidPlayer.getID());
		assertEquals(2298, fidPlayer.getRating());
		assertEquals(1979, fidPlayer.getBirthYear());
		assertEquals(ChessPlayer.Sex.MALE, fidPlayer.getSex());
		assertEquals("FIDE Master", fidPlayer.getTitle());
		
		assertEquals(-1, new IOFIDERatings_Web().getPlayer(229431).getRating());
		// The server answers an unknown ID with 404, which gives null.
		assertNull(new IOFIDERatings_Web().getPlayer(1));
	}
	
	
	/**
	 * The name search gives the matricule, whose card gives the rating of the
	 * period that the date maps to.
	 */
	@Test
	public void belgianPlayerByName()
	{
		BelgianPlayer belPlayer = new IOBelgianRatings_Web().getPlayer("Doe", "Jane", LocalDate.of(2015, 11, 20));
		assertEquals(72443, belPlayer.getID());
		assertEquals(2140, belPlayer.getRating());
		assertEquals(13, belPlayer.getGameCount());
		assertEquals(ChessPlayer.Sex.FEMALE, belPlayer.getSex());
		assertEquals(1986, belPlayer.getBirthYear());
		assertEquals(207306, belPlayer.getFIDEID());
		assertEquals("DOE, JANE", belPlayer.getFullName());
		assertEquals("DOE", belPlayer.getLastName());
		assertEquals("Jane", belPlayer.getFirstNames());
		
		// Before October 2013, ratings are published in January and July only.
		assertEquals(2035, new IOBelgianRatings_Web().getPlayer("Doe", "Jane", LocalDate.of(2013, 6, 30)).getRating());
		assertEquals(2061, new IOBelgianRatings_Web().getPlayer("Doe", "Jane", LocalDate.of(2013, 9, 30)).getRating());
		assertNull(new IOBelgianRatings_Web().getPlayer("Doe", "Jim", LocalDate.of(2015, 11, 20)));
	}
	
	
	/**
	 * The card alone gives the player, and an unknown matricule null.
	 */
	@Test
	public void belgianPlayerByMatricule()
	{
		BelgianPlayer belPlayer = new IOBelgianRatings_Web().getPlayer(50381, LocalDate.of(2025, 12, 1));
		assertEquals(50381, belPlayer.getID());
		assertEquals(2290, belPlayer.getRating());
		assertEquals(10, belPlayer.getGameCount());
		assertEquals(207292, belPlayer.getFIDEID());
		
		// The server answers an unknown matricule with status 200 and a "Matricule inconnu" page,
		// so the null comes from the page content, not from the status.
		assertNull(new IOBelgianRatings_Web().getPlayer(99999, LocalDate.of(2025, 12, 1)));
	}
}
