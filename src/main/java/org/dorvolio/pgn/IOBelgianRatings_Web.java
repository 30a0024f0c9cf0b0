package org.dorvolio.pgn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.time.LocalDate;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Provides tools to load Belgian ratings from the https://www.frbe-kbsb.be/
 * website.
 *
 */
public class IOBelgianRatings_Web
{
    /**
     * The Belgian federation search page URL (without the parameters): the
     * frbe.url setting, by default https://www.frbe-kbsb.be, followed by the
     * page's path.
     */
    private final String SEARCH_PAGE_BASE_URL = System.getProperty("frbe.url", "https://www.frbe-kbsb.be") + "/sites/manager/GestionFICHES/FRBE_Fiche.php";
    
    /**
     * The Belgian federation search page URL parameter (before every parameter
     * value).
     */
    private final String SEARCH_PAGE_URL_PARAMETER = "?nom=";
    

    /**
     * The Belgian federation player page URL (without the parameters), from
     * the frbe.url setting like the search page URL.
     */
    private final String PLAYER_CARD_BASE_URL = System.getProperty("frbe.url", "https://www.frbe-kbsb.be") + "/sites/manager/GestionFICHES/FRBE_Fiche.php";
    
    /**
     * The Belgian federation player page URL parameter (before the player
     * Belgian ID).
     */
    private final String PLAYER_CARD_URL_PARAMETER_1 = "?matricule=";
    
    /**
     * The Belgian federation player page URL parameter (before the rating
     * period).
     */
    private final String PLAYER_CARD_URL_PARAMETER_2 = "&periode=";
    
    
    /**
     * Uses today's date, so the rating comes from the latest publication period at or before the
     * current month.
     */
    public BelgianPlayer getPlayer(String sLastName, String sFirstName)
    {
    	return this.getPlayer(sLastName, sFirstName, LocalDate.now());
    }
    
    
    /**
     * Gets the player's rating and some other information from the
     * https://www.frbe-kbsb.be/ website.
     * 
     * The default PLAYER_CARD_BASE_URL value (without the frbe.url setting) is:
     * https://www.frbe-kbsb.be/sites/manager/GestionFICHES/FRBE_Fiche.php
     * 
     * PLAYER_CARD_URL_PARAMETER_1 is:
     * ?matricule=
     * 
     * PLAYER_CARD_URL_PARAMETER_2 is:
     * &periode=
     * 
     * For example, searching the Belgian player with ID 123 at the rating date
     * of January 2019 (date 2019-01-01) will retrieve its data from the URL
     * https://www.frbe-kbsb.be/sites/manager/GestionFICHES/FRBE_Fiche.php?matricule=123&periode=201901
     * 
     * @param sLastName The player's last name.
     * @param sFirstName The player's first name.
	 * @param datDate The rating date.

     * @return A filled BelgianPlayer instance or null if the player was not
     * found or a network issue occurred.
     */
    public BelgianPlayer getPlayer(String sLastName, String sFirstName, LocalDate datDate)
    {
    	BelgianPlayer   belReturnValue = null;
    	HttpURLConnection  conn = null;
        BufferedReader     in;
        String             inputLine;
        StringBuffer       sbResponse;
        StringBuilder      sbPlayerCardURL;
        int                nPlayerBelgianID;

        // Two requests are made: a name search for the Belgian ID, then the player card for that
        // ID and period. UnknownHostException and any other exception both end with a null result.
        try
        {
        	// Retrieves the player's Belgian ID from his last and first names.
        	nPlayerBelgianID = getBelgianID(sLastName, sFirstName);

        	// Build the URL which will be used to request the player data
            sbPlayerCardURL = new StringBuilder(PLAYER_CARD_BASE_URL);
            sbPlayerCardURL.append(PLAYER_CARD_URL_PARAMETER_1);
            // Appended unchanged. When the search matched no one, this is -1.
            sbPlayerCardURL.append(nPlayerBelgianID);
            sbPlayerCardURL.append(PLAYER_CARD_URL_PARAMETER_2);
            // The rating period in the form yyyymm, like 201904
            sbPlayerCardURL.append(convertDateToRatingPeriod(datDate));

            // Create an HTTP connection to the player looking URL. 
            conn = (HttpURLConnection)(new URL(sbPlayerCardURL.toString()).openConnection());

            // Open a network stream to the Belgian federation web server.
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO-8859-1"));
    
            // Reads the player's web page.
            sbResponse = new StringBuffer();
    
            // HTML response is written into a String.
            while((inputLine = in.readLine()) != null)
            {
                // Lines are joined without separators. The HTML parser does not need them, but
                // words split across two source lines end up adjacent with no space.
                sbResponse.append(inputLine);
            }

            in.close();
            sbPlayerCardURL = null;

            // Analyze the retrieved web page.
            belReturnValue = parsePlayerCard(sbResponse.toString());
            
            // Sets the player's Belgian ID found by the search.
    		if(belReturnValue != null) belReturnValue.setID(nPlayerBelgianID);
    				
    		// The ID returned is the one found by the search, replacing any matricule read from
    		// the card.
    		return belReturnValue;
        }
        catch(UnknownHostException ex)
        {
        	// Only a failed host lookup gets this message. Other failures print a stack trace
        	// instead.
        	System.out.println("Cannot connect to Belgian federation site.");
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
            // Closes the network connection, also when reading failed.
            if(conn != null) conn.disconnect();
        }

        return belReturnValue;
    }

    
    /**
     * Skips the name search, so only one request is made.
     */
    public BelgianPlayer getPlayer(int nBelgianID)
    {
    	return this.getPlayer(nBelgianID, LocalDate.now());
    }
    

