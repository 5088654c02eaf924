/*
 * Makes a relative layout that follows a one-finger drag by translating itself, and forwards
 * double taps to the pin screen held in shared application state. Dragging uses raw screen
 * coordinates and keeps the finger's offset from the current translation, so the view moves with
 * the finger without jumping. Scale and pan live in public fields that take effect only when
 * scaleView or panView is called.
 */
package com.example.photoanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class actionLayoutPan extends RelativeLayout implements GestureDetector.OnGestureListener{
	public float scale = 1.0f;
	public boolean isScaling,endScalingNextUp;
	public android.graphics.PointF touchPoint=new android.graphics.PointF(0, 0);
	public android.graphics.PointF pan =new android.graphics.PointF(0, 0);
	
	public actionLayoutPan(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.appstate=(myApp)context.getApplicationContext();
		
		GestureDetector.SimpleOnGestureListener gt= new GestureDetector.SimpleOnGestureListener(){
			@Override 
			public boolean onDoubleTap(MotionEvent event)  {
				float x=event.getX();
				float y=event.getY();
				if (appstate.current_pin_activity!=null){
					appstate.current_pin_activity.add_pin(x,y);
				}
				return true;
		    }
			@Override
		    public boolean onSingleTapConfirmed(MotionEvent event)  {
				return true;
			}
			@Override
			public void onLongPress(MotionEvent arg0) {
			}
		  };
		  detector = new GestureDetector(gt);
		  detector.setOnDoubleTapListener(gt);
	}
	  
	GestureDetector detector;
	myApp appstate;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event); 
		// Panning is skipped while isScaling is set. touchPoint holds the finger position minus
		// the current translation, so with translation 50 and a down at raw x 300 it is 250.
		// Moving to 340 then sets pan.x to 90, a 40 px shift that matches the finger.
		if(!isScaling) 
		{	
			float x = event.getRawX();
			float y = event.getRawY();

			// set touch down point
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				touchPoint.x = x - getTranslationX();
				touchPoint.y = y - getTranslationY();
			}
			// pan view 
			else if(event.getAction() == MotionEvent.ACTION_MOVE && touchPoint != null) {

				pan.x = x - touchPoint.x;
				pan.y = y - touchPoint.y;
 
				panView();
			}
		}   
		// end a pending scale once a secondary pointer goes up
		if(isScaling && endScalingNextUp)
		{	
			// isScaling is cleared only on a secondary pointer's release, and only when
			// endScalingNextUp has been set.
			if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				endScalingNextUp = false;
				isScaling = false;
			}
		}
		
		// we return true in all case
		return true; 
	}

	public void setPivot(float x, float y)
	{
		this.setPivotX(x);
		this.setPivotY(y);
	}

	public void scaleView()
	{
		this.setScaleX(scale);
		this.setScaleY(scale);
	}

	public void panView()
	{
		this.setTranslationX(pan.x);
		this.setTranslationY(pan.y);
	}

	public void reset()
	{
		// A pivot of 0,0 makes later scaling grow from the top-left corner.
		this.setPivot(0, 0);
		this.scale = 1.0f;
		this.scaleView();

		this.pan = new android.graphics.PointF(0, 0);
		this.panView();

		this.isScaling = false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	 
}
