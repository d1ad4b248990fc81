/*
 * Replacement weather service: a small HTTP server on 127.0.0.1 that stands in for the retired forecast
 * feed and place finder that WeatherFetcher calls. It is not part of the app; start it with
 *   java stubs/weather/WeatherServer.java [port [places file]]
 * and point the app at it with the two lines it prints (-Dweather.forecast.url=... -Dweather.lookup.url=...).
 * Every answer is computed from the places file (stubs/weather/places.txt by default):
 *   GET /forecastrss?w=<woeid>&u=<c|f>  the RSS forecast feed for that place, in the asked unit, or the
 *                                       error feed for an unknown woeid;
 *   GET /v1/public/yql?format=json&q=<select ... where text=@text ...>&text=<query>  (or text="<query>" in q,
 *                                       which ends at the next quote as in YQL) the places whose name, city
 *                                       and country hold every word of the query (quotes aside), or the
 *                                       nearest place to a "latitude,longitude" query, as JSON.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the places file once, splitting each line that is neither blank nor begins with # on |
 * into fields used by index: woeid, name, city, country, latitude, longitude, temperature in C,
 * condition code and text, wind in km/h, sunrise, sunset, and forecast days joined by ; each as
 * day,high,low,code,text. Both handlers decode the query string and send their body as US-ASCII
 * with status 200.
 */
public class WeatherServer {
	private static final Pattern TEXT = Pattern.compile("text=(?:\"([^\"]*)\"|@text) and gflags=");
	private static final Pattern LAT_LON = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	private final List<String[]> places = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		WeatherServer service = new WeatherServer(args.length > 1 ? args[1] : "stubs/weather/places.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/forecastrss", exchange -> service.reply(exchange, "text/xml", service.forecast(query(exchange))));
		server.createContext("/v1/public/yql", exchange -> service.reply(exchange, "application/json", service.lookup(query(exchange))));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.out.println("WeatherServer listening on " + base);
		System.out.println("-Dweather.forecast.url=" + base + "/forecastrss -Dweather.lookup.url=" + base + "/v1/public/yql");
		System.out.flush();
	}

	WeatherServer(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				places.add(line.split("\\|", -1));
			}
		}
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=US-ASCII");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The RSS feed for w in the unit u ("c" or "f"); the place's values are stored in C and km/h. */
	String forecast(Map<String, String> parameters) {
		String[] place = null;
		for (String[] candidate : places) {
			if (candidate[0].equals(parameters.get("w"))) {
				place = candidate;
			}
		}
		if (place == null) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
					+ "<title>Yahoo! Weather - Error</title><description>Yahoo! Weather Error</description>"
					+ "<item><title>City not found</title><description>Invalid Input /forecastrss?w="
					+ xml(String.valueOf(parameters.get("w"))) + "</description></item></channel></rss>\n";
		}
		boolean fahrenheit = !"c".equals(parameters.get("u"));
		// Only location, units, wind, astronomy, condition and forecast elements are written; the
		// retired feed also gave atmosphere, region, coordinates and dates, and its own wind chill
		// and direction, while here chill repeats the current temperature and direction is always
		// 0.
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">\n<channel>\n")
				.append("<title>Yahoo! Weather - ").append(xml(place[2] + ", " + place[3])).append("</title>\n")
				.append("<yweather:location city=\"").append(xml(place[2])).append("\" country=\"").append(xml(place[3])).append("\"/>\n")
				.append(fahrenheit ? "<yweather:units temperature=\"F\" distance=\"mi\" pressure=\"in\" speed=\"mph\"/>\n"
						: "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>\n")
				.append("<yweather:wind chill=\"").append(temperature(place[6], fahrenheit)).append("\" direction=\"0\" speed=\"")
				.append(fahrenheit ? Math.round(Double.parseDouble(place[9]) * 0.621371) : Math.round(Double.parseDouble(place[9])))
				.append("\"/>\n<yweather:astronomy sunrise=\"").append(place[10]).append("\" sunset=\"").append(place[11]).append("\"/>\n")
				.append("<item>\n<title>Conditions for ").append(xml(place[2] + ", " + place[3])).append("</title>\n")
				.append("<yweather:condition text=\"").append(xml(place[8])).append("\" code=\"").append(place[7])
				.append("\" temp=\"").append(temperature(place[6], fahrenheit)).append("\"/>\n");
		for (String day : place[12].split(";")) {
			String[] values = day.split(",");
			feed.append("<yweather:forecast day=\"").append(values[0]).append("\" low=\"").append(temperature(values[2], fahrenheit))
					.append("\" high=\"").append(temperature(values[1], fahrenheit)).append("\" text=\"").append(xml(values[4]))
					.append("\" code=\"").append(values[3]).append("\"/>\n");
		}
		return feed.append("</item>\n</channel>\n</rss>\n").toString();
	}

	/** The YQL answer for the text="..." of the statement q, or its @text bound to the text parameter: every match, or the place nearest to "lat,lon". */
	String lookup(Map<String, String> parameters) {
		Matcher text = TEXT.matcher(String.valueOf(parameters.get("q")));
		String query = text.find() ? (text.group(1) != null ? text.group(1) : parameters.getOrDefault("text", "")).trim() : "";
		List<String[]> found = new ArrayList<String[]>();
		Matcher latLon = LAT_LON.matcher(query);
		// A coordinate query picks the listed place with the least squared distance, with east
		// offsets scaled by the cosine of the query latitude; the retired finder reverse-geocoded
		// the point itself.
		if (latLon.matches()) {
			double latitude = Double.parseDouble(latLon.group(1));
			double longitude = Double.parseDouble(latLon.group(2));
			String[] nearest = null;
			double nearestDistance = Double.MAX_VALUE;
			for (String[] place : places) {
				double north = Double.parseDouble(place[4]) - latitude;
				double east = (Double.parseDouble(place[5]) - longitude) * Math.cos(Math.toRadians(latitude));
				if (north * north + east * east < nearestDistance) {
					nearestDistance = north * north + east * east;
					nearest = place;
				}
			}
			if (nearest != null) {
				found.add(nearest);
			}
		} else if (!query.isEmpty()) {
			for (String[] place : places) {
				String haystack = (place[1] + " " + place[2] + " " + place[3]).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,\"]+")) {
					all &= haystack.contains(word);
				}
				if (all) {
					found.add(place);
				}
			}
		}
		StringBuilder results = new StringBuilder();
		for (String[] place : found) {
			results.append(results.length() == 0 ? "" : ",").append("{\"woeid\":\"").append(place[0]).append("\",\"name\":")
					.append(place[1].isEmpty() ? "null" : json(place[1])).append(",\"city\":").append(json(place[2]))
					.append(",\"country\":").append(json(place[3])).append("}");
		}
		// One match comes as an object, none or several as an array.
		String result = found.size() == 1 ? "{\"Result\":" + results + "}" : "{\"Result\":[" + results + "]}";
		return "{\"query\":{\"count\":" + found.size() + ",\"lang\":\"en-US\",\"results\":" + result + "}}\n";
	}

	private static long temperature(String celsius, boolean fahrenheit) {
		return Math.round(fahrenheit ? Double.parseDouble(celsius) * 1.8 + 32 : Double.parseDouble(celsius));
	}

	private static String xml(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			escaped.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '"' ? "&quot;" : c > 126 ? "&#" + (int) c + ";" : String.valueOf(c));
		}
		return escaped.toString();
	}

	private static String json(String text) {
		StringBuilder escaped = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			escaped.append(c == '"' || c == '\\' ? "\\" + c : c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return escaped.append('"').toString();
	}
}
