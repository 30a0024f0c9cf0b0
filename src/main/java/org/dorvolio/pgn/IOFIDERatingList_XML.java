/*
 * Reads the zipped FIDE player list into FIDEPlayer objects, all in the constructor.
 * extractXMLFile copies the archive's first entry into the XML folder, then readXMLFile streams
 * that file with StAX, adding a player at each player element and handing each child element's
 * text to setPlayerField. Any exception clears the list, so it holds every player of the file or
 * none. The getters only read that list afterwards.
 */
package org.dorvolio.pgn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Loads the FIDE rating list from the XML archive downloadable from the FIDE
 * ratings site.
 *
 */
public class IOFIDERatingList_XML
{
	/**
	 * The archive's file name as distributed by FIDE.
	 */
	private final String ZIP_FILE_NAME = "players_list_xml.zip";
	
	/**
	 * The players read from the list.
	 */
	private List<FIDEPlayer> mlstPlayers = new ArrayList<FIDEPlayer>();
	
	
	/**
	 * Extracts the XML file of the players_list_xml.zip archive and reads its
	 * players.
	 * 
	 * A missing or unreadable archive prints a message and leaves the list
	 * empty.
	 * 
	 * @param sZipFolder The folder holding players_list_xml.zip.
	 * @param sXMLFolder The folder where the XML file is extracted.
	 */
	public IOFIDERatingList_XML(String sZipFolder, String sXMLFolder)
	{
		try
		{
			readXMLFile(extractXMLFile(sZipFolder, sXMLFolder));
		}
		catch(Exception ex)
		{
			System.out.println("Cannot read the FIDE rating list: " + ex);
			// Players already read before a failure, such as malformed XML halfway through, are
			// dropped here; a missing archive fails before any player is read.
			this.mlstPlayers.clear();
		}
	}
	
	
	/**
	 * Extracts the XML file held by the archive.
	 * 
	 * @param sZipFolder The folder holding players_list_xml.zip.
	 * @param sXMLFolder The folder where the XML file is extracted.
	 * 
	 * @return The extracted XML file.
	 * 
	 * @throws Exception 
	 */
	private Path extractXMLFile(String sZipFolder, String sXMLFolder) throws Exception
	{
		try(ZipInputStream zipInput = new ZipInputStream(new FileInputStream(new File(sZipFolder, ZIP_FILE_NAME))))
		{
			// Only the first entry is used; any further entries in the archive are ignored.
			ZipEntry zipEntry = zipInput.getNextEntry();
			if(zipEntry == null)
				throw new Exception(ZIP_FILE_NAME + " holds no file.");
			
			// Only the file name is kept, so the XML file lands in sXMLFolder.
			Path pathXMLFile = new File(sXMLFolder, new File(zipEntry.getName()).getName()).toPath();
			// Files.copy reads zipInput only up to the end of the current entry. REPLACE_EXISTING
			// overwrites the file left by an earlier run, and the extracted file is not deleted
			// after reading.
			Files.copy(zipInput, pathXMLFile, StandardCopyOption.REPLACE_EXISTING);
			return pathXMLFile;
		}
	}
	
	
	/**
	 * Reads the players of the XML file, one player element at a time.
	 * 
	 * @param pathXMLFile
	 * 
	 * @throws Exception 
	 */
	private void readXMLFile(Path pathXMLFile) throws Exception
	{
		try(InputStream streamXML = Files.newInputStream(pathXMLFile))
		{
			XMLStreamReader xmlReader = XMLInputFactory.newInstance().createXMLStreamReader(streamXML);
			FIDEPlayer fidPlayer = null;
			
			while(xmlReader.hasNext())
			{
				int nEvent = xmlReader.next();
				// The root element comes before any player, so fidPlayer is still null and that
				// element is skipped. After the first player, every element not named player is
				// taken as a field of the latest one.
				if(nEvent == XMLStreamConstants.START_ELEMENT && xmlReader.getLocalName().equals("player"))
				{
					fidPlayer = new FIDEPlayer();
					this.mlstPlayers.add(fidPlayer);
				}
				else if(nEvent == XMLStreamConstants.START_ELEMENT && fidPlayer != null)
				{
					// Each child element of a player holds one field.
					setPlayerField(fidPlayer, xmlReader.getLocalName(), xmlReader.getElementText().trim());
				}
			}
			xmlReader.close();
		}
	}
	
	
	/**
	 * Sets the player's field matching a child element of the player element.
	 * Other elements are ignored.
	 * 
	 * @param fidPlayer
	 * @param sElementName
	 * @param sValue
	 */
	private void setPlayerField(FIDEPlayer fidPlayer, String sElementName, String sValue)
	{
		try
		{
			// Names are matched case-sensitively; unlisted elements, such as k, change nothing.
			switch(sElementName)
			{
			case "fideid":
				fidPlayer.setID(Integer.parseInt(sValue));
				break;
			case "name":
				fidPlayer.setName(sValue);
				// First and last names are set only when the name holds exactly one comma.
				String[] asName = sValue.split(",");
				if(asName.length == 2)
				{
					fidPlayer.setLastName(asName[0]);
					fidPlayer.setFirstNames(asName[1]);
				}
				break;
			case "country":
				fidPlayer.setCountryCode(sValue);
				break;
			case "sex":
				fidPlayer.setSex(sValue);
				break;
			case "title":
				fidPlayer.setTitle(sValue);
				break;
			case "rating":
				fidPlayer.setRating(Integer.parseInt(sValue));
				break;
			case "games":
				fidPlayer.setGameCount(Integer.parseInt(sValue));
				break;
			case "birthday":
				// Only a bare year parses. A full date such as "1979-05-12" throws like an empty
				// value and leaves the birth year as it was.
				fidPlayer.setBirthYear(Integer.parseInt(sValue));
				break;
			}
		}
		catch(NumberFormatException nfe)
		{
			// An empty number is ignored and that field is left as -1.
		}
	}
	
	
	/**
	 * Returns the number of players read from the list.
	 * 
	 * @return
	 */
	public int getSize()
	{
		return this.mlstPlayers.size();
	}
	
	
	/**
	 * Returns the players read from the list.
	 * 
	 * @return
	 */
	public List<FIDEPlayer> getPlayers()
	{
		// The list itself is returned, not a copy, so changes made by the caller show in getSize
		// and getPlayer.
		return this.mlstPlayers;
	}
	
	
	/**
	 * Returns the first player whose name is exactly the given one, as
	 * written by FIDE ("Doe, John").
	 * 
	 * @param sName
	 * 
	 * @return The player or null if not found.
	 */
	public FIDEPlayer getPlayer(String sName)
	{
		for(FIDEPlayer fidPlayer : this.mlstPlayers)
		{
			if(fidPlayer.getName().equals(sName))
				return fidPlayer;
		}
		return null;
	}
}
