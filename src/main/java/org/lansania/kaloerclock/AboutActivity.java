/*
 * Shows the about screen: a logo that keeps rotating and pops when tapped, two links that open
 * outside pages, and a translator credit. onCreate registers this activity as the single click
 * listener for the logo and both links, and onClick tells them apart by view id. An analytics
 * tracker is fetched only when the "sendExceptions" preference allows it. Every click branch
 * checks it for null before logging an event.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Information about this app.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

  private com.google.android.apps.analytics.GoogleAnalyticsTracker analyticsTracker;
  Animation rotationAnimation;
  private Animation popAnimation;
  ImageView logoImageView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    // The preference defaults to true, so the tracker is used unless the user has turned the
    // option off; otherwise analyticsTracker stays null.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
        "sendExceptions", true)) {
      analyticsTracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
    }
    
    logoImageView = (ImageView) findViewById(R.id.logo_image_view);
    rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.logo_rotation);
    popAnimation = AnimationUtils.loadAnimation(this, R.anim.logo_pop);
    // The rotation starts as soon as the screen is built, before any tap.
    logoImageView.startAnimation(rotationAnimation);
    logoImageView.setOnClickListener(this);

    findViewById(R.id.kaloer_com_link).setOnClickListener(this);
    
    findViewById(R.id.balances_and_budgets_link).setOnClickListener(this);
    
    TextView translationTextView = (TextView) findViewById(R.id.about_translation);
    translationTextView.setText(getString(
        R.string.translation_text,
        getString(R.string.translator_name)));
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.logo_image_view:
      view.startAnimation(popAnimation);
      if (analyticsTracker != null) {
        analyticsTracker.trackEvent("Clicks", "About Logo", 1);
      }
      // An Animation holds one listener, so each logo tap installs a fresh LogoAnimationListener
      // in place of the previous one.
      popAnimation.setAnimationListener(new LogoAnimationListener(this));
      break;
    case R.id.kaloer_com_link:
      if (analyticsTracker != null) {
        analyticsTracker.trackEvent("Clicks", "About - Sample-vendor.example", 1);
      }
      Intent homeUrlIntent = new Intent(Intent.ACTION_VIEW);
      homeUrlIntent.setData(Uri.parse("http://www.sample-vendor.example"));
      startActivity(homeUrlIntent);
      break;
    case R.id.balances_and_budgets_link:
      if (analyticsTracker != null) {
        analyticsTracker.trackEvent("Clicks", "About - Balance and Budget", 1);
      }
      Intent balancesUrlIntent = new Intent(Intent.ACTION_VIEW);
      balancesUrlIntent.setData(Uri.parse("market://details?id=com.lansania.balancesandbudgets"));
      // If no installed activity handles the store scheme, the same intent is pointed at the https
      // web page instead, so startActivity still has something to open.
      if (getPackageManager().queryIntentActivities(balancesUrlIntent, 0).size() <= 0) {
        balancesUrlIntent.setData(Uri.parse("https://market.android.com/details"
            + "?id=com.lansania.balancesandbudgets"));
      }
      startActivity(balancesUrlIntent);
      break;
    }
  }
}
