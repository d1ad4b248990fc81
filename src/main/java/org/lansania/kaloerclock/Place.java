/*
 * Final value holder for one place, with the numeric WOEID and the name, city and country strings,
 * all set once by the constructor.
 */
package org.lansania.kaloerclock;

/**
 * One place found by WeatherFetcher.lookupWoeid: its WOEID, display name, city and country.
 */
public final class Place {
	public final int woeid;
	public final String name;
	public final String city;
	public final String country;

	public Place(int woeid, String name, String city, String country) {
		this.woeid = woeid;
		this.name = name;
		this.city = city;
		this.country = country;
	}
}
