/*
 * Fetches a player's public profile page from the FIDE ratings site over HTTP and turns it into a
 * FIDEPlayer. getPlayer builds the page address from the configured base and the numeric ID, reads
 * the whole body, and hands the text to parsePlayerCard. parsePlayerCard finds fields by CSS class
 * and by fixed row positions. Any network failure or any departure from the expected page layout
 * yields null instead of an exception, so callers must check the result.
 */
package org.dorvolio.pgn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IOFIDERatings_Web
{
   /**
    * The FIDE player page URL (without the FIDE ID): the fide.url setting, by default
    * https://ratings.fide.com, followed by /profile/.
    */
   private final String PLAYER_CARD_BASE_URL = System.getProperty("fide.url", "https://ratings.fide.com") + "/profile/";

   /**
    * Returns the parsed player, or null when the host cannot be resolved, when any other exception
    * occurs, or when the layout check fails. The ID is appended unchanged, so ID 12345 requests
    * the base address followed by "/profile/12345".
    */
   public FIDEPlayer getPlayer(int nFIDEID)
   {
 	  FIDEPlayer fidReturnValue = null;
	  HttpURLConnection conn = null;
	  
	  try
	  {
	      // Open a connection
		  StringBuilder sbPlayerCardURL = new StringBuilder(PLAYER_CARD_BASE_URL);
		  sbPlayerCardURL.append(nFIDEID); 
	      conn = (HttpURLConnection)(new URL(sbPlayerCardURL.toString()).openConnection());
	      conn.connect();
		  // Do the get query
	      BufferedReader in;
	      in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"ISO-8859-1"));
	      String inputLine;
	      StringBuffer sbResponse = new StringBuffer();
	
	      // readLine drops line breaks and the loop appends lines back to back, so the parser
	      // receives the HTML as one line with no separators.
	      while ((inputLine = in.readLine()) != null) 
	      {
	        sbResponse.append(inputLine);
	      }
	      in.close();
	
	      sbPlayerCardURL = null;
  
	      fidReturnValue = parsePlayerCard(sbResponse.toString());
	      
	      // Returning from inside try still runs the finally block, so the connection is
	      // disconnected on success as well.
	      return fidReturnValue;
	  } catch (UnknownHostException ex)
      { 
        // An unknown host only prints a console message, and other failures print a stack trace.
        // Both then fall through to the final return with null.
        System.out.println("Cannot connect to FIDE site.");
      }
	  catch (Exception ex)
      { 
        ex.printStackTrace();
      }
	  finally
	  {
	    // Closes the connection, also when reading failed.
	    if(conn != null) conn.disconnect();
	  }
	  
	  return fidReturnValue;
   }
   
   /**
    * Each structure check prints a message and returns null at the first mismatch, so a partly
    * filled player is never returned. Fields whose text merely fails to parse as a number are left
    * unset instead.
    */
   private FIDEPlayer parsePlayerCard(String sHTMLPage) throws UnsupportedEncodingException
   {
  	 FIDEPlayer fidReturnValue = new FIDEPlayer();
  	 Elements soupElements;
  	 Document doc = Jsoup.parse(sHTMLPage);
  	 
  	 // Name
  	 soupElements = doc.getElementsByClass("col-lg-8 profile-top-title");
   	 if (soupElements.size() != 1)
   	 { System.out.println("Structure of player web page has changed (exactly one 'col-lg-8 profile-top-title' expected).");
   	   fidReturnValue = null;
       return null;
   	 }     
     String sName = soupElements.get(0).text();
  	 fidReturnValue.setName(sName);
  	 // Only a name with exactly one comma is split. For example, "Doe, Jane" gives last name "Doe"
  	 // and first names " Jane" with its leading space, because neither part is trimmed. A name
  	 // with no comma or with several commas keeps only the full name.
  	 String[] asName = sName.split(",");
	 if (asName.length == 2)
	 { fidReturnValue.setLastName(asName[0]);
	   fidReturnValue.setFirstNames(asName[1]);
	 }
  	 
  	 // Standard rating
  	 soupElements = doc.getElementsByClass("profile-top-rating-data profile-top-rating-data_gray");
   	 if (soupElements.size() != 1)
   	 { System.out.println("Structure of player web page has changed (exactly one 'profile-top-rating-data profile-top-rating-data_gray' expected).");
   	   fidReturnValue = null;
       return null;
   	 }     
  	 String sRating = soupElements.get(0).text();  	 
  	 if (!sRating.startsWith("std "))
  	 { System.out.println("Structure of player web page has changed (standard rating must be preceded by 'std ').");
  	   fidReturnValue = null;
  	   return null;
  	 }
  	 // Removes the four-character "std " prefix checked above, so "std 1850" leaves "1850".
  	 sRating = sRating.substring(4);
  	 // "Not rated", and any other text that does not parse as an integer, leaves the rating unset.
  	 if (!sRating.equals("Not rated"))
  	 { try { fidReturnValue.setRating(Integer.parseInt(sRating));} catch (NumberFormatException nfe) { };
  	 }

  	 // Other data
  	 Elements soupFieldNames = doc.getElementsByClass("profile-top-info__block__row__header");
  	 Elements soupFieldValues = doc.getElementsByClass("profile-top-info__block__row__data");
  	 // Headers and values are matched by position: the header at index i labels the value at index
  	 // i. Index 0 is never checked, and the federation value at index 1 is not stored.
  	 if (soupFieldNames.size() != 6 || soupFieldValues.size() != 6)
  	 { System.out.println("Structure of player web page has changed (exactly 6 extra data expected for FIDE player).");
	   fidReturnValue = null;
	   return null;
  	 }

  	 if (!soupFieldNames.get(1).text().equals("Federation:"))
  	 { System.out.println("Structure of player web page has changed ('Federation:' field expected).");
	   fidReturnValue = null;
	   return null;
  	 }
  	 	 
  	 if (!soupFieldNames.get(2).text().equals("FIDE ID:"))
 	 	{ System.out.println("Structure of player web page has changed ('FIDE ID:' field expected).");
	    fidReturnValue = null;
	    return null;
   	 }
   	 // A non-numeric ID, like a non-numeric birth year below, is ignored and the field stays
   	 // unset.
   	 try { fidReturnValue.setID(Integer.parseInt(soupFieldValues.get(2).text())); } catch (NumberFormatException nfe) { };
  	 
   	 if (!soupFieldNames.get(3).text().equals("B-Year:"))
  	 	{ System.out.println("Structure of player web page has changed ('B-Year:' field expected).");
	    fidReturnValue = null;
	    return null;
   	 }
   	 try { fidReturnValue.setBirthYear(Integer.parseInt(soupFieldValues.get(3).text())); } catch (NumberFormatException nfe) { };
   	 
   	 if (!soupFieldNames.get(4).text().equals("Sex:"))
  	 	{ System.out.println("Structure of player web page has changed ('Sex:' field expected).");
	    fidReturnValue = null;
	    return null;
   	 }
   	 fidReturnValue.setSex(soupFieldValues.get(4).text());
   	 
   	 if (!soupFieldNames.get(5).text().equals("FIDE title:"))
   	 	{ System.out.println("Structure of player web page has changed ('FIDE title:' field expected).");
	    fidReturnValue = null;
	    return null;
   	 }
   	 fidReturnValue.setTitle(soupFieldValues.get(5).text());
   	 
     return fidReturnValue;
   }
}
