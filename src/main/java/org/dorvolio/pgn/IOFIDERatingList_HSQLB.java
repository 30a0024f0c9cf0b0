/*
 * Stores the FIDE rating list in an HSQLDB file database and looks players up in it.
 * importXMLRatingList replaces the FIDE_PLAYERS rows with the players of the zipped XML list. Both
 * getPlayer methods go through findPlayer, which maps one row back to a FIDEPlayer. Every method
 * opens and closes its own connection, so with shutdown=true each call leaves the data on disk for
 * any later instance on the same files. SQL errors are printed and swallowed, never thrown.
 */
package org.dorvolio.pgn;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Keeps the FIDE rating list in an HSQLDB file database, so that the list is
 * imported once and looked up later.
 *
 */
public class IOFIDERatingList_HSQLB
{
	/**
	 * The number of players inserted per batch.
	 */
	private final int BATCH_SIZE = 10000;
	
	/**
	 * The columns of the players table, in the insertion order.
	 */
	private final String PLAYER_COLUMNS = "FIDE_ID, NAME, LAST_NAME, FIRST_NAMES, COUNTRY_CODE, SEX, TITLE, RATING, GAME_COUNT, BIRTH_YEAR";
	
	/**
	 * The database URL. The database is closed, and so written to disk, when
	 * its last connection closes.
	 */
	private String msDatabaseURL;
	
	
	/**
	 * Opens the rating list database held by the given folder and file name.
	 * 
	 * @param sFolder The database folder.
	 * @param sDBFileName The database file name (without extension).
	 */
	public IOFIDERatingList_HSQLB(String sFolder, String sDBFileName)
	{
		this.msDatabaseURL = "jdbc:hsqldb:file:" + new File(sFolder, sDBFileName).getPath() + ";shutdown=true";
	}
	
	
	/**
	 * Replaces the players of the database by those of the players_list_xml.zip
	 * archive held by the given folder.
	 * 
	 * @param sFolder The folder holding players_list_xml.zip, where its XML
	 * file is extracted.
	 */
	public void importXMLRatingList(String sFolder)
	{
		// The reader extracts and parses in its constructor, here into the archive's own folder. A
		// missing or broken archive gives an empty list, and the table is then still emptied below
		// and stays empty.
		IOFIDERatingList_XML xmlRatingList = new IOFIDERatingList_XML(sFolder, sFolder);
		
		try(Connection conn = DriverManager.getConnection(this.msDatabaseURL, "SA", ""))
		{
			Statement sqlStatement = conn.createStatement();
			sqlStatement.execute("CREATE CACHED TABLE IF NOT EXISTS FIDE_PLAYERS (FIDE_ID INTEGER PRIMARY KEY, NAME VARCHAR(255), "
					+ "LAST_NAME VARCHAR(255), FIRST_NAMES VARCHAR(255), COUNTRY_CODE VARCHAR(16), SEX VARCHAR(1), "
					+ "TITLE VARCHAR(32), RATING INTEGER, GAME_COUNT INTEGER, BIRTH_YEAR INTEGER)");
			// JDBC connections start in auto-commit mode, so the emptying is committed at once,
			// and an error in a later batch leaves the table partly filled.
			sqlStatement.execute("DELETE FROM FIDE_PLAYERS");
			sqlStatement.close();
			
			// The ten parameters follow the order of PLAYER_COLUMNS, which findPlayer also uses to
			// read the columns back by position.
			PreparedStatement sqlInsert = conn.prepareStatement("INSERT INTO FIDE_PLAYERS (" + PLAYER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			int nCount = 0;
			for(FIDEPlayer fidPlayer : xmlRatingList.getPlayers())
			{
				sqlInsert.setInt(1, fidPlayer.getID());
				sqlInsert.setString(2, fidPlayer.getName());
				sqlInsert.setString(3, fidPlayer.getLastName());
				sqlInsert.setString(4, fidPlayer.getFirstNames());
				sqlInsert.setString(5, fidPlayer.getCountryCode());
				sqlInsert.setString(6, fidPlayer.getSex().toString());
				sqlInsert.setString(7, fidPlayer.getTitle());
				sqlInsert.setInt(8, fidPlayer.getRating());
				sqlInsert.setInt(9, fidPlayer.getGameCount());
				// A number the XML left empty arrives as -1 and is stored as -1, not NULL, so a
				// lookup gives -1 back.
				sqlInsert.setInt(10, fidPlayer.getBirthYear());
				sqlInsert.addBatch();
				
				nCount++;
				// With 25000 players, batches run after the 10000th and the 20000th, and the
				// remaining 5000 go after the loop.
				if(nCount % BATCH_SIZE == 0)
					sqlInsert.executeBatch();
			}
			// HSQLDB refuses an empty batch.
			if(nCount % BATCH_SIZE != 0)
				sqlInsert.executeBatch();
			sqlInsert.close();
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the player whose name is exactly the given one, as written by
	 * FIDE ("Doe, John").
	 * 
	 * @param sName
	 * 
	 * @return The player or null if not found.
	 */
	public FIDEPlayer getPlayer(String sName)
	{
		return findPlayer("NAME", sName);
	}
	
	
	/**
	 * Returns the player having the given FIDE ID.
	 * 
	 * @param nFIDEID
	 * 
	 * @return The player or null if not found.
	 */
	public FIDEPlayer getPlayer(int nFIDEID)
	{
		return findPlayer("FIDE_ID", nFIDEID);
	}
	
	
	/**
	 * Returns the first player whose column has the given value.
	 * 
	 * @param sColumn The searched column.
	 * @param objValue The searched value.
	 * 
	 * @return The player or null if not found.
	 */
	private FIDEPlayer findPlayer(String sColumn, Object objValue)
	{
		FIDEPlayer fidReturnValue = null;
		
		try(Connection conn = DriverManager.getConnection(this.msDatabaseURL, "SA", ""))
		{
			// sColumn is pasted into the SQL while the value is bound as a parameter; findPlayer
			// is private, and its two callers pass fixed column names.
			PreparedStatement sqlSelect = conn.prepareStatement("SELECT " + PLAYER_COLUMNS + " FROM FIDE_PLAYERS WHERE " + sColumn + " = ?");
			sqlSelect.setObject(1, objValue);
			ResultSet sqlResult = sqlSelect.executeQuery();
			// Only the first row is read. NAME is not unique and there is no ORDER BY, so a name
			// shared by several players gives one of them.
			if(sqlResult.next())
			{
				fidReturnValue = new FIDEPlayer();
				fidReturnValue.setID(sqlResult.getInt(1));
				fidReturnValue.setName(sqlResult.getString(2));
				fidReturnValue.setLastName(sqlResult.getString(3));
				fidReturnValue.setFirstNames(sqlResult.getString(4));
				fidReturnValue.setCountryCode(sqlResult.getString(5));
				fidReturnValue.setSex(sqlResult.getString(6));
				fidReturnValue.setTitle(sqlResult.getString(7));
				fidReturnValue.setRating(sqlResult.getInt(8));
				fidReturnValue.setGameCount(sqlResult.getInt(9));
				fidReturnValue.setBirthYear(sqlResult.getInt(10));
			}
			sqlSelect.close();
		}
		catch(SQLException ex)
		{
			// A missing table, as before any import, also lands here and gives null, the same as a
			// player not found.
			ex.printStackTrace();
		}
		
		return fidReturnValue;
	}
}
