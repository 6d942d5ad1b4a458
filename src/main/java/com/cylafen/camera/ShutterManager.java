/*
 * Shutter callback that plays a beep on the system audio stream, shared through one lazily created
 * instance.
 */
package com.cylafen.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ShutterManager implements Camera.ShutterCallback {

	private ToneGenerator tone;
	private static ShutterManager shutterManager;
	
	public void onShutter() {
		// Created on the first shutter and reused for later ones.
		if(tone == null){
			tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);//设置声道和音量
		}
		tone.startTone(ToneGenerator.TONE_PROP_BEEP);
	}
	
	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static ShutterManager getShutterCallback(){
		if(shutterManager == null){
			shutterManager = new ShutterManager();
		}
		return shutterManager;
	}
}
