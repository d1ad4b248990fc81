package org.lansania.kaloerclock;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * Its surface is drawn by a WeatherThread, and the thread's life follows the surface callbacks.
 */
public class WeatherView extends SurfaceView implements SurfaceHolder.Callback
{
	WeatherThread renderThread;
	/** Runs renderThread's loop for the current surface, since a Thread cannot be started twice. */
	private Thread drawThread;
	TextView primaryText;
	TextView secondaryText;

	/** Constructor used by layoutfile */
	public WeatherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Get the view holder and add callbacks for it.
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Create the WeatherThread object
		renderThread = new WeatherThread(this, holder, context, new WeatherHandler(this));
	}

	public final void setTextViews(TextView primary, TextView secondary)
	{
	   this.primaryText = primary;
	   this.secondaryText = secondary;
	}

	/** This method is called by the view when the view is changed
	    in any way. */
	public void surfaceChanged(SurfaceHolder holder, int format,
	                           int width, int height)
	{
		// Passes the new size to the thread so it can lay out its drawing for the surface.
		renderThread.setSurfaceSize(width, height);
	}
	/** This method is called by the view when it is created and
	    ready to be used. */
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
      {
         // Unpause comes before start so the thread runs as soon as it begins. Each surface gets a
         // new thread running the same loop.
         renderThread.unpause();
         drawThread = new Thread(renderThread);
         drawThread.start();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
	}
	/** This method is called by the view when it is being destroyed */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// We have to tell thread to shut down & wait for it to finish, or
		// else it might touch the Surface after we return and explode.
		boolean retry = true;
		// The pause comes before join so the render loop can finish. The join blocks the caller
		// until the thread has ended; only then are the bitmaps released.
		renderThread.pause();
		while (retry)
		{
			try
			{
				drawThread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
				// we will try it again and again...
			}
		}
		renderThread.releaseBitmaps();
	}
	public final void saveState(Bundle outState)
	{
		renderThread.saveWeather(outState);
	}
	public final void restoreState(Bundle inState)
	{
	   // Loading runs on a new thread so the caller does not wait on it.
	   new Thread(new WeatherUpdateTask(this, inState)).start();
	}
}
