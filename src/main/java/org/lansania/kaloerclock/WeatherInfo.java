/*
 * Holds one weather report as built by WeatherFetcher, either current conditions or a forecast
 * day. It carries the condition code and text, temperature, high and low, wind speed, unit codes,
 * and sunrise and sunset. It is Serializable, so it can travel in a Bundle.
 */
package org.lansania.kaloerclock;

import java.io.Serializable;
import java.util.Date;

public final class WeatherInfo implements Serializable {

	public WeatherInfo(int code, String text, int temp) {
		this.code = code;
		this.text = text;
		this.temp = temp;
	}

	private int code = 0;
	private String text = null;
	/**
	 * WeatherFetcher gives forecast days a temp of -1; only the current-conditions entry has a
	 * real temperature.
	 */
	private int temp = 0;
	/**
	 * Public and not set by the constructor, so it stays null until a caller assigns it.
	 */
	public String label = null;
	private int low = 0;
	private int high = 0;
	private int windSpeed = 0;
	/**
	 * 2 means Fahrenheit and 1 anything else, as WeatherFetcher maps the feed; the value is 0
	 * until set.
	 */
	private int tempUnit = 0;
	/**
	 * 1 means miles per hour and 2 anything else; the value is 0 until set.
	 */
	private int speedUnit = 0;

	/**
	 * Package-private, so this package can read these directly as well as through the accessors;
	 * WeatherFetcher sets them only on the current-conditions entry.
	 */
	Date sunrise = null;
	Date sunset = null;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setTempUnit(int tempUnit) {
		this.tempUnit = tempUnit;
	}

	public final int getTempUnit() {
		return this.tempUnit;
	}

	public final int getSpeedUnit() {
		return speedUnit;
	}

	public final void setSpeedUnit(int speedUnit) {
		this.speedUnit = speedUnit;
	}

	public final int getTemp() {
		return temp;
	}

	public final void setLow(int low) {
		this.low = low;
	}

	public final String getText() {
		return text;
	}

	public final void setHigh(int high) {
		this.high = high;
	}

	public final int getLow() {
		return low;
	}

	public final void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	public final int getHigh() {
		return high;
	}

	public final void setSunset(Date sunset) {
		this.sunset = sunset;
	}

	public final Date getSunset() {
		return sunset;
	}

	public final void setSunrise(Date sunrise) {
		this.sunrise = sunrise;
	}

	public final Date getSunrise() {
		return sunrise;
	}

	public final int getWindSpeed() {
		return windSpeed;
	}

}