    /**
     * Gets the player's rating and some other information from the
     * https://www.frbe-kbsb.be/ website.
     * 
     * The default PLAYER_CARD_BASE_URL value (without the frbe.url setting) is:
     * https://www.frbe-kbsb.be/sites/manager/GestionFICHES/FRBE_Fiche.php
     * 
     * PLAYER_CARD_URL_PARAMETER_1 is:
     * ?matricule=
     * 
     * PLAYER_CARD_URL_PARAMETER_2 is:
     * &periode=
     * 
     * For example, searching the Belgian player with ID 123 at the rating date
     * of January 2019 (date 2019-01-01) will retrieve its data from the URL
     * https://www.frbe-kbsb.be/sites/manager/GestionFICHES/FRBE_Fiche.php?matricule=123&periode=201901
     * 
     * @param nBelgianID The player's Belgian ID.
	 * @param datDate The rating date.

     * @return A filled BelgianPlayer instance or null if the player was not
     * found or a network issue occurred.
     */
    public BelgianPlayer getPlayer(int nBelgianID, LocalDate datDate)
    {
    	BelgianPlayer   belReturnValue = null;
    	HttpURLConnection  conn = null;
        BufferedReader     in;
        String             inputLine;
        StringBuffer       sbResponse;
        StringBuilder      sbPlayerCardURL;

        try
        {
            // Build the URL which will be used to request the player data
            sbPlayerCardURL = new StringBuilder(PLAYER_CARD_BASE_URL);
            sbPlayerCardURL.append(PLAYER_CARD_URL_PARAMETER_1);
            // Unlike the name overload, the returned player carries the ID read from the card
            // page, not this argument.
            sbPlayerCardURL.append(nBelgianID);
            sbPlayerCardURL.append(PLAYER_CARD_URL_PARAMETER_2);
            // The rating period in the form yyyymm, like 201904
            sbPlayerCardURL.append(convertDateToRatingPeriod(datDate));

            // Create an HTTP connection to the player looking URL. 
            conn = (HttpURLConnection)(new URL(sbPlayerCardURL.toString()).openConnection());

            // Open a network stream to the Belgian federation web server.
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO-8859-1"));
    
            // Reads the player's web page.
            sbResponse = new StringBuffer();
    
            // HTML response is written into a String.
            while((inputLine = in.readLine()) != null)
            {
                sbResponse.append(inputLine);
            }

            in.close();
            sbPlayerCardURL = null;

            // Analyze the retrieved web page.
            belReturnValue = parsePlayerCard(sbResponse.toString());
		}
        catch(UnknownHostException ex)
        {
        	System.out.println("Cannot connect to Belgian federation site.");
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
            // Closes the network connection, also when reading failed.
            if(conn != null) conn.disconnect();
        }

        return belReturnValue;
    }


