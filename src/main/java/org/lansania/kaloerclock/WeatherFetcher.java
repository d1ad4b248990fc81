/*
 * Fetches a weather forecast feed and resolves places to WOEIDs through a YQL place-finder query.
 * fetchForecast finds a WOEID from the device location when none is given. It reuses the feed XML
 * cached in the default shared preferences for up to an hour for the same WOEID, or else downloads
 * and caches it. It then parses the XML into one WeatherInfo per forecast day. lookupWoeid and the
 * location path both go through queryPlaces, which reads JSON via readStream and returns null on
 * any failure.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class WeatherFetcher {
	/**
	 * Returns an empty list when no WOEID is found, when the feed's title reports an error, or
	 * when the feed has no forecast elements. Otherwise the first entry carries the current
	 * conditions plus day one's high and low. units 1 asks for Celsius ('c'); any other value asks
	 * for Fahrenheit ('f').
	 */
	public static ArrayList<WeatherInfo> fetchForecast(Context context, Location location, int units, int woeid) throws IOException, ParserConfigurationException, SAXException {
		int unitSignifier = 'f';
		if (units == 1) {
			unitSignifier = 'c';
		}

		// A woeid of 0 or less means none is known, so the location is read and the first place
		// found for "latitude,longitude" text, e.g. "55.6,12.5", supplies it.
		if (woeid <= 0) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			ArrayList<Place> locations = queryPlaces(latitude + "," + longitude);
			// A failed lookup is thrown like the forecast's own network failures.
			if (locations == null)
				throw new IOException("Place lookup failed");
			// With no places found, woeid stays at 0 or less and the empty list below is returned.
			if (locations.size() > 0)
			woeid = locations.get(0).woeid;
		}

		if (woeid <= 0)
			return new ArrayList<WeatherInfo>();

		String xml;
		// The cache is used only when the stored XML is non-empty, was saved within the last 60
		// minutes and belongs to the same WOEID. For example, XML saved 59 minutes ago is reused;
		// XML saved 61 minutes ago is fetched again.
		boolean cacheAvailable = (PreferenceManager.getDefaultSharedPreferences(context).contains("weather_xml")
				&& !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("weather_xml", ""))
				&& PreferenceManager.getDefaultSharedPreferences(context).getLong("weather_xml_time", 0) >= System.currentTimeMillis() - (60 /* minutes*/ * 60 * 1000)
				&& PreferenceManager.getDefaultSharedPreferences(context).getInt("weather_xml_woeid", 0) == woeid);

		if (cacheAvailable) {
			xml = PreferenceManager.getDefaultSharedPreferences(context).getString("weather_xml", "");
		} else {
			// The base URL can be replaced through the weather.forecast.url system property; the
			// query adds w=<woeid> and u=c or u=f.
			final URL url = new URL(System.getProperty("weather.forecast.url", "http://weather.yahooapis.com/forecastrss") + "?w=" + woeid + "&u=" + ((char)unitSignifier));
			URLConnection connection = url.openConnection();
			BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
			try {
				StringBuilder builder = new StringBuilder();
				int i = 0;
				// Each byte read becomes one char of the XML string.
				while ((i = in.read()) != -1) {
					builder.append((char)i);
				}

				xml = builder.toString();
				// The XML, its WOEID and the current time are stored together so the next call can
				// check all three.
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString("weather_xml", xml)
						.putInt("weather_xml_woeid", woeid)
						.putLong("weather_xml_time", System.currentTimeMillis()).commit();
			}
			finally {
				// Closing in finally releases the stream even when reading fails.
				in.close();
			}
		}

		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Resolve no external entities
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity resolves to empty text, so parsing never loads a DTD or
				// entity file.
				return new InputSource(new StringReader(""));
			}
		});
		StringReader sr = new StringReader(xml);
		Document doc = builder.parse(new InputSource(sr));

		// The feed signals failure with "Error" in its first title. API 8 and later read that
		// title with getTextContent; older releases use getNodeValue.
		if ((Build.VERSION.SDK_INT >= 8 && !doc.getElementsByTagName("title").item(0).getTextContent().contains("Error"))
		|| (Build.VERSION.SDK_INT < 8 && !doc.getElementsByTagName("title").item(0).getNodeValue().contains("Error"))) {
			ArrayList<WeatherInfo> reports = new ArrayList<WeatherInfo>();

			// Current conditions come from the first yweather:condition element, whose temp and
			// code attributes must parse as integers.
			Element element = ((Element)doc.getElementsByTagName("yweather:condition").item(0));
			int temp = Integer.parseInt(element.getAttribute("temp"));
			String text = element.getAttribute("text");
			int code = Integer.parseInt(element.getAttribute("code"));
			WeatherInfo info = new WeatherInfo(code, text, temp);
			// The wind's speed, which getWindSpeed returns; no direction is read or shown.
			info.setWindSpeed((int)Double.parseDouble(
					((Element)doc.getElementsByTagName("yweather:wind").item(0)).getAttribute("speed")));

			// Sunrise and sunset are read as "h:mm am" text on today's date. For "6:45 am",
			// splitting on ':' gives "6" and "45 am"; dropping the last three chars gives minute
			// 45, and the last two chars give AM.
			Element astronomy = ((Element)doc.getElementsByTagName("yweather:astronomy").item(0));
			Calendar calendar = Calendar.getInstance();
			String time = astronomy.getAttribute("sunrise");
			String[] parts = time.split(":");
			calendar.set(Calendar.HOUR, Integer.parseInt(parts[0].trim()));
			calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].substring(0, parts[1].length() - 3)));
			calendar.set(Calendar.AM_PM, parts[1].substring(parts[1].length() - 2, parts[1].length()).equals("am") ? Calendar.AM : Calendar.PM);
			info.setSunrise(calendar.getTime());

			// A fresh Calendar keeps the sunset from sharing the sunrise's Date source.
			calendar = Calendar.getInstance();
			time = astronomy.getAttribute("sunset");
			parts = time.split(":");
			calendar.set(Calendar.HOUR, Integer.parseInt(parts[0].trim()));
			calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].substring(0, parts[1].length() - 3)));
			calendar.set(Calendar.AM_PM, parts[1].substring(parts[1].length() - 2, parts[1].length()).equals("am") ? Calendar.AM : Calendar.PM);
			info.setSunset(calendar.getTime());

			// Units are stored as numbers: temperature "F" becomes 2 and anything else 1; speed
			// "mph" becomes 1 and anything else 2.
			Element unitsElement = ((Element)doc.getElementsByTagName("yweather:units").item(0));
			String tempUnit = unitsElement.getAttribute("temperature");
			String speedUnit = unitsElement.getAttribute("speed");
			info.setTempUnit(tempUnit.equals("F") ? 2 : 1);
			info.setSpeedUnit(speedUnit.equals("mph") ? 1 : 2);

			// The first forecast element adds its high and low to the current-conditions entry;
			// each later day gets its own entry with temp -1. With no forecast elements nothing is
			// added and the list stays empty.
			NodeList nodes = doc.getElementsByTagName("yweather:forecast");
			for (int i = 0; i < nodes.getLength(); i++) {
				element = ((Element)nodes.item(i));
				if (i == 0) {
					info.setHigh(Integer.parseInt(element.getAttribute("high")));
					info.setLow(Integer.parseInt(element.getAttribute("low")));
					reports.add(info);
				} else {
					info = new WeatherInfo(Integer.parseInt(element.getAttribute("code")),
							element.getAttribute("text"), -1);
					info.setHigh(Integer.parseInt(element.getAttribute("high")));
					info.setLow(Integer.parseInt(element.getAttribute("low")));
					info.setTempUnit(tempUnit.equals("F") ? 2 : 1);
					info.setSpeedUnit(speedUnit.equals("mph") ? 1 : 2);
					info.setCode(Integer.parseInt(element.getAttribute("code")));
					reports.add(info);
				}
			}

			return reports;
		} else {
			// The error text is taken from the first item's description and logged before the
			// empty list is returned.
			Log.e("ExampleClock",
					((Element)doc.getElementsByTagName("item").item(0)).getElementsByTagName("description").item(0).getTextContent());
			return new ArrayList<WeatherInfo>();
		}
	}

	/**
	 * Returns the places matching free text, or null if the query or its parsing fails.
	 */
	public static ArrayList<Place> lookupWoeid(String query) {
		return queryPlaces(query);
	}

	/**
	 * Asks the YQL place finder for the woeid, name, city and country of places matching the text,
	 * and returns them in result order. It returns null on any failure, and an empty list when no
	 * item parses.
	 */
	private static ArrayList<Place> queryPlaces(String query) {
		try {
			// The text is bound to @text, so it is passed as a parameter and never read as YQL.
			String YQL = "select woeid, name, city, country from geo.placefinder where text=@text and gflags=\"R\"";

			// The whole YQL statement and the text are URL-encoded as UTF-8.
			URL yahoo = new URL(
			    System.getProperty("weather.lookup.url", "http://query.yahooapis.com/v1/public/yql") + "?format=json&q="
			     + URLEncoder.encode(YQL, "UTF-8") + "&text=" + URLEncoder.encode(query, "UTF-8"));
			URLConnection connection = yahoo.openConnection();

			String data = readStream(connection.getInputStream());
			JSONObject json = new JSONObject(data);

			// A missing query or results object throws here and ends in the outer catch, which
			// returns null.
			JSONObject result = json.getJSONObject("query").getJSONObject("results");

			JSONArray array;
			// Result may be an array or a single object; getJSONArray throws on an object, which
			// is then wrapped in a one-element array.
			try {
				array = result.getJSONArray("Result");
			} catch (JSONException ex) {
				array = new JSONArray();
				JSONObject place = result.getJSONObject("Result");
				array.put(place);
			}

			ArrayList<Place> locations = new ArrayList<Place>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject item = array.getJSONObject(i);

					String name = item.getString("name");

					// An empty name, or the literal text "null", falls back to the city.
					if (name == null || TextUtils.isEmpty(name) || name.equals("null"))
						name = item.getString("city");

					// An item that lacks woeid, city or country, or whose woeid is not numeric,
					// throws and is skipped, so one bad entry does not drop the rest.
					Place location = new Place(
							item.getInt("woeid"), name, item.getString("city"), item.getString("country"));
					locations.add(location);
				} catch (Exception ex) {
					// Ignore malformed results
				}
			}

			return locations;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Null, not an empty list, marks a failed lookup; fetchForecast turns it into an
			// IOException.
			return null;
		}
	}

	/**
	 * Reads the whole stream as text line by line, appending "\n" after each line including the
	 * last, and closes the stream when done or on failure.
	 */
	private static String readStream(InputStream is) throws IOException {
	    BufferedReader in = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	      while ((line = in.readLine()) != null) {
	        sb.append(line + "\n");
	      }
	    }
	    finally {
	      is.close();
	    }
	    return sb.toString();
	}
}
