/*
 * Imports a three-player archive through one instance, then checks through a second instance on
 * the same files that players are found by exact name and by FIDE ID, that an empty birthday reads
 * back as -1, and that a partial name or an unknown ID gives null.
 */
package org.dorvolio.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests keeping FIDE's rating list in an HSQLDB file database.
 */
public class IOFIDERatingList_HSQLBTest
{
	/**
	 * The imported list is found by another instance on the same file.
	 */
	@Test
	public void importedListIsFoundLater(@TempDir Path pathFolder) throws IOException
	{
		IOFIDERatingList_XMLTest.writeRatingListArchive(pathFolder);
		new IOFIDERatingList_HSQLB(pathFolder.toString(), "fide_rating_lists").importXMLRatingList(pathFolder.toString());
		
		IOFIDERatingList_HSQLB dbRatingList = new IOFIDERatingList_HSQLB(pathFolder.toString(), "fide_rating_lists");
		IOFIDERatingList_XMLTest.assertJohnDoe(dbRatingList.getPlayer("Doe, John"));
		IOFIDERatingList_XMLTest.assertJohnDoe(dbRatingList.getPlayer(207292));
		assertEquals(-1, dbRatingList.getPlayer(229431).getBirthYear());
		assertNull(dbRatingList.getPlayer("Doe"));
		assertNull(dbRatingList.getPlayer(1));
	}
}