    /**
     * Builds the fully qualified name (last name, first name) of the player
     * as handled by the https://www.frbe-kbsb.be member base. 
     * 
     * Names are uppercased Latin characters.
     * 
     * @param sLastName the player's last name.
     * @param sFirstName the player's first name.
     * 
     * @return the player's last name, a space, the first name, with the
     * characters 'a' to 'z' set as uppercase (0x0041 to 0x005A)
     * 
     * This method works for Latin characters only!
     */
    private String formatBelgianPlayerName(String sLastName, String sFirstName)
    {
        // Builds the player's full name.
        String sFullName = sLastName + " " + sFirstName;

    	// Lowercasing first, then uppercasing only 'a' to 'z', leaves accented letters lowercase:
    	// "Dupont", "Élise" gives "DUPONT éLISE". The result must equal the cell text on the
    	// search page exactly.
    	sFullName = sFullName.toLowerCase();

        // The characters are uppercased.
        char[] acReturnValue = sFullName.toCharArray();

        for(int nI = 0; nI < acReturnValue.length; nI++)
        {
        	// Characters in the range 97 to 122 are Latin ASCII uppercased
        	// as 65 to 90. Other characters are kept lowercase.
        	if(acReturnValue[nI] >='a' && acReturnValue[nI] <= 'z')
        		acReturnValue[nI] = Character.toUpperCase(acReturnValue[nI]);
        }

        return new String(acReturnValue);
    }


    /**
     * Converts a date into a rating period like 201904.
     * 
     * The month is replaced by the month of the latest rating publication,
     * so the rating period for November 2015 is 201510. 
     * 
     * 
     * @param datDate
     * 
     * @return
     */
    private String convertDateToRatingPeriod(LocalDate datDate)
    {
		// The year is kept. Only the month is rounded down to the last publication month: 11 gives
		// 10, 6 gives 4, 3 gives 1.
		int	nYear = datDate.getYear();
		int nMonth = datDate.getMonthValue();
		
		// Dates strictly before this cutoff use the twice-yearly schedule. The cutoff day itself
		// uses the quarterly one.
		if(datDate.compareTo(LocalDate.parse("2013-10-01")) < 0)
		{
			// Before October 2013, Belgian ratings are published the
			// following months: January, July
			if(nMonth >= 7) 
				nMonth = 7;
			else 
				nMonth = 1;			
		}
		else
		{
			// Belgian ratings are published the following months:
			// January, April, July, October
			if(nMonth >= 10) 
				nMonth = 10;
			else if(nMonth >= 7) 
				nMonth = 7;
			else if(nMonth >= 4) 
				nMonth = 4;
			else 
				nMonth = 1;	
		}

		// Zero-padded to six digits, year then month: year 2015 with month 7 gives "201507".
		return new StringBuilder(String.format("%04d", nYear)).append(String.format("%02d", nMonth)).toString();
	}
	

