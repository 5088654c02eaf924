/*
 * Lets the user calibrate a ruler overlay against the selected photo. The photo sits in a pannable
 * layout that two hold-to-repeat buttons scale, and the ruler sits in a second draggable layout
 * that two more buttons scale. The ruler's size sets a per-pixel unit that turns the photo's size
 * into the CM label. The photo scale and the unit are written into the shared application object,
 * and actionLayoutPan1 reads the photo scale from there. All four buttons share one Handler field
 * that drives their repeats, and the options menu moves on to SetPinActivity.
 */
package com.example.photoanalyzer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.cephninja.R;

import java.util.Timer;

@SuppressWarnings("deprecation")
public class SetRulerActivity extends ActionBarActivity {
	myApp appstate; 
	public ImageView bg_img;
	public ImageView ruler_img;
	ImageView btn_bg_plus;
	ImageView btn_bg_minus;
	ImageView btn_ruler_plus,btn_ruler_minus;
	
	/**
	 * Pans and scales the photo; after every zoom step its scale field and appstate.bg_scale hold
	 * the same value.
	 */
	actionLayoutPan bg_layout;
	/**
	 * Holds the ruler; its scale multiplies the ruler image's measured size in recalc_ruler_size.
	 */
	actionLayoutPan1 ruler_layout;
	Timer timer;
	/**
	 * Each press creates a new MediaPlayer and releases it in the completion callback, so rapid
	 * presses each play on their own player.
	 */
	public void play_button_sound(){
		MediaPlayer mp = MediaPlayer.create(this, R.raw.remove_pin);
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        mp.release();
		    }
		});
		mp.start();	
	}
	public void play_ruler_sound(){
		MediaPlayer mp = MediaPlayer.create(this, R.raw.ruler_change);
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        mp.release();
		     }
		});
		mp.start();	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_ruler);
		appstate=(myApp)getApplicationContext();
		// Matches bg_layout's default scale of 1.0, because actionLayoutPan1 divides touch
		// coordinates by this value.
		appstate.bg_scale=1.0f;
		bg_img=(ImageView)findViewById(R.id.image_wrapper);
		ruler_img=(ImageView)findViewById(R.id.img_ruler);
		btn_bg_plus=(ImageView)findViewById(R.id.img_btn_plus);
		btn_bg_minus=(ImageView)findViewById(R.id.img_btn_mius);
		btn_ruler_plus=(ImageView)findViewById(R.id.img_btn_ruler_bigger);
		btn_ruler_minus=(ImageView)findViewById(R.id.img_btn_ruler_small);
		bg_layout=(actionLayoutPan)findViewById(R.id.layout_pan_wrapper);
		ruler_layout=(actionLayoutPan1)findViewById(R.id.layout_pan_ruler);
		// The ruler starts at a quarter of its image size, and scaleView applies the field to the
		// view.
		ruler_layout.scale=0.25f;
		ruler_layout.scaleView();
		bg_img.setImageBitmap(appstate.selectedImage);
 
		timer = new Timer();
    	btn_bg_plus.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View arg0) {
            	play_button_sound();
            	if (mHandler!=null) mHandler.removeCallbacks(mZoomIn);
            		
            	mHandler=null;
            }
        });
        // Hold-to-repeat: down posts mZoomIn after 10 ms, and it reposts itself every 20 ms until
        // up or cancel clears mHandler. When the handler state changes, the listener returns false
        // so the view's own handling still runs and the click listener fires on release. Otherwise
        // it returns true and consumes the event.
        btn_bg_plus.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mHandler==null){
						mHandler = new Handler();
						mHandler.postDelayed(mZoomIn,10); 
						break;
					}	
					return true;
				case MotionEvent.ACTION_UP: 
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mZoomIn);
						mHandler=null;
						break;
					}	
					return true;
				case MotionEvent.ACTION_CANCEL:
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mZoomIn);
						mHandler=null;
						break;
					}	
					return true;
				}
				return false;
			}
		});
		 
    	btn_bg_minus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				play_button_sound();
				if (mHandler!=null) mHandler.removeCallbacks(mZoomOut);
            	mHandler=null;
			}
		});
    	btn_bg_minus.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mHandler==null){
						mHandler = new Handler();
						mHandler.postDelayed(mZoomOut,10); 
						break;
					}	
					return true;
				case MotionEvent.ACTION_UP: 
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mZoomOut);
						mHandler=null;
						break;
					}	
					return true;
				case MotionEvent.ACTION_CANCEL:
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mZoomOut);
						mHandler=null;
						break;
					}	
					return true;
				}
				return false;
			}
		});
    	
    	// A click adds one more step on top of any the hold produced. ACTION_UP has already
    	// cleared mHandler by then, so this run does not repost itself.
    	btn_ruler_plus.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View arg0) { 
            	play_button_sound();
            	mRulerBigger.run();
            	if (mHandler!=null) 
            	{
                	mHandler.removeCallbacks(mRulerBigger);
                	mHandler=null;
            	}
            }
        });
    	// The 200 ms first delay lets a short tap end before any repeat starts, so a tap changes
    	// the ruler only by the click's single step. Holding longer repeats every 100 ms.
    	btn_ruler_plus.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mHandler==null){
						mHandler = new Handler();
						mHandler.postDelayed(mRulerBigger,200); 
						break;
					}	
					return true;
				case MotionEvent.ACTION_UP: 
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mRulerBigger);
						mHandler=null;
						break;
					}	
					return true;
				case MotionEvent.ACTION_CANCEL:
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mRulerBigger);
						mHandler=null;
						break;
					}	
					return true;
				}
				return false;
			}
		});
    	
    	btn_ruler_minus.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View arg0) {
            	play_button_sound();
            	mRulerSmaller.run();
            	if (mHandler!=null) 
            	{
                	mHandler.removeCallbacks(mRulerSmaller);
                	mHandler=null;
            	}
            }
        });
    	btn_ruler_minus.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mHandler==null){
						mHandler = new Handler();
						mHandler.postDelayed(mRulerSmaller,200); 
						break;
					}	
					return true;
				case MotionEvent.ACTION_UP: 
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mRulerSmaller);
						mHandler=null;
						break;
					}	
					return true;
				case MotionEvent.ACTION_CANCEL:
					if (mHandler!=null) 
					{
						mHandler.removeCallbacks(mRulerSmaller);
						mHandler=null;
						break;
					}	
					return true;
				}
				return false;
			}
		});
    	
    	// Checked shows the ruler_left drawable and unchecked shows ruler_up.
    	CheckBox chk_ruler=(CheckBox)findViewById(R.id.chk_ruler_up);
    	chk_ruler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				play_ruler_sound();
				if(arg1){
					ruler_img.setImageResource(R.drawable.ruler_left);
				}else{
					ruler_img.setImageResource(R.drawable.ruler_up);
				}
			}
		});
    	lbl_size=(TextView)findViewById(R.id.imageSize);
    	
    	// Sizes are read in a pre-draw callback because a view's width and height are still zero
    	// during onCreate. The photo's drawn size becomes bg_layout's size, centred in its parent,
    	// and the ruler unit is then computed from real measurements. Returning true lets the
    	// frame draw.
    	ViewTreeObserver vto = bg_img.getViewTreeObserver(); 
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
            public boolean onPreDraw() { 
            	ruler_img.getViewTreeObserver().removeOnPreDrawListener(this);
            	int finalHeight = bg_img.getHeight(); 
                int finalWidth = bg_img.getWidth();  
                RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(finalWidth,finalHeight);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                bg_layout.setLayoutParams(rlp);
                recalc_ruler_size();
                return true; 
            } 
        });
        appstate.anal=null;
	}
   
    /**
     * The ruler's longer scaled side in pixels is the reference: 5.75714 divided by it gives
     * ruler_screen_unit, and the photo's measured size times that gives the label. For example, a
     * ruler image measured 800 by 100 at scale 0.25 is 200 by 25, so the unit is 5.75714/200 =
     * 0.0287857, and a 1000 by 600 photo reads 28.79 X 17.27CM. It reads only the scale fields, so
     * calling it before or after scaleView gives the same result.
     */
    public void recalc_ruler_size(){
    	 float ruler_height=ruler_img.getMeasuredHeight()*ruler_layout.scale;   
         float ruler_width=ruler_img.getMeasuredWidth()*ruler_layout.scale;   
         float bg_height=bg_img.getMeasuredHeight();
         float bg_width=bg_img.getMeasuredWidth();
         float ruler_size=(ruler_height>ruler_width)?ruler_height:ruler_width;
         appstate.ruler_screen_unit=(float)(5.75714/ruler_size);
         lbl_size.setText(String.format("%.02f", appstate.ruler_screen_unit*bg_width)+" X "+String.format("%.02f", appstate.ruler_screen_unit*bg_height)+"CM");
    }
    TextView lbl_size;
	/**
	 * Shared by all four buttons: non-null means a repeat is scheduled, and each runnable stops
	 * reposting once it is cleared.
	 */
	private Handler mHandler;
	boolean pressedUp = false; 
	/**
	 * Each tick adds 0.08 with no upper bound, so from 1.0 five ticks reach 1.4.
	 */
	Runnable mZoomIn = new Runnable() {  
		public void run() {
			bg_layout.scale +=0.08;
			appstate.bg_scale=bg_layout.scale;
			bg_layout.scaleView();
			// The null check ends the repeat once any button's release has cleared the shared handler.
			if(mHandler!=null) mHandler.postDelayed(this, 20); 
		}
	};
	/**
	 * Shrinks only while the scale is above 0.2, so it stops near that bound and keeps ticking
	 * without change until released.
	 */
	Runnable mZoomOut = new Runnable() {  
		public void run() {
			if(bg_layout.scale>0.2){
				bg_layout.scale -=0.08;
			}
			bg_layout.scaleView();
			appstate.bg_scale=bg_layout.scale;
			if(mHandler!=null) mHandler.postDelayed(this, 20); 
		}
	};
	
	/**
	 * Recomputing on every 0.01 step keeps the size label in step with the ruler while the button
	 * is held.
	 */
	Runnable mRulerBigger = new Runnable() {  
		public void run() {
			ruler_layout.scale +=0.01;
			recalc_ruler_size();
			ruler_layout.scaleView();
			if(mHandler!=null) mHandler.postDelayed(this, 100); 
		}
	};
	/**
	 * Stops shrinking once the ruler scale is at or below 0.2; from the initial 0.25 that is about
	 * five steps.
	 */
	Runnable mRulerSmaller = new Runnable() {  
		public void run() {
			if(ruler_layout.scale>0.2){
				ruler_layout.scale -=0.01;
			}
			ruler_layout.scaleView();
			recalc_ruler_size();
			if(mHandler!=null) mHandler.postDelayed(this, 100); 
		} 
	}; 
	@Override
	protected void onResume() {
		
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.ruler, menu);
		return true;
	}

	/**
	 * Each of the three items stores calc_type 1, 2 or 3 in shared state, starts SetPinActivity
	 * and finishes this activity. Any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		int id = item.getItemId();
		if (id == R.id.alpha) {
			appstate.calc_type=1;
			Intent i1 = new Intent(this, SetPinActivity.class);
			startActivity(i1);
			finish();
		}else if (id == R.id.beta) {
			appstate.calc_type=2;
			Intent i1 = new Intent(this, SetPinActivity.class);
			startActivity(i1);
			finish();
		}
		else if (id == R.id.gamma) {
			appstate.calc_type=3;
			Intent i1 = new Intent(this, SetPinActivity.class);
			startActivity(i1);
			finish();
		}else {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	} 
}
