/*
 * Builds a small players_list_xml.zip and checks that IOFIDERatingList_XML reads it.
 * writeRatingListArchive and assertJohnDoe are static and package-visible, so the database test
 * reuses the same archive and checks. readsArchive keeps the archive and the extracted XML in two
 * folders so that it can count the extracted files.
 */
package org.dorvolio.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests reading FIDE's XML rating list archive.
 */
public class IOFIDERatingList_XMLTest
{
	/**
	 * Writes a players_list_xml.zip of three players, one with an empty
	 * birthday, into the given folder.
	 * 
	 * @param pathFolder
	 * 
	 * @throws IOException 
	 */
	static void writeRatingListArchive(Path pathFolder) throws IOException
	{
		// Each player has a k element that the reader ignores. The third player has an empty title
		// and an empty birthday, which takes the path where a number fails to parse and the field
		// stays -1.
		String sXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playerslist>\n"
				+ "<player><fideid>207292</fideid><name>Doe, John</name><country>BEL</country><sex>M</sex><title>FM</title>"
				+ "<rating>2298</rating><games>10</games><k>20</k><birthday>1979</birthday></player>\n"
				+ "<player><fideid>207306</fideid><name>Doe, Jane</name><country>BEL</country><sex>F</sex><title>WFM</title>"
				+ "<rating>2187</rating><games>0</games><k>20</k><birthday>1986</birthday></player>\n"
				+ "<player><fideid>229431</fideid><name>Martens, Luc</name><country>NED</country><sex>M</sex><title></title>"
				+ "<rating>1688</rating><games>4</games><k>40</k><birthday></birthday></player>\n</playerslist>\n";
		try(ZipOutputStream zipOutput = new ZipOutputStream(Files.newOutputStream(pathFolder.resolve("players_list_xml.zip"))))
		{
			// The entry name differs from the archive name. The reader keeps whatever name the
			// first entry has, so this is the file that appears in the XML folder.
			zipOutput.putNextEntry(new ZipEntry("players_list_xml_foa.xml"));
			zipOutput.write(sXML.getBytes(StandardCharsets.UTF_8));
			zipOutput.closeEntry();
		}
	}
	
	
	/**
	 * Checks every field of John Doe, as written by writeRatingListArchive.
	 * 
	 * @param fidPlayer
	 */
	static void assertJohnDoe(FIDEPlayer fidPlayer)
	{
		assertEquals(207292, fidPlayer.getID());
		assertEquals("Doe, John", fidPlayer.getName());
		assertEquals("Doe", fidPlayer.getLastName());
		// The last and first names come from splitting "Doe, John" at its comma.
		assertEquals("John", fidPlayer.getFirstNames());
		assertEquals("BEL", fidPlayer.getCountryCode());
		assertEquals(ChessPlayer.Sex.MALE, fidPlayer.getSex());
		assertEquals("FM", fidPlayer.getTitle());
		assertEquals(2298, fidPlayer.getRating());
		assertEquals(10, fidPlayer.getGameCount());
		assertEquals(1979, fidPlayer.getBirthYear());
	}
	
	
	/**
	 * The archive is extracted and its players read.
	 */
	@Test
	public void readsArchive(@TempDir Path pathZipFolder, @TempDir Path pathXMLFolder) throws IOException
	{
		writeRatingListArchive(pathZipFolder);
		IOFIDERatingList_XML xmlRatingList = new IOFIDERatingList_XML(pathZipFolder.toString(), pathXMLFolder.toString());
		
		assertEquals(3, xmlRatingList.getSize());
		assertJohnDoe(xmlRatingList.getPlayer("Doe, John"));
		assertEquals(-1, xmlRatingList.getPlayer("Martens, Luc").getBirthYear());
		assertEquals(ChessPlayer.Sex.FEMALE, xmlRatingList.getPlayer("Doe, Jane").getSex());
		assertNull(xmlRatingList.getPlayer("Doe"));
		// The count is one, because only the first entry is extracted and the archive itself sits
		// in the other folder.
		assertEquals(1, Files.list(pathXMLFolder).count());
	}
	
	
	/**
	 * A missing archive leaves the list empty.
	 */
	@Test
	public void missingArchiveLeavesListEmpty(@TempDir Path pathFolder)
	{
		// The missing archive throws inside the constructor, which clears the list instead of
		// passing the exception on.
		assertEquals(0, new IOFIDERatingList_XML(pathFolder.toString(), pathFolder.toString()).getSize());
	}
}
