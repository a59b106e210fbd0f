package us.Melnelix.SexyVideoCall;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Started-only service that wakes the screen for 10 s, disables the keyguard and opens ZWID, then
 * stops itself at once.
 */
public class Gmbit extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "vr");
		// Timed, because the service stops at once: the call screen keeps the screen on after that.
		wl.acquire(10000);

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("vdeded");
		kl.disableKeyguard();
		
		Intent callIntent = new Intent(getBaseContext(), ZWID.class);
		
		// The "call" int is forwarded only when the start intent carries extras. Otherwise ZWID
		// starts without it.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			callIntent.putExtra("call", bundle.getInt("call"));
		}
		
		// This flag is needed because the activity is started from a service context, not from an
		// activity.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(callIntent);
		
		stopSelf();
		return START_NOT_STICKY;
	}

}
