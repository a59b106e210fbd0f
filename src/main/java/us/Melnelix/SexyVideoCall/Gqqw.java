/*
 * Serializable record of one scheduled call: caller name, number, photo URI, flags for sound,
 * vibration, call log and screen light, plus a time. ZCALL reads it back from a file named "Call
 * <n>" and applies the flags.
 */
package us.Melnelix.SexyVideoCall;

import java.io.Serializable;

public class Gqqw implements Serializable {

	/**
	 * Fixed, so stored objects stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name, phone, photoURI;
	private boolean sound, vibration, callLog;
	private long time;
	private boolean light;
	
	public Gqqw(String name, String phone, String photoURI, boolean sound, boolean vibration, boolean callLog, long time, boolean light) {
		super();
		this.name = name;
		this.phone = phone;
		this.photoURI = photoURI;
		this.sound = sound;
		this.vibration = vibration;
		this.callLog = callLog;
		this.time = time;
		this.light = light;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoURI() {
		return photoURI;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibration() {
		return vibration;
	}

	public boolean isCallLog() {
		return callLog;
	}

	public long getTime() {
		return time;
	}
	
	public boolean getLight(){
		return light;
	}
	
}
