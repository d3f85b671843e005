package com.lannotro.ftt;

import android.hardware.Sensor;
import android.hardware.SensorManager;

// manager for sensors that need to be controlled from C++
public class FTTSensorManager
{
	/**
	 * These must be set before enableWorldOri if a sensor is present, because registering goes
	 * through sensorManager.
	 */
	public static SensorManager sensorManager;
	public static RotationVectorListener listener;
	public static Sensor rotationSensor;
	public static boolean worldOriEnabled = false; // tracks if C++ wants the sensor on
	public static boolean worldOriPaused = false; // tracks if the sensor is paused
	public static boolean worldOriRegistered = false; // tracks if the listener is currently registered
	
	public static boolean isWorldOriSupported()
	{
		return rotationSensor != null;
	}
	
	/**
	 * The listener is registered only while enabled, not paused and supported. It acts only when
	 * that state changes, so repeated calls never register twice.
	 */
	public static void updateSensorRegistration()
	{
		boolean shouldRegister = worldOriEnabled && !worldOriPaused && isWorldOriSupported();
		if (shouldRegister != worldOriRegistered)
		{
			worldOriRegistered = shouldRegister;
			if (shouldRegister)
				sensorManager.registerListener(listener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
			else
				sensorManager.unregisterListener(listener);
		}
	}
	
	public static void disableWorldOri()
	{
		worldOriEnabled = false;
		updateSensorRegistration();
	}
	
	public static void enableWorldOri()
	{
		worldOriEnabled = true;
		updateSensorRegistration();
	}
	
	public static boolean isWorldOriEnabled()
	{
		return worldOriEnabled;
	}
	
	public static int getDisplayRotationForSensor()
	{
		return FTTMainActivity.current.getWindowManager().getDefaultDisplay().getRotation();
	}
}