    /**
     * Retrieves from the https://www.frbe-kbsb.be member base the Belgian ID
     * of the player passed with his last name and first name.
     * 
     * @param sLastName the player's last name.
     * @param sFirstName the player's first name.
     * 
     * @return the player's Belgian ID if the player is found or -1 otherwise.
     */
    private int getBelgianID(String sLastName, String sFirstName)
    {
    	// Trimmed so that the URL and the name matched on the result page use the same text. A
    	// null name throws before any request.
    	sLastName = sLastName.trim();
    	sFirstName = sFirstName.trim();
    	int nReturnValue = -1;
		
        HttpURLConnection netConnection = null;
        try
        {
            // Builds the URL from the last name to retrieve the player's data.
            StringBuilder sbSearchPageURL = new StringBuilder(SEARCH_PAGE_BASE_URL);
            sbSearchPageURL.append(SEARCH_PAGE_URL_PARAMETER);
            // Only the last name is sent; the first name is used afterwards to pick the row. It is
            // encoded as ISO-8859-1, the same charset used to read the responses.
            sbSearchPageURL.append(URLEncoder.encode(sLastName, "ISO-8859-1"));

            // Open a connection to the search web page.
            netConnection = (HttpURLConnection)(new URL(sbSearchPageURL.toString()).openConnection());
    
            // Open the connection.
            netConnection.connect();
            BufferedReader netBuffer = new BufferedReader(new InputStreamReader(netConnection.getInputStream(), "ISO-8859-1"));
    
            // Read the search result page.
            StringBuffer sbPageContent = new StringBuffer();
    
            // Fill in the string.
            String sLine;
            while((sLine = netBuffer.readLine()) != null)
            {
                sbPageContent.append(sLine);
            }

            // Close the search result data stream; the connection is closed below.
            netBuffer.close();
    
            sbSearchPageURL = null;
            
            // Returns -1 both when no row matches and when the layout check fails.
            nReturnValue = parseSearchPage(sbPageContent.toString(), formatBelgianPlayerName(sLastName, sFirstName));
            
            return nReturnValue;
        }
        catch(UnknownHostException ex)
        {
        	System.out.println("Cannot connect to Belgian federation site.");
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
            // Closes the connection, also when reading failed.
            if(netConnection != null) netConnection.disconnect();
        }

        return nReturnValue;
    }


	/**
	 * Searches the HTML page returned by the member search page of the
	 * Belgian federation site for the searched player's name.
	 * 
	 * The returned HTML code is of the type:
	 * <pre> {@code
	 * <td align='center'  class="td"  >25473</td>
	 * <td  class="td"  ></td>
	 * <td align='center' class="td"  >901</td>
	 * }</pre>
	 * 
	 * The first cell has the player's Belgian ID and the third cell has its
	 * rating.
	 * 
	 * 
	 * @param sHTMLPage
	 * 
	 * @param sSearchedName The string to search. Never null.
	 * 
	 * @return The Belgian ID of the last row matching the searched name, or
	 * -1 if none is found.
	 * 
	 * @throws UnsupportedEncodingException 
	 */
	private int parseSearchPage(String sHTMLPage, String sSearchedName) throws UnsupportedEncodingException
	{
		int nReturnValue = -1;
        
        Document doc = Jsoup.parse(sHTMLPage);

	    // In the HTML page, search for the tags of class "table1".
    	Elements souplstTable = doc.getElementsByClass("table1");
    	
    	// Exactly four tables are expected.
 		if(souplstTable.size() != 4)
 		{
 			// The result rows are expected in the fourth "table1". Any other count gives -1 rather
 			// than reading the wrong table.
 			System.out.println("Structure of search page has changed.");
 			return nReturnValue;
 		}
       	
    	Elements souplstRow = souplstTable.get(3).select("tr");
    	
    	Elements souplstCell;
    	
    	String      sCellContent = "";
    	
    	for (int nRow = 0; nRow < souplstRow.size(); nRow++)
    	{
    		// Browse all the rows of the result table.
    		souplstCell = souplstRow.get(nRow).select("td");

    		for (int nCell = 0; nCell < souplstCell.size(); nCell++)
    		{
    			sCellContent = souplstCell.get(nCell).text();
    			
    			// An exact, case-sensitive match against the whole cell text, in the form built by
    			// formatBelgianPlayerName.
    			if(sCellContent.equals(sSearchedName))
    			{
	    			// The sought name is found.
	    			// The previous cell contains the player's Belgian ID.
	    			sCellContent = souplstCell.get(nCell - 1).text();

	                try
	                {
	                	int nBelgianID = -1;
	                	
	            		// The Belgian ID is found.
	    				nBelgianID = Integer.parseInt(sCellContent);
	    				// Later matches overwrite earlier ones, so the last matching row wins. A
	    				// non-numeric ID cell keeps the previous match.
	    				nReturnValue = nBelgianID;
	                }
	                catch(NumberFormatException e)
	                {
	                    // An invalid Belgian ID has been found; it is ignored.
	                }
    			}
    		}
    	}
		
		// -1 if no player was found with the specified name.
		return nReturnValue;
	}


