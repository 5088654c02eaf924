/*
 * Makes a draggable layout like actionLayoutPan but without gesture detection. Its drag offsets
 * are divided by the photo's shared scale, and when array_id is positive they are stored as text
 * in appstate.point_vals. It plays one sound when a finger goes down and another when a secondary
 * pointer lifts. Scale and pan take effect only through scaleView and panView.
 */
package com.example.photoanalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lanterex.cephninja.R;

@SuppressLint("NewApi")
public class actionLayoutPan1 extends RelativeLayout  {
	public float scale = 1.0f;
	public boolean isScaling,endScalingNextUp;
	public android.graphics.PointF touchPoint=new android.graphics.PointF(0, 0);
	public android.graphics.PointF pan =new android.graphics.PointF(0, 0);
	public void play_pin_move_sound(){
		// The player is created on the application context and released when playback ends.
		MediaPlayer mp = MediaPlayer.create(appstate, R.raw.startmove);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        mp.release();
		    }
		});
		mp.start();	
	}
	public void play_button_move_sound(){
		MediaPlayer mp = MediaPlayer.create(appstate, R.raw.button);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        mp.release();
		    }
		});
		mp.start();	
	}
	public actionLayoutPan1(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.appstate=(myApp)context.getApplicationContext();
	}
	myApp appstate;
	public int array_id;	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isScaling) 
		{	
			float x = event.getRawX();
			float y = event.getRawY();

			// set touch down point
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Dividing by bg_scale keeps drag distance in the photo's unscaled units: at
				// bg_scale 2, a 100 px finger move shifts pan by 50.
				touchPoint.x = (x/appstate.bg_scale) - getTranslationX();
				touchPoint.y = (y/appstate.bg_scale) - getTranslationY();
				play_pin_move_sound();
			}
			// pan view 
			else if(event.getAction() == MotionEvent.ACTION_MOVE && touchPoint != null) {

				pan.x = (x/appstate.bg_scale) - touchPoint.x;
				pan.y = (y/appstate.bg_scale) - touchPoint.y;
				// array_id 0 means no slot; id n replaces entry n-1 with the "x,y" text of the new
				// pan.
				if(array_id>0)
				{
					appstate.point_vals.set(array_id-1, pan.x+","+pan.y);	
				}
				panView();
			}
		}   
		// This sound plays on every secondary pointer release, whether or not scaling is active.
		if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP){
			play_button_move_sound();
		}
		// end a pending scale once a secondary pointer goes up
		if(isScaling && endScalingNextUp)
		{	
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
		this.setPivot(0, 0);
		this.scale = 1.0f;
		this.scaleView();

		this.pan = new android.graphics.PointF(0, 0);
		this.panView();

		this.isScaling = false;
	}
}
