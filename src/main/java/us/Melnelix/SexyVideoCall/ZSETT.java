/*
 * Collects the settings for a call: a caller name, vibrate and sound options and a delay chosen
 * from a spinner. The listeners write everything to the package's shared preferences. The next
 * button then leads to saveit, which reads those keys back, stores a Greg object in a numbered
 * file through saveCall, and either opens ZWID at once or schedules Gmbit with AlarmManager.
 * Because saveit reads only from preferences, the name, image and delay keys must be written
 * before it runs. Almost every user action also calls ads().
 */
package us.Melnelix.SexyVideoCall;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class ZSETT extends Activity {
	/**
	 * Holds the activity itself, so anonymous listeners and dialogs can use it without writing
	 * ZSETT.this.
	 */
	private Context context = ZSETT.this;
	private SharedPreferences prefs;
	private EditText name;
	private TextView next;
	private CheckBox vibrate;
	private CheckBox sound;
	private Spinner time;
	private Uri imageUri = null;
/**
 * Spinner labels; their order must match the positions that onItemSelected maps to seconds.
 */
private ArrayList<String> times = new ArrayList<String>();
    Activity activity = this;

    /**
     * Asks the PackageManager for the package's info and treats a NameNotFoundException as absent;
     * any other exception propagates to the caller.
     */
    public boolean isPackageExisted(String targetPackage){
		PackageManager pm=getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
    
    /**
     * With no active network, getActiveNetworkInfo returns null and the result is false; a network
     * that is still connecting counts as online.
     */
    public boolean isOnline() {
    	ConnectivityManager cm =
		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		return true;
		}
		return false;
    }

    // Ads are shown only after a fixed point in time
    private void ads() {
        if(System.currentTimeMillis() > MAIN.time){
            PlacementContent placementContent = null;
            // Unity's video placement is used only when it is ready and its content type is
            // SHOW_AD; if it is ready but of another type, no ad appears and StartApp is not
            // tried.
            if (UnityMonetization.isReady("video")) {
                placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ((ShowAdPlacementContent)placementContent).show(this, null);
                }
            }else {
                //USE Startapp ADS
                StartAppAd.showAd(activity);
            }
        }
    }


	@Override
	public void onBackPressed() {

        // Back only leaves the screen after MAIN.time: with a Unity ad the activity finishes when
        // the ad finishes, and with StartApp the normal back handling runs after its hook; before
        // MAIN.time the press does nothing.
        if(System.currentTimeMillis() > MAIN.time){
            PlacementContent placementContent = null;
            if (UnityMonetization.isReady("video")) {
                placementContent = UnityMonetization.getPlacementContent("video");
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ((ShowAdPlacementContent)placementContent).show(this, new IShowAdListener() {
                        @Override
                        public void onAdFinished(String placement, UnityAds.FinishState result) {
                            finish();
                        }

                        @Override
                        public void onAdStarted(String placement) {

                        }
                    });
                }
            }else {
                //USE Startapp ADS
                StartAppAd.onBackPressed(activity);
                super.onBackPressed();
            }
        }
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(
		         WindowManager.LayoutParams.FLAG_FULLSCREEN,
		         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The ad and analytics SDKs are started here, before any ads() call made from this
		// activity.
		UnityMonetization.initialize(this, MAIN.unityID, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, MAIN.flurryID);

        StartAppSDK.init(this, MAIN.startapp, false);
        StartAppAd.disableSplash();



		setContentView(R.layout.dzwoni1);
		
		// When offline, a dialog that cannot be cancelled offers only a button that finishes the
		// activity; when online, an ad is attempted straight away. The rest of setup runs in both
		// cases.
		if (!isOnline()){
		                          
			new AlertDialog.Builder(context)
					.setTitle("No Internet")
					.setMessage(
							"Please TURN ON THE INTERNET to use this app")
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    finish();
								}
							})
					.setIcon(android.R.drawable.ic_dialog_alert).show(); 
			} else {
                ads();
			
		}			
		    
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		prefs.edit().putBoolean("first", false).commit();
		
	
		
		// Fetches the same package-named preferences file again, so both handles read and write
		// one store.
		prefs = getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);
        // Clears bgzsrf on every open, so the value the next click writes comes only from
        // imageUri.
        prefs.edit().putString("bgzsrf", "").commit();

		name = findViewById(R.id.awddfrf);
		// Fills the name field in advance from MAIN.mainName.
		name.setText(MAIN.mainName);
		next = findViewById(R.id.nyyh);
		vibrate = findViewById(R.id.esftewrr);
		sound = findViewById(R.id.jhyjuuy);
		
		// Each of the three checkboxes triggers an ad when it changes; only vibrate and sound are
		// read back later, in saveit.
		CheckBox rin = findViewById(R.id.mhgn);
		time = findViewById(R.id.vxdffr);


        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ads();
            }
        });

        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ads();
            }
        });

        rin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ads();
            }
        });

		times.add("No delay");
		times.add("10 sec. delay");
		times.add("30 sec. delay");
        times.add("1 min. delay");
        times.add("5 min. delay");
        times.add("10 min. delay");

		// Each entry is drawn with the gbtr item layout.
		ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.gbtr, times);
		time.setAdapter(adapter);
		time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
                ads();
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					                                                        long id) {
				// Example: "1 min. delay" is position 3, which stores 60 under gtrfwwdw, and
				// saveit later adds those 60 seconds to the current time. A position outside 0..5
				// writes nothing, but the editor is still committed.
				SharedPreferences.Editor editor = prefs.edit();
                // Delay in seconds
                if(position == 0){
                    editor.putLong("gtrfwwdw", 0);
                }else if(position == 1){
                    editor.putLong("gtrfwwdw", 10);
                }else if(position == 2){
                    editor.putLong("gtrfwwdw", 30);
                }else if(position == 3){
                    editor.putLong("gtrfwwdw", 60);
                }else if(position == 4){
                    editor.putLong("gtrfwwdw", 300);
                }else if(position == 5){
                    editor.putLong("gtrfwwdw", 600);
                }
				editor.commit();


                ads();
			}
		});
				
		next.setOnClickListener(new View.OnClickListener() {
			
			    @Override
			    public void onClick(View v) {
				// The save runs only while "ads" is true or unset; when it is stored as false, the
				// button does nothing.
				if (prefs.getBoolean("ads", true)){
				SharedPreferences.Editor editor = prefs.edit();
				String nam = name.getText().toString();
				// An empty name falls back to "SEXY GIRL". The same value is stored under the two
				// keys that saveit passes as the first two Greg arguments.
				if (nam == null || nam.length() == 0){
					nam = "SEXY GIRL";
				}
				editor.putString("vssfrfr", nam);
                editor.putString("gbsfaser", nam);
				if (imageUri != null){
					editor.putString("bgzsrf", imageUri.toString()).commit();
				} else {
					editor.putString("bgzsrf", "").commit();
				}
				editor.commit();
				
				
				// Above LOLLIPOP_MR1 (API 22) means API 23 or later, where the camera permission
				// must be requested at runtime.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					String[] permissions = new String[]{
							Manifest.permission.CAMERA
					};
					// When the camera permission is missing, saving waits for
					// onRequestPermissionsResult with request code 1.
					if (!hasPermissions(context, permissions)) {
						requestPermissions(permissions, 1);
					} else {
						saveit();
					}
				} else {
					saveit();
				}
	}
							
}	});
		
	}
	
	/**
	 * Returns false at the first permission that is not granted. Below API 23, with a null context
	 * or array, or with an empty array, it returns true without checking.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		// Request code 1 matches the request made from the next button. A cancelled request
		// arrives with empty arrays and counts as denied.
		if(requestCode == 1 && grantResults.length > 0 && hasPermissions(context, permissions)){
			// The grant is rechecked through hasPermissions rather than read from grantResults.
			saveit();
		} else {
			// A denial or another request code only attempts an ad; the user stays here and can
			// press next again.
			ads();
		}
	}
    
    /**
     * Also used by ZOPTIONS for its voice calls. Returns the number the call is saved under.
     */
    static int saveCall(Context context, SharedPreferences prefs, Serializable call){
		// The "yeee" counter starts at 0, so the first call is number 1, stored in the private
		// file "Call 1". The counter is committed before the write, so when the write fails the
		// exception is caught and the number is still returned.
		int callNumber = prefs.getInt("yeee", 0) + 1;
		prefs.edit().putInt("yeee", callNumber).commit();

		FileOutputStream fos;
		try {
			fos = context.openFileOutput("Call " + callNumber, Activity.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// write object to file
			oos.writeObject(call);
			// The object stream is closed before its underlying file stream.
			oos.close();
			fos.close();
		} catch (Exception e) {
		}
		return callNumber;
	}

    private void saveit(){
	           SharedPreferences.Editor editor = prefs.edit();

			   // The checkbox states are committed first because the Greg constructor below reads
			   // them back from preferences, not from the views.
			   editor.putBoolean("gwdsswws", vibrate.isChecked());
			   editor.putBoolean("vvvfvf", sound.isChecked());
			   editor.commit();	
		
			   // The fallbacks apply only when a key is absent: "Private number" for the name,
			   // true for the flags and 0 for the delay.
			   Greg call = new Greg(
                       prefs.getString("vssfrfr", "Private number"),
                       prefs.getString("gbsfaser", ""),
						prefs.getString("bgzsrf", ""),
						prefs.getBoolean("vvvfvf", true),
						prefs.getBoolean("gwdsswws", true),
						prefs.getBoolean("cdcsxaa", true),
						prefs.getLong("gtrfwwdw", 0));
			  
			   int callNumber = saveCall(context, prefs, call);
			   
			   // The delay picks the route: 0 opens ZWID at once with the call number, 1 through
			   // 600 sets an alarm that many seconds ahead, and a larger value is passed to the
			   // alarm as the trigger time itself.
			   long val = prefs.getLong("gtrfwwdw", 0);
			   if(val == 0) {
				   Intent intent = new Intent(getApplicationContext(),ZWID.class);
				   intent.putExtra("call", callNumber);
				   startActivity(intent);
			   } else {
				   if(val < 601){
					   Intent intent = new Intent(getApplicationContext(),Gmbit.class);
					   intent.putExtra("call", callNumber);
					   // Request code 0 with the same target yields a matching PendingIntent, so
					   // scheduling again replaces the earlier pending alarm rather than adding
					   // one, and FLAG_UPDATE_CURRENT gives it the new call number.
					   PendingIntent pintent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					   AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					   // Example: a delay of 30 gives a trigger time of the current wall-clock
					   // milliseconds plus 30000, the clock that RTC_WAKEUP uses.
					   Calendar time = Calendar.getInstance();
					   time.setTimeInMillis(System.currentTimeMillis());
					   time.add(Calendar.SECOND, (int)val);
					   // API 23 and later use setExactAndAllowWhileIdle, so Doze does not defer
					   // the alarm; API 19 to 22 use setExact, because plain set may be batched
					   // there; older versions use set.
					   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						   alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pintent);   						
					   } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						   alarm.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pintent);
					   } else {
						   alarm.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pintent);
					   }
					   // Sends the user to the home screen, so this activity sits in the
					   // background until the alarm fires Gmbit.
					   Intent i = new Intent(Intent.ACTION_MAIN);
					   i.addCategory(Intent.CATEGORY_HOME);
					   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   startActivity(i);
				   } else {
					   Intent intent = new Intent(getApplicationContext(),Gmbit.class);
					   intent.putExtra("call", callNumber);
					   // Uses the same request code 0 and target as the other branch, so this
					   // alarm replaces any pending alarm set by either branch.
					   PendingIntent pintent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					   AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						   alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, val, pintent);   						
					   } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						   alarm.setExact(AlarmManager.RTC_WAKEUP, val, pintent);
					   } else {
						   alarm.set(AlarmManager.RTC_WAKEUP, val, pintent);
					   }
					   // Goes to the home screen, as in the timed branch, after the alarm is set.
					   Intent i = new Intent(Intent.ACTION_MAIN);
					   i.addCategory(Intent.CATEGORY_HOME);
					   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   startActivity(i);
				   }
			   }
    }
}
