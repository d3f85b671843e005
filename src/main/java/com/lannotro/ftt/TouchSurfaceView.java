/*
 * Forwards touches to FTTJNI.AddTouch with positions divided by the view's size (x 540 in a
 * 1080-wide view gives 0.5), plus action type, pointer id and event time in milliseconds times
 * 1000. Touches are consumed without forwarding while FTTMainActivity.isDisabled is true.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class TouchSurfaceView extends SurfaceView 
{
	public TouchSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (FTTMainActivity.isDisabled == true)
			return true;
		
		final int action = event.getAction();
		final int actionType = action & android.view.MotionEvent.ACTION_MASK;

		switch (actionType)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				// Down, up and cancel report every pointer in the event, not only the one that
				// changed.
				for (int p = 0; p < event.getPointerCount(); ++p)
				{
					FTTJNI.AddTouch(event.getX(p) / this.getWidth(), event.getY(p) / this.getHeight(), actionType, event.getPointerId(p), event.getEventTime() * 1000L);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			{
				// Pointer down and up name a single pointer by index in the action's upper bits;
				// only that pointer is reported.
				int p = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				FTTJNI.AddTouch(event.getX(p) / this.getWidth(), event.getY(p) / this.getHeight(), actionType, event.getPointerId(p), event.getEventTime() * 1000L);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int numHist = event.getHistorySize();
				int pointerCount = event.getPointerCount();
			
				// Batched historical samples go first, oldest first, before the current positions,
				// so AddTouch receives moves in time order.
				for (int i = 0; i < numHist; ++i)
				{
					for (int p = 0; p < event.getPointerCount(); ++p)
					{
						FTTJNI.AddTouch(event.getHistoricalX(p, i) / this.getWidth(), event.getHistoricalY(p, i) / this.getHeight(), actionType, event.getPointerId(p), event.getHistoricalEventTime(i) * 1000L);
					}
				}
	
				for (int p = 0; p < pointerCount; ++p)
				{
					FTTJNI.AddTouch(event.getX(p) / this.getWidth(), event.getY(p) / this.getHeight(), actionType, event.getPointerId(p), event.getEventTime() * 1000L);
				}
				
				break;
			}
			default:
			{
				// Other action types return false so the view system can pass them on.
				return false;
			}
		}
		
		return true;
	}
}
