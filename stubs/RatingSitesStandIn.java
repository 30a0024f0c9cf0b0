/*
 * STAND-IN, not part of the library: it plays the FIDE ratings site (https://ratings.fide.com) and
 * the Belgian federation's player pages (https://www.frbe-kbsb.be), which can't be reached from
 * here. It builds, per request, the pages that IOFIDERatings_Web and IOBelgianRatings_Web read,
 * in the layout that their parsers check, from the players of a small data file.
 *
 * Start it by hand with: java stubs/RatingSitesStandIn.java PORT stubs/rating_sites.txt
 * then point the library at it with -Dfide.url=http://127.0.0.1:PORT -Dfrbe.url=http://127.0.0.1:PORT
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the FIDE profile pages and the Belgian federation search and
 * player pages on the loopback address.
 *
 */
public class RatingSitesStandIn
{
	/**
	 * The Belgian federation search and player page path.
	 */
	private static final String FRBE_PAGE_PATH = "/sites/manager/GestionFICHES/FRBE_Fiche.php";
	
	/**
	 * The players, each as the fields of its data file line: matricule,
	 * "LASTNAME, Firstname", sex (M/F), birth date (yyyy-mm-dd), FIDE ID,
	 * federation, FIDE title, FIDE standard rating (empty if not rated), and
	 * the rating periods "yyyymm=rating/games" separated by spaces, the
	 * latest last.
	 */
	private List<String[]> mlstPlayers = new ArrayList<String[]>();
	
	
	/**
	 * Starts the stand-in until the process is stopped.
	 * 
	 * @param args The port and the data file.
	 * 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Rating sites stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}
	
	
	/**
	 * Reads the data file and starts serving on the loopback address.
	 * 
	 * @param nPort The port, 0 for a free one.
	 * @param sDataFile The players' data file.
	 * 
	 * @return The started server.
	 * 
	 * @throws IOException 
	 */
	public static HttpServer start(int nPort, String sDataFile) throws IOException
	{
		RatingSitesStandIn standIn = new RatingSitesStandIn();
		for(String sLine : Files.readAllLines(Paths.get(sDataFile)))
		{
			if(!sLine.isBlank() && !sLine.startsWith("#"))
				standIn.mlstPlayers.add(sLine.split(";", -1));
		}
		
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		server.createContext("/profile/", standIn::answerFIDEProfile);
		server.createContext(FRBE_PAGE_PATH, standIn::answerFRBEPage);
		server.start();
		return server;
	}
	
	
	/**
	 * Answers GET /profile/{FIDE ID} with the player's FIDE profile page, or
	 * 404 for an unknown ID.
	 * 
	 * @param exchange
	 * 
	 * @throws IOException 
	 */
	private void answerFIDEProfile(HttpExchange exchange) throws IOException
	{
		String sFIDEID = exchange.getRequestURI().getPath().substring("/profile/".length());
		for(String[] asPlayer : this.mlstPlayers)
		{
			if(asPlayer[4].equals(sFIDEID))
			{
				StringBuilder sbPage = new StringBuilder("<html><body><div class=\"col-lg-8 profile-top-title\">").append(asPlayer[1]).append("</div>");
				sbPage.append("<div class=\"profile-top-rating-data profile-top-rating-data_gray\">std ").append(asPlayer[7].isEmpty() ? "Not rated" : asPlayer[7]).append("</div>");
				String[][] aasFields = { { "Rank:", "-" }, { "Federation:", asPlayer[5] }, { "FIDE ID:", asPlayer[4] },
						{ "B-Year:", asPlayer[3].substring(0, 4) }, { "Sex:", asPlayer[2].equals("F") ? "Female" : "Male" }, { "FIDE title:", asPlayer[6] } };
				for(String[] asField : aasFields)
				{
					sbPage.append("<div class=\"profile-top-info__block__row__header\">").append(asField[0]).append("</div>");
					sbPage.append("<div class=\"profile-top-info__block__row__data\">").append(asField[1]).append("</div>");
				}
				send(exchange, 200, sbPage.append("</body></html>").toString());
				return;
			}
		}
		send(exchange, 404, "<html><body>Not found</body></html>");
	}
	
	
	/**
	 * Answers the Belgian federation page: the search page for ?nom=X, else
	 * the player page for ?matricule=N&periode=yyyymm.
	 * 
	 * @param exchange
	 * 
	 * @throws IOException 
	 */
	private void answerFRBEPage(HttpExchange exchange) throws IOException
	{
		Map<String, String> mapParameters = new HashMap<String, String>();
		String sQuery = exchange.getRequestURI().getRawQuery();
		for(String sParameter : (sQuery == null ? "" : sQuery).split("&"))
		{
			String[] asParameter = sParameter.split("=", 2);
			if(asParameter.length == 2)
				mapParameters.put(asParameter[0], URLDecoder.decode(asParameter[1], StandardCharsets.ISO_8859_1));
		}
		
		if(mapParameters.containsKey("nom"))
			send(exchange, 200, buildSearchPage(mapParameters.get("nom")));
		else
			send(exchange, 200, buildPlayerPage(mapParameters.get("matricule"), mapParameters.get("periode")));
	}
	
	
	/**
	 * Builds the search page: its fourth "table1" has a row per player whose
	 * last name starts with the searched one, ignoring case, with the
	 * matricule, the name as "DUPONT JEAN" and the latest rating.
	 * 
	 * @param sLastName
	 * 
	 * @return
	 */
	private String buildSearchPage(String sLastName)
	{
		StringBuilder sbPage = new StringBuilder("<html><body><table class=\"table1\"></table><table class=\"table1\"></table>");
		sbPage.append("<table class=\"table1\"></table><table class=\"table1\">");
		for(String[] asPlayer : this.mlstPlayers)
		{
			if(asPlayer[1].toUpperCase().startsWith(sLastName.toUpperCase()))
			{
				String[] asPeriods = asPlayer[8].split(" ");
				String sLatestRating = asPeriods[asPeriods.length - 1].split("[=/]")[1];
				sbPage.append("<tr><td>").append(asPlayer[0]).append("</td><td>").append(asPlayer[1].replace(",", "").toUpperCase());
				sbPage.append("</td><td>").append(sLatestRating).append("</td></tr>");
			}
		}
		return sbPage.append("</table></body></html>").toString();
	}
	
	
	/**
	 * Builds the player page of a rating period, or the "Matricule inconnu"
	 * page when the player has no rating for that period.
	 * 
	 * @param sMatricule
	 * @param sPeriod The rating period (yyyymm).
	 * 
	 * @return
	 */
	private String buildPlayerPage(String sMatricule, String sPeriod)
	{
		for(String[] asPlayer : this.mlstPlayers)
		{
			for(String sPeriodData : asPlayer[8].split(" "))
			{
				// "yyyymm=rating/games" gives the period, the rating and the games count.
				String[] asPeriodData = sPeriodData.split("[=/]");
				if(asPlayer[0].equals(sMatricule) && asPeriodData[0].equals(sPeriod))
				{
					return "<html><body><table class=\"table3\">"
							+ "<tr><td colspan=\"2\">" + asPlayer[0] + "</td><td colspan=\"7\">" + asPlayer[1] + "</td></tr>"
							+ "<tr><td>Sexe</td><td>" + asPlayer[2] + "</td><td>n\u00e9 le</td><td>" + asPlayer[3] + "</td></tr>"
							+ "<tr><td>Fed. FIDE Elo FIDE</td><td>" + asPlayer[4] + " " + asPlayer[5] + " " + asPlayer[7] + "</td>"
							+ "<td>Nouvel Elo</td><td>" + asPeriodData[1] + "</td></tr>"
							+ "<tr><td>Nombre de parties</td><td>" + asPeriodData[2] + " parties durant les 3 derniers mois</td></tr>"
							+ "</table></body></html>";
				}
			}
		}
		return "<html><body><h2 class=\"bRouge\">Matricule inconnu</h2></body></html>";
	}
	
	
	/**
	 * Sends the page as ISO-8859-1.
	 * 
	 * @param exchange
	 * @param nStatus The HTTP status.
	 * @param sPage
	 * 
	 * @throws IOException 
	 */
	private void send(HttpExchange exchange, int nStatus, String sPage) throws IOException
	{
		byte[] abPage = sPage.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
		exchange.sendResponseHeaders(nStatus, abPage.length);
		try(OutputStream streamOut = exchange.getResponseBody())
		{
			streamOut.write(abPage);
		}
	}
}
