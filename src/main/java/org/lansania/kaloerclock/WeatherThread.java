/*
 * Draws the current weather as moving sprites on a SurfaceHolder and keeps that weather current.
 * The constructor loads sprites, restores the weather last saved in the default preferences,
 * builds particles and posts the first message to refreshHandler, whose tasks run fetchWeather on
 * their own threads. fetchWeather stores the new weather and night flag, sends place and converted
 * temperature to uiHandler, and calls rebuildParticles, which turns code and surface size into
 * particles and flags. run moves and draws that list each frame while running is true; the
 * particle list and surface holder are the locks shared by these threads.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/* WeatherThread handles painting the weather on a surfaceview canvas. */
public final class WeatherThread extends Thread
{
	/* Member variables */
	int height = 1;
	/**
	 * Surface size in pixels, starting at 1 by 1, so the constructor's first rebuild makes no
	 * stars, clouds or snowflakes, only rain, moon or sun, until setSurfaceSize gives the real
	 * size.
	 */
	int width = 1;
	private SurfaceHolder surfaceHolder;
	private Context context;
	private Handler uiHandler;
	private Matrix matrix;
	private Bitmap cloudBitmap;
	private Bitmap darkCloudBitmap;
	private Bitmap moonBitmap;
	private Bitmap ufoBitmap;
	private Bitmap lightningBitmap;
	private Bitmap rainBitmap;
	private Bitmap snowBitmap;
	private Bitmap sunBitmap;
	private Bitmap starBitmap;
	private Paint paint;
	private boolean running;
	private WeatherInfo weather;
	/**
	 * Also the lock that keeps rebuildParticles from changing the list while run moves or draws
	 * it.
	 */
	private ArrayList<Particle> particles;
	
	final WeatherView view;
	/**
	 * Two-stop gradients drawn bottom to top; run picks night first, then sunny, otherwise day.
	 */
	final int[] nightColors = {Color.argb(255, 68, 91, 95), Color.argb(255, 43, 65, 70)};
	final int[] dayColors = {Color.argb(255, 135, 158, 183), Color.argb(255, 140, 163, 190)};
	final int[] sunnyColors = {Color.argb(255, 197, 223, 228), Color.argb(255, 200, 228, 238)};
	/**
	 * Built lazily by run to the canvas clip bounds and cleared by rebuildParticles, so a weather
	 * change or new size gets a fresh gradient on the next frame.
	 */
	private GradientDrawable background;
	private boolean night = false;
	private boolean sunny = false;
	private boolean stormy = false;
	/**
	 * Zero means no frame has been timed yet; the first frame only records the time and moves
	 * nothing.
	 */
	private long lastFrameTime = 0;
	long frameTime = 0;
	private double elapsedSeconds = 0;
	
	/**
	 * RefreshHandler calls Handler's no-argument constructor, so it binds to the Looper of the
	 * thread constructing WeatherThread, which must have one; its messages start the refresh
	 * tasks.
	 */
	final Handler refreshHandler = new RefreshHandler(this);
	
	/* Constructor */
	public WeatherThread(WeatherView view, SurfaceHolder surfaceHolder, Context context, Handler uiHandler)
	{
		super();
		
		this.view = view;
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.uiHandler = uiHandler;
		
		loadBitmaps();
		
		// Create particle list & paint
		this.particles = new ArrayList<Particle>();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		
		// Create matrix
		this.matrix = new Matrix();
		
		// Restore the last saved weather
		int saveWeatherCode = PreferenceManager.getDefaultSharedPreferences(context).getInt("weatherCode", 0);
		String saveWeatherText = PreferenceManager.getDefaultSharedPreferences(context).getString("weatherDesc", "");
		int saveWeatherTemp = PreferenceManager.getDefaultSharedPreferences(context).getInt("weatherTemp", 0);
		int saveWeatherTempUnit = PreferenceManager.getDefaultSharedPreferences(context).getInt("weatherUnit", 0);
		this.weather = new WeatherInfo(saveWeatherCode, saveWeatherText, saveWeatherTemp);
		this.weather.setTempUnit(saveWeatherTempUnit);
		
		rebuildParticles();
		
		// Start the periodic weather refresh
		refreshHandler.sendEmptyMessage(0);
	}
	
