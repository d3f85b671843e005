/*
 * Turns rotation-vector and game-rotation-vector events into a 3x3 rotation matrix and passes its
 * nine values, row by row, to FTTJNI.worldOriUpdated; events from other sensor types are ignored.
 */
package com.lannotro.ftt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class RotationVectorListener implements SensorEventListener
{	
	public RotationVectorListener () {}
	
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR || event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR)
        {
        	// A 9-element array makes getRotationMatrixFromVector fill a 3x3 matrix rather than a
        	// 4x4 one.
        	float rotmat[] = new float[9];
        	if (event.values.length > 4)
            {
                // only the first four values are used for the rotation matrix
                float[] truncatedRotationVector = new float[4];
                System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
                // calculate the rotation matrix
                SensorManager.getRotationMatrixFromVector(rotmat, truncatedRotationVector);
            }
            else
            {
            	// With only three values, the library derives the scalar part from x, y and z
            	// itself.
            	SensorManager.getRotationMatrixFromVector(rotmat, event.values);
            }
            
        	FTTJNI.worldOriUpdated(rotmat[0], rotmat[1], rotmat[2], rotmat[3], rotmat[4], rotmat[5], rotmat[6], rotmat[7], rotmat[8]);
        }
    }
}
