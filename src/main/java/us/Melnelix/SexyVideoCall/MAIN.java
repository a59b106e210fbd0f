/*
 * Entry screen: sets up the Unity, Flurry and StartApp SDKs, then wires three buttons that open
 * the options, settings and call screens. Two shared-preference flags, "first" and "rated", decide
 * what happens at launch: nothing on the first launch, a one-time rating prompt on later ones, and
 * an ad once the user has rated. Both ad paths are gated by the fixed epoch time `time`.
 */
package us.Melnelix.SexyVideoCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Launcher screen. It starts the ad and analytics SDKs, may ask for a rating on later launches,
 * and sends its three images to ZOPTIONS, ZSETT and ZCALL.
 */
public class MAIN extends Activity {
	
	private ImageView voiceCall, videoCall, callNow;
	private TextView start;
	private SharedPreferences prefs;
	
	/**
	 * Always ZOPTIONS here; the voice-call button opens it.
	 */
	private Class nextActivity = ZOPTIONS.class;
	private Context context = this;
	Activity activity = this;
	
	/**
	 * mainName is the caller name ZCALL shows when no "name" preference is stored; the other three
	 * are the ids passed to the StartApp, Flurry and Unity SDKs in onCreate.
	 */
	public static final String mainName = "Sexy girl", startapp = "YOUR_STARTAPP_APP_ID", flurryID="YOUR_FLURRY_API_KEY", unityID="YOUR_UNITY_GAME_ID";
	/**
	 * Milliseconds since the epoch; before this moment ads() and onBackPressed show nothing.
	 */
	public static final long time = 1600585200000L;

	
	private void ads() {
		if(System.currentTimeMillis() > time){
			// Unity's "video" placement wins when ready; if it is ready but not of type SHOW_AD,
			// nothing is shown and StartApp is not tried.
			if(UnityMonetization.isReady("video")) {
				final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if(placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(MAIN.this, null);
				}
			} else
				StartAppAd.showAd(activity);

		}
	}
	
	@Override
	public void onBackPressed() {
		// Before `time`, neither branch runs and super is not called, so back leaves the activity
		// open. With Unity the activity finishes only when the ad ends; with StartApp the normal
		// back follows its ad.
		if(System.currentTimeMillis() > time){
			if(UnityMonetization.isReady("video")) {
				final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if(placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(MAIN.this, new IShowAdListener() {
						@Override
						public void onAdStarted(String s) {

						}

						@Override
						public void onAdFinished(String s, UnityAds.FinishState finishState) {
							finish();
						}
					});
				}
			} else {
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The SDKs are initialised before any click can reach ads(), which queries Unity
		// readiness.
		UnityMonetization.initialize(this, unityID, null, false);

		new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurryID);

		StartAppSDK.init(this, startapp, false);
		StartAppAd.disableSplash();
		
		setContentView(R.layout.uno);
		
		prefs = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		
		voiceCall = findViewById(R.id.grstgth);
		videoCall = findViewById(R.id.ewrrew);
		callNow = findViewById(R.id.vaegt);
		
		start = findViewById(R.id.mhgn);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ads();
			}
		});
		

		prefs = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		// "first" defaults to true, so the first launch skips both the prompt and the ad; it is
		// set to false below for every later launch.
		boolean first = prefs.getBoolean("first", true);
		if (!first) {
			boolean rated = prefs.getBoolean("rated", false);
			if (!rated) {
				// Not cancelable, so the user must pick: No shows an ad, Yes opens the store page.
				new AlertDialog.Builder(context)
					.setTitle("RATING")
					.setCancelable(false)
					.setMessage("Can you help us and rate this app on Google Play?")
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							ads();
						}
					})
					.setPositiveButton(android.R.string.yes , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								// The market: scheme needs a store app; without one startActivity
								// throws and an ad shows instead. "rated" is stored either way, so
								// the prompt does not return.
								intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
								context.startActivity(intent);
							} catch (Exception e) {
								ads();
							}
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("rated", true);
							editor.commit();
						}
					}).show();

			} else
				ads();
		}
		// commit writes synchronously, before the buttons are wired.
		prefs.edit().putBoolean("first", false).commit();
		
		
		voiceCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), nextActivity));
			}
		});
		
		
		videoCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ZSETT.class));
			}
		});
		
		callNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ZCALL.class));
			}
		});		

	}

	/**
	 * True only when the package exists and is enabled; an unknown name gives false.
	 */
	public boolean isPackageInstalled(String packagename) {
	    PackageManager pm = getPackageManager();
	    try {
	        return pm.getApplicationInfo(packagename, 0).enabled;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
}
