/*
 * Carries one playback event to observers as an event type code, two int arguments and an optional
 * object; the shorter constructors fill missing arguments with 0 and null.
 */
package com.selrabex.video.player.event;

public class OpPlayEvent {
	public  int arg1;
	public  int arg2;
	public  Object object;
	public  int eventType;

	public OpPlayEvent(int eventType) {
		this(eventType, 0, 0, null);
	}

	public OpPlayEvent(int eventType, int arg1) {
		this(eventType, arg1, 0, null);
	}

	public OpPlayEvent(int eventType, int arg1, int arg2) {
		this(eventType, arg1, arg2, null);
	}

	public OpPlayEvent(int eventType, Object object) {
		this(eventType, 0, 0, object);
	}

	public OpPlayEvent(int eventType, int arg1, int arg2, Object object) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.object = object;
		this.eventType = eventType;
	}
}
