/*
 * Serializable call record like Gqqw but without the light flag, with a no-argument constructor
 * and setters for name, phone and time. It declares no serialVersionUID, so Java derives one from
 * the class shape and a field change makes earlier serialized objects unreadable.
 */
package us.Melnelix.SexyVideoCall;

import java.io.Serializable;

public class Greg implements Serializable {

	private String name, phone, photoURI;
	private boolean sound, vibration, callLog;
	private long time;
	
	public Greg(){}
	
	public Greg(String name, String phone, String photoURI, boolean sound, boolean vibration, boolean callLog, long time) {
		super();
		this.name = name;
		this.phone = phone;
		this.photoURI = photoURI;
		this.sound = sound;
		this.vibration = vibration;
		this.callLog = callLog;
		this.time = time;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isSound() {
		return sound;
	}
	public boolean isVibration() {
		return vibration;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
}