	/**
	 * Extracts the wanted data from the player's web page.The mentioned
	 * data are returned by the Belgian federation site as a list of rows. 
	 * 
	 * In the row containing the player's rating, there are 4 cells:
	 * <pre>{@code
	 * <td width="23%"><span class="regleCB">Sexe</span></td>
	 * <td width="23%"><span class="donnCB">M</span></td>
	 * <td width="34%"><span class="Rouge">Nouvel Elo</span></td>
	 * <td width="20%"><span class="dCB">905</span></td>
	 * }</pre>
	 * 
	 * The method checks each label cell then its sibling which contains the
	 * business-data.
	 * 
	 * 
	 * @param sHTMLPage
	 *                      All the HTML page from the server without
	 *                      filtering.
	 * 
	 * @return The filled player or null if the ID is unknown or the page
	 * structure is unexpected. 
	 * 
	 * 
	 * @throws UnsupportedEncodingException 
	 */
	private BelgianPlayer parsePlayerCard(String sHTMLPage) throws UnsupportedEncodingException
	{
		BelgianPlayer belReturnValue = new BelgianPlayer();
    
        Document doc = Jsoup.parse(sHTMLPage);

        
        // <LI><h2 class="bRouge">Matricule inconnu</h2
        Elements soupFilter = doc.select("h2");
        
        // text() joins all h2 headings, so this matches only when that is the only heading text on
        // the page.
        if(soupFilter.text().equals("Matricule inconnu"))
        {
        	// Release the HTML page memory.
        	doc = null;
        	
        	// A query was made with an invalid Belgian ID.
        	System.err.println("Belgian federation player card: unknown ID.");
        	
    		return null;
        }
        
        
	    // In the HTML page, search for the tags of class "table3".
    	Elements souplstPlayerTable = doc.getElementsByClass("table3");
    	
    	// Exactly one table is expected.
		if(souplstPlayerTable.size() != 1)
		{
			// Returning null here also makes getPlayer return null.
			System.err.println("Belgian rating: structure of player web page has changed (exactly one 'table3' expected).");
			belReturnValue = null;
    		return null;
		}

		// The full player's name is in the cell spanning 7 columns.
        // Raw HTML: <td align="Center" colspan="7">LASTNAME, Firstname</td>
		String sFullName = doc.getElementsByAttributeValue("colspan", "7").text().trim();
	    // The colspan lookup scans the whole page, not only "table3", and joins the text of every
	    // match. The full name is stored uppercased, while the split parts below keep the page's
	    // case.
	    belReturnValue.setFullName(sFullName);
	    
	    // Sets first names and last name.
	    String[] sNames = sFullName.split(",");
	    // Split on the comma: "DUPONT, Jean" gives "DUPONT" and "Jean" after trimming. A name
	    // without a comma throws here, and getPlayer then returns null.
	    belReturnValue.setLastName(sNames[0]);
	    belReturnValue.setFirstNames(sNames[1]);
	    
	    // The first cell spanning 2 columns gives the matricule.
	    //<tr><td align="Center" colspan="2"><span class="dr">12345</span></td>
	    String sID = doc.getElementsByAttributeValue("colspan", "2").get(0).text().trim();
	    try
	    {
		    // On a non-numeric matricule the ID stays -1.
		    belReturnValue.setID(Integer.parseInt(sID));
	    }
	    catch(NumberFormatException e)
	    {
	        // ID is invalid; it is left unchanged.
	    }

    	// Selecting on the Elements collects the rows of the single table found above.
    	Elements souplstRow = souplstPlayerTable.select("tr");

    	Elements souplstCell;
    	
    	String sCellContent = "";

    	for(int nRow = 0; nRow < souplstRow.size(); nRow++)
    	{
    		// Browse all the rows of the player table.
    		souplstCell = souplstRow.get(nRow).select("td");

    		for(int nCell = 0; nCell < souplstCell.size(); nCell++)
    		{
    	    	sCellContent = souplstCell.get(nCell).text();
    			// After a label matches, nCell moves past its value cell, so a value is never
    			// tested as a label. Labels must match the cell text exactly.
    			if(sCellContent.equals("Sexe"))
    			{
        			// The gender label is found; the next cell contains the gender.
        			nCell++;
        			sCellContent = souplstCell.get(nCell).text();
        			// Values other than "M" or "F" leave the gender UNKNOWN.
        			if(sCellContent.equals("M"))
        				belReturnValue.setSex(ChessPlayer.Sex.MALE);
        			else
        				if(sCellContent.equals("F"))
            				belReturnValue.setSex(ChessPlayer.Sex.FEMALE);
            	}
    			else if(sCellContent.equals("n\u00e9 le"))
    			{
        			// The birth date label is found; the next cell contains the
        			// birth date starting with the year.
        			nCell++;
        			sCellContent = souplstCell.get(nCell).text();
        	        try
        	        {
        	        	int nBirthYear = -1;
        		    	// The text before the first '-' is taken as the year. A value without '-'
        		    	// is parsed whole.
        		    	nBirthYear = Integer.parseInt(sCellContent.split("-")[0]);
           			    belReturnValue.setBirthYear(nBirthYear);
        	        }
        	        catch(NumberFormatException e)
        	        {
        	            // Birth year is invalid; it is left as -1.
        	        }        	
            	}
    			else if(sCellContent.equals("Fed. FIDE Elo FIDE"))
    			{
        			// The FIDE label is found; the next cell starts with the FIDE ID.
        			nCell++;
        			sCellContent = souplstCell.get(nCell).text();
        	        try
        	        {
        	        	int nFIDEID = -1;
        		    	// The first space-separated token is taken as the FIDE ID, and the rest of
        		    	// the cell is ignored.
        		    	nFIDEID = Integer.parseInt(sCellContent.split(" ")[0]);
           			    belReturnValue.setFIDEID(nFIDEID);
        	        }
        	        catch(NumberFormatException e)
        	        {
        	            // FIDE ID is invalid; it is left as -1.
        	        }        	
            	}
    			else if(sCellContent.equals("Nouvel Elo"))
    			{
    				// Classique ou rapide: <td>2415</td>
    				// Blitz: <td>1384 Elo Blitz</td>
        			// The rating is found; the next cell contain its rating.
        			nCell++;
        			sCellContent = souplstCell.get(nCell).text();
        	        try
        	        {
        	        	int nRating = -1;
        		    	// Only the leading number is kept: "1384 Elo Blitz" gives 1384.
        		    	nRating = Integer.parseInt(sCellContent.split(" ")[0]);
           			    belReturnValue.setRating(nRating);
        	        }
        	        catch(NumberFormatException e)
        	        {
        	            // Rating is invalid; it is left as -1.
        	        }
            	}
    			else if(sCellContent.equals("Nombre de parties"))
    			{
    				// Classique ou rapide: <td>13 parties durant les 3 derniers
    				// mois <span class="pR">(période Avril 2019)</span></td>
    				// Blitz: td>9 parties durant les 3 derniers mois  (période)</span></td>
        			// The games count is found; the next cell contains its
					// data.
        			nCell++;
        			sCellContent = souplstCell.get(nCell).text();
        	        try
        	        {
        	        	int nGameCount = 0;

        	        	// "13 parties durant les 3 derniers mois" gives 13. On failure the local 0
        	        	// is never stored, so the count stays -1.
        	        	nGameCount = Integer.parseInt(sCellContent.split(" ")[0]);
           			    belReturnValue.setGameCount(nGameCount);
        	        }
        	        catch(NumberFormatException e)
        	        {
        	            // Games count is invalid; it is left as -1.
        	        }
            	}
    		}
    	}

		// Fields whose labels were not found keep their defaults: -1 for numbers, UNKNOWN for
		// gender.
		return belReturnValue;
	}
}