	/* Sprites, loaded again after releaseBitmaps */
	private void loadBitmaps()
	{
		// Load all the sprites
		Resources resources = context.getResources();
		this.cloudBitmap = BitmapFactory.decodeResource(resources, R.drawable.cloud);
		this.darkCloudBitmap = BitmapFactory.decodeResource(resources, R.drawable.dark_cloud);
		this.moonBitmap = BitmapFactory.decodeResource(resources, R.drawable.moon);
		this.ufoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ufo);
		this.lightningBitmap = BitmapFactory.decodeResource(resources, R.drawable.lightning);
		this.rainBitmap = BitmapFactory.decodeResource(resources, R.drawable.rain);
		this.snowBitmap = BitmapFactory.decodeResource(resources, R.drawable.snow);
		this.sunBitmap = BitmapFactory.decodeResource(resources, R.drawable.sun);
		this.starBitmap = BitmapFactory.decodeResource(resources, R.drawable.star);
	}
	
	/* Let the thread run */
	public final void unpause()
	{
		// Must be set before start(); run() checks this flag first and returns at once if it is
		// false. Sprites released with an earlier surface are loaded again; surfaceChanged then
		// rebuilds the particles with them.
		if (this.cloudBitmap.isRecycled())
		{
			loadBitmaps();
		}
		this.running = true;
	}
	
	/* Pause the thread */
	public final void pause()
	{
		this.running = false;
	}
	
	/* Unload bitmaps from memory */
	public final void releaseBitmaps()
	{
		// Recycled sprites can't be drawn, so the particles pointing at them are dropped too;
		// unpause checks cloudBitmap to decide whether to load them again.
		this.cloudBitmap.recycle();
		this.darkCloudBitmap.recycle();
		this.moonBitmap.recycle();
		this.ufoBitmap.recycle();
		this.lightningBitmap.recycle();
		this.rainBitmap.recycle();
		this.snowBitmap.recycle();
		this.sunBitmap.recycle();
		this.starBitmap.recycle();
		this.particles.clear();
	}
	
	@Override
	public final void run()
	{
		// Loop while running, moving and drawing the particles
		while (running)
		{
			Canvas canvas = null;
			try
			{
				// lockCanvas gives null while the surface isn't ready; the loop then simply tries
				// again as long as running stays true.
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null)
				{
					synchronized (surfaceHolder)
					{
						// Move the particles
						frameTime = System.currentTimeMillis();
						// A clock that went backwards skips movement for this frame but still
						// draws.
						if (lastFrameTime <= frameTime)
						{
							if (lastFrameTime == 0)
							{
								lastFrameTime = System.currentTimeMillis();
							}
							else
							{
								// Movement follows real time: speed 10 over a 0.5 s frame moves a
								// particle 5 units left.
								elapsedSeconds = (double)(frameTime - lastFrameTime) / 1000.0;
								
								if (weather != null)
								{
									synchronized (particles)
									{
										for (Particle particle : particles)
										{
											try
											{
												particle.x = particle.x - (particle.speed * elapsedSeconds);
												if (particle.bitmap == rainBitmap || particle.bitmap == snowBitmap)
												{
													// Rain and snow also drop 1.5 units per frame, so
													// their fall rate depends on frame rate, not on
													// elapsed time.
													particle.y = particle.y + 1.5;
												}
												
												if (particle.y > height)
												{
													// A particle past the bottom restarts just above the
													// top edge.
													particle.y = 0 - particle.bitmap.getHeight();
												}
												
												if (particle.x < 0 - particle.bitmap.getWidth())
												{
													// Positions are in the particle's own scaled space,
													// since the canvas matrix multiplies by scale when
													// drawing; dividing by scale puts it at the right
													// edge on screen, so width 1080 at scale 0.5 gives x
													// 2160, drawn at 1080.
													particle.x = (width/particle.scale);
													
													// The new height is random within the surface,
													// leaving room for the sprite's own height.
													particle.y = Math.random() * (height - particle.bitmap.getHeight());
												}
											}
											catch (Exception ex)
											{
												ex.printStackTrace();
											}
										}
									}
								}
								
								lastFrameTime = System.currentTimeMillis();
							}
						}
						
						if (weather != null)
						{
							synchronized (particles)
							{
								// Begin drawing on the canvas
								try
								{
									// Update the canvas & draw
									if (background == null)
									{
										if (night)
										{
											background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, nightColors);
											background.setSize(canvas.getWidth(), canvas.getWidth());
											background.setBounds(canvas.getClipBounds());
										}
										else
										{
											if (sunny && !night)
											{
												background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, sunnyColors);
												background.setSize(canvas.getWidth(), canvas.getWidth());
												background.setBounds(canvas.getClipBounds());
											}
											else
											{
												background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, dayColors);
												background.setSize(canvas.getWidth(), canvas.getWidth());
												background.setBounds(canvas.getClipBounds());
											}
										}
									}
									// The gradient is drawn first each frame and covers the
									// previous one, so nothing else clears the canvas.
									background.draw(canvas);
									
									if (weather != null)
									{
										for (Particle particle : particles)
										{
											// Set the scaling matrix
											this.matrix.postScale(particle.scale, particle.scale);
											
											// Start drawing
											canvas.save();
											// The scale goes into a fresh matrix that replaces the
											// canvas matrix for this particle only; resetting it
											// afterwards stops scales from piling up, and save and
											// restore bring the canvas's own matrix back.
											canvas.setMatrix(this.matrix);
											this.matrix.reset();
											
											// Stormy clouds flash: about one frame in a hundred
											// stamps birthTime, and the lightning sprite replaces
											// the cloud while birthTime is within 110 ms of now.
											if ((particle.bitmap == cloudBitmap || particle.bitmap == darkCloudBitmap) && stormy)
											{
												if (particle.birthTime < System.currentTimeMillis() && particle.birthTime > (System.currentTimeMillis() - 100))
												{
													canvas.drawBitmap(lightningBitmap, (float)particle.x, (float)particle.y, paint);
												}
												else if (particle.birthTime < (System.currentTimeMillis() + 110) && particle.birthTime > (System.currentTimeMillis() - 110))
												{
													canvas.drawBitmap(lightningBitmap, (float)particle.x, (float)particle.y, paint);
												}
												else if (Math.round(Math.random() * 100) == 1)
												{
													canvas.drawBitmap(lightningBitmap, (float)particle.x, (float)particle.y, paint);
													particle.birthTime = System.currentTimeMillis();
												}
												else
												{
													canvas.drawBitmap(particle.bitmap, (float)particle.x, (float)particle.y, paint);
												}
											}
											else
											{
												// Draw the particle
												canvas.drawBitmap(particle.bitmap, (float)particle.x, (float)particle.y, paint);
											}
											
											// Complete drawing
											canvas.restore();
										}
									}
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// Complete drawing
				if (canvas != null)
				{
					// Posting in finally releases the canvas even when drawing threw, so the next
					// lockCanvas can succeed.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	/* Restore the weather state to provided save bundle */
	public final synchronized void restoreWeather(Bundle state)
	{
		// Lock the canvas during state restoration
		synchronized (surfaceHolder)
		{
			// Restore the state
			if (state != null)
			{
				this.weather = new WeatherInfo(state.getInt("code"), state.getString("desc"), state.getInt("temp"));
				
				this.weather.setTempUnit(state.getInt("unit", this.weather.getTempUnit()));
				
				// When the text is null and code, temperature and unit are all 0, the bundle
				// counts as holding no weather, and, as with a null bundle, a fetch is requested
				// instead.
				if (this.weather.getText() == null && this.weather.getTemp() == 0 && this.weather.getTempUnit() == 0 && this.weather.getCode() == 0)
				{
					this.weather = null;
				}
				
				// Weather found?
				if (this.weather == null)
				{
					// Fetch weather
					refreshHandler.sendEmptyMessage(0);
				}
				else
				{
					// Convert the temperature (unit 1 is celcius, 2 is fahrenheit)
					int userUnit;
					String userUnitString;
					if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showCelcius", false))
					{
						userUnit = 1;
						userUnitString = " \u2103";
					}
					else
					{
						userUnit = 2;
						userUnitString = " \u2109";
					}
					
					// Update particle setup
					rebuildParticles();
					
					// Send data to UI
					Message uiMessage = uiHandler.obtainMessage();
					Bundle uiMessageBundle = new Bundle();
					
					String convertedTemp = "";
					Geocoder geoCoder = new Geocoder(context);
					
					try
					{
						// Get the phones last known location
						Location currentLocation = this.getLastLocation();
						// Without a last known location nothing is sent to the UI, though the
						// particles have already been rebuilt.
						if (currentLocation == null)
						{
							return;
						}
						
						// Extract a more refined address
						List<Address> addresses = geoCoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
						// A null list returns at once; an empty one makes get(0) throw, and the
						// catch returns the same way.
						if (addresses == null)
						{
							return;
						}
						
						// Add place name to the ui message bundle
						uiMessageBundle.putString("place", addresses.get(0).getLocality());
					}
					catch (Exception ex)
					{
						// Unable to get a location
						ex.printStackTrace();
						return;
					}
					
					// Conversion truncates toward zero: 50 in the other unit becomes (50 - 32) /
					// 1.8 = 10 for celsius, and 20 becomes 20 * 1.8 + 32 = 68 for fahrenheit; a
					// stored unit other than 1 or 2 is always converted as if it were the other
					// unit.
					if (userUnit == 1 && this.weather.getTempUnit() != 1)
					{
						// Convert fahrenheit to celcius
						convertedTemp = (int)((this.weather.getTemp() - 32) / 1.8) + userUnitString;
					}
					else if (userUnit == 2 && this.weather.getTempUnit() != 2)
					{
						// Convert celcius to fahrenheit
						convertedTemp = (int)(this.weather.getTemp() * 1.8 + 32) + userUnitString;
					}
					else if (userUnit == this.weather.getTempUnit())
					{
						// Use the same unit in both
						convertedTemp = this.weather.getTemp() + userUnitString;
					}

					uiMessageBundle.putString("temp", convertedTemp);
					uiMessage.setData(uiMessageBundle);
					// what 2 carries the place and temp strings; fetchWeather sends the same
					// message, and what 1 marks a failed fetch.
					uiMessage.what = 2;
					uiHandler.sendMessage(uiMessage);
				}
			}
			else
			{
				// Fetch weather
				refreshHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/* Return the current weather state */
	public final Bundle saveWeather(Bundle state)
	{
		// Lock the canvas during state saving
		synchronized (surfaceHolder)
		{
			// Save the state
			if (state != null && weather != null)
			{
				// Keys match the ones restoreWeather reads; with no weather yet, the bundle comes
				// back unchanged.
				state.putString("desc", weather.getText());
				state.putInt("temp", weather.getTemp());
				state.putInt("unit", weather.getTempUnit());
				state.putInt("code", weather.getCode());
			}
			
			// Return the state
			return state;
		}
	}
	
	/* Update the surface size and rebuild the particles */
	final void setSurfaceSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		// Particle counts and start positions depend on the size, so each new size rebuilds them.
		rebuildParticles();
	}
	
	/* Current weather fetcher */
	public final void fetchWeather()
	{
		try
		{
			// Check what unit is used (1 is celcius, 2 is fahrenheit)
			int userUnit;
			String userUnitString;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getBoolean("showCelcius", false))
			{
				userUnit = 1;
				userUnitString = " \u2103";
			}
			else
			{
				userUnit = 2;
				userUnitString = " \u2109";
			}
			
			// Fetch weather forecast
			List<WeatherInfo> forecasts = null;
			Location currentLocation = null;
			// With useLocation, which defaults to true, the last known position is passed and also
			// kept in currentLocation for the place lookup below; otherwise a stored numeric woeid
			// is used.
			if (prefs.getBoolean("useLocation", true))
			{
				// Use current location
				forecasts = WeatherFetcher.fetchForecast(view.getContext(), currentLocation = getLastLocation(), userUnit, 0);
			}
			else
			{
				String userWoeid = prefs.getString("locationWoeid", "");
				if (userWoeid == "")
				{
					// No user defined location available
					return;
				}
				
				int woeid = 0;
				// A stored value that doesn't parse as an int ends the fetch silently, without an
				// error message to the UI.
				try
				{
					woeid = Integer.parseInt(userWoeid);
				}
				catch (Exception ex)
				{
					return;
				}
				
				forecasts = WeatherFetcher.fetchForecast(view.getContext(), null, userUnit, woeid);
			}
			
			// Get current weather
			WeatherInfo weather = forecasts.isEmpty() ? null : forecasts.get(0);
			if (weather == null)
			{
				// Report the error to the ui
				uiHandler.sendEmptyMessage(1);
			}
			else
			{
				// Is this night time?
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// Day runs from 07:00 through 21:59: hour 21 counts as day, hours 22 and 6 as
				// night.
				if (hour <= 21 && hour >= 7)
				{
					night = false;
				}
				else
				{
					night = true;
				}
				
				// Send update to ui
				Message uiMessage = uiHandler.obtainMessage();
				Bundle uiMessageBundle = new Bundle();
				
				String convertedTemp = "";
				Geocoder geoCoder = new Geocoder(context);
				
				// The geocoded locality is used only when the device location was used; otherwise
				// the stored location name is shown. With no address found the place stays empty.
				if (currentLocation != null)
				{
					List<Address> addresses = geoCoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty())
					{
						uiMessageBundle.putString("place", addresses.get(0).getLocality());
					}
				}
				else
				{
					// Use the custom name for the wanted woeid
					String locName = prefs.getString("locationName", "Unknown location");
					uiMessageBundle.putString("place", locName);
				}
				
				// Same conversion as in restoreWeather: 14 in fahrenheit shown as celsius gives
				// (14 - 32) / 1.8 = -10.
				if (userUnit == 1 && weather.getTempUnit() != 1)
				{
					// Convert fahrenheit to celcius
					convertedTemp = (int)((weather.getTemp() - 32) / 1.8) + userUnitString;
				}
				else if (userUnit == 2 && weather.getTempUnit() != 2)
				{
					// Convert celcius to fahrenheit
					convertedTemp = (int)(weather.getTemp() * 1.8 + 32) + userUnitString;
				}
				else if (userUnit == weather.getTempUnit())
				{
					// Use the same unit in both
					convertedTemp = weather.getTemp() + userUnitString;
				}
				
				// Update current weather
				this.weather = weather;
				
				// Update weather preferences
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				// Persisting the values lets the constructor restore them after a restart; commit
				// writes synchronously, here on the refresh thread.
				editor.putInt("weatherCode", weather.getCode());
				editor.putString("weatherDesc", weather.getText());
				editor.putInt("weatherTemp", weather.getTemp());
				editor.putInt("weatherUnit", weather.getTempUnit());
				editor.commit();
				
				uiMessageBundle.putString("temp", convertedTemp);
				uiMessage.setData(uiMessageBundle);
				uiMessage.what = 2;
				uiHandler.sendMessage(uiMessage);
				
				// Rebuilt last, after the UI message, so the drawing thread picks up the new
				// weather and the night flag set above.
				rebuildParticles();
			}
		}
		catch (Exception ex)
		{
			// No network or no location: report the error to the ui
			ex.printStackTrace();
			uiHandler.sendEmptyMessage(1);
		}
	}
	
	private Location getLastLocation()
	{
		try
		{
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null)
			{
				return null;
			}
			
			// Only the first enabled provider is asked: with the network provider on, its last
			// fix, possibly null, is returned without trying GPS.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/* Rebuild the particles array to match the current weather situation */
	final void rebuildParticles()
	{
		synchronized(particles)
		{
			// Expire the current background
			background = null;
			
			// Rebuild the particle system
			sunny = false;
			// sunny and stormy are worked out afresh from the code on each rebuild, while night
			// keeps its earlier value and can only be switched on here.
			stormy = false;
			if (weather != null)
			{
				int speed = 0;
				int raindrops = 0;
				int snowflakes = 0;
				int clouds = 0;
				// Particles are replaced only when there is weather; with none, the old list
				// stays.
				particles.clear();
				
				// Pick particle amounts and speed for the weather code
				switch (weather.getCode())
				{
				// Codes not listed below leave every count and the speed at 0, so only stars, moon
				// or sun can appear.
				case 0:
				case 1:
				case 2:
					snowflakes = 0;
					raindrops = 0;
					clouds = 4;
					speed = 10;
					break;
				case 3:
				case 4:
				case 37:
				case 38:
				case 39:
				case 45:
				case 47:
					snowflakes = 0;
					raindrops = 6;
					clouds = 2;
					speed = 5;
					stormy = true;
					break;
				case 5:
				case 6:
				case 7:
					snowflakes = 5;
					raindrops = 5;
					clouds = 3;
					speed = 5;
					break;
				case 8:
				case 9:
					snowflakes = 0;
					raindrops = 2;
					clouds = 3;
					speed = 5;
					break;
				case 10:
				case 11:
				case 12:
				case 40:
				case 41:
					snowflakes = 0;
					raindrops = 7;
					clouds = 3;
					speed = 5;
					break;
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 35:
				case 42:
				case 43:
				case 46:
					snowflakes = 8;
					raindrops = 0;
					clouds = 3;
					speed = 3;
					break;
				case 19:
				case 20:
				case 21:
				case 22:
					snowflakes = 0;
					raindrops = 0;
					clouds = 4;
					speed = 3;
					break;
				case 23:
				case 24:
					snowflakes = 0;
					raindrops = 0;
					clouds = 3;
					speed = 10;
					break;
				case 28:
				case 26:
				case 25:
					snowflakes = 0;
					raindrops = 0;
					clouds = 8;
					speed = 5;
					sunny = true;
					break;
				case 30:
					snowflakes = 0;
					raindrops = 0;
					clouds = 1;
					speed = 5;
					sunny = true;
					break;
				case 31:
				case 33:
					snowflakes = 0;
					raindrops = 0;
					clouds = 0;
					speed = 5;
					night = true;
					break;
				case 32:
				case 34:
				case 36:
					snowflakes = 0;
					raindrops = 0;
					clouds = 0;
					speed = 5;
					sunny = true;
					break;
				case 27:
					snowflakes = 0;
					raindrops = 0;
					clouds = 4;
					speed = 5;
					night = true;
					break;
				case 29:
					snowflakes = 0;
					raindrops = 0;
					clouds = 1;
					speed = 5;
					night = true;
					break;
				case 44:
					snowflakes = 0;
					raindrops = 0;
					clouds = 8;
					speed = 5;
					sunny = true;
					break;
				}
				
				if (night)
				{
					// Star count follows area: a 1080 by 1920 surface gets 1080 * 1920 / 4000 =
					// 518 stars, and the moon's right edge sits at 80% of the width.
					for (int i = 0; i < (height*width)/4000; i++)
					{
						particles.add(new Particle(Math.random() * width, Math.random() * height, 0, starBitmap, 1.0f));
					}
					
					particles.add(new Particle((width * 0.8) - moonBitmap.getWidth(), 0, 0,  moonBitmap, 1.0f));
				}
				
				// The sun is left out at night even when the code set sunny.
				if (sunny && !night)
				{
					particles.add(new Particle(width - sunBitmap.getWidth(), 0, 0, sunBitmap, 1.0f));
				}
				
				// Create cloud particles
				for (int i = 0; i < clouds * (width/300); i++)
				{
					// Cloud count uses whole multiples of 300 px of width: 4 clouds at width 1080
					// gives 4 * 3 = 12, and a surface under 300 px wide gets none.
					float scale = (float)(0.5 + (0.5 * Math.random()));
					
					// Rain, night or storm switches every cloud to the dark sprite; x starts up to
					// one sprite width left of the edge, so some clouds begin partly visible.
					if (raindrops > 0 || night || stormy)
					{
						particles.add(new Particle((Math.random() * (width + this.darkCloudBitmap.getWidth())) - this.darkCloudBitmap.getWidth(), (Math.random() * ((double)(height - this.darkCloudBitmap.getHeight()/2) + (double)(this.darkCloudBitmap.getHeight()/2))) - (double)this.darkCloudBitmap.getHeight(), speed, this.darkCloudBitmap, scale));
					}
					else
					{
						particles.add(new Particle((Math.random() * (width + this.cloudBitmap.getWidth())) - this.cloudBitmap.getWidth(), (Math.random() * ((double)(height - this.cloudBitmap.getHeight()/2) + (double)(this.cloudBitmap.getHeight()/2))) - (double)this.cloudBitmap.getHeight(), speed, this.cloudBitmap, scale));
					}
				}
				
				// Create rain particles
				for (int i = 0; i < raindrops*3; i++)
				{
					// Rain count doesn't depend on size: 6 raindrops for the code make 18
					// particles.
					particles.add(new Particle(Math.random() * width, Math.random() * height, speed, this.rainBitmap, 1.0f));
				}
				
				Log.i("CanvasWidth", Integer.toString(width));
				
				// Write snowflake particles
				for (int i = 0; i < snowflakes * (width/100) ; i++)
				{
					// Snow scales with width at 8 per full 100 px, so width 1080 gives 8 * 10 = 80
					// flakes.
					particles.add(new Particle(Math.random() * width, Math.random() * height, speed, this.snowBitmap, 1.0f));
				}
				
				// Occasionally add the ufo
				if ((int)(Math.random() * 1000) == 1)
				{
					// (int)(random * 1000) equals 1 for about one rebuild in a thousand; the ufo
					// moves at speed 20.
					particles.add(new Particle(Math.random() * width, Math.random() * height, 20, this.ufoBitmap, 1.0f));
				}
			}
		}
	}
}
