package org.lansania.kaloerclock.alarm.subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * This is the base class for all subviews.<br>
 * This class is capable of inflating its own view. So only
 * {@link AlarmAlertSubView#getLayoutId()} has to be overridden to inflate the
 * view.<br>
 * In contrast to that {@link AlarmAlertSubView#initViews()} should be used
 * anyway, because it is called in the constructor, but after the layout is
 * inflated to ensure {@link AlarmAlertSubView#findViewById(int)} works.<br>
 * To notify the child class that this object must either stop (montior, update,
 * animation) or start them the {@link #onPause()} and {@link #onResume()} can
 * be used.
 * 
 */
public abstract class AlarmAlertSubView extends LinearLayout {

	/**
	 * Set in each constructor before inflateLayout, which reads it to get the inflater.
	 */
	private Context context;

	/**
	 * Calls super, inflates the layout and initializes the child views.
	 * 
	 * @param context
	 *            The context this view is running in
	 */
	public AlarmAlertSubView(final Context context) {
		super(context);
		this.context = context;
		inflateLayout();
		// This runs inside the super constructor chain, before subclass field initializers. A
		// field assigned in initViews must not have its own initializer, or the initializer would
		// overwrite it afterwards.
		initViews();
	}

	/**
	 * Calls super, inflates the layout and initializes the child views.
	 * 
	 * @param context
	 *            The context this view is running in
	 * @see android.view.View#View(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public AlarmAlertSubView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
		initViews();
	}

	/**
	 * Returns the id of the layout to inflate.
	 * 
	 * @return android layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * Initializes all child views (llike buttons, toggles etc.). This method
	 * gets called on object creation, after the layout is inflated.
	 */
	protected abstract void initViews();

	/**
	 * This method inflates the layout.
	 */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, the inflated children are attached directly to this LinearLayout.
		inflater.inflate(getLayoutId(), this);
	}

	/**
	 * Default implementations does nothing. If your view is using monitors or
	 * animations which should be stoped while not in foreground you should
	 * override this method.
	 */
	public void onPause() {
	}

	/**
	 * Default implementation does nothing. If your view is using monitors or
	 * animations which are stoped in {@link #onPause()}-event you should
	 * override this method, eg to start them.
	 */
	public void onResume() {
	}

	/**
	 * Default implementation does nothing.
	 */
	public static void resetState() {

	}

}
