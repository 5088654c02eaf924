/*
 * Shows the selected photo and lets the user place numbered pins on it, one per named point in the
 * chosen point set, storing each pin's position as an "x,y" string in the shared application
 * state. A tap in the pan layout calls add_pin, the remove button calls remove_last_pin, and on
 * re-entry with saved points draw_point_vals rebuilds every pin through the three-argument
 * add_pin. The zoom buttons start repeating runnables through one shared handler, and two seek
 * bars redraw the background through a color matrix. The analysis menu item opens the results
 * screen, asking first when some points are still unmarked.
 */
package com.example.photoanalyzer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanterex.cephninja.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SetPinActivity extends ActionBarActivity {

	myApp appstate;
	ImageView bg_img;
	actionLayoutPan bg_layout;

	ImageView btn_bg_plus, btn_bg_minus;

	/**
	 * Brightness 0 and contrast 1 make the color matrix an identity, so the photo starts
	 * unchanged.
	 */
	float img_brightness = 0;
	float img_contrast = 1;

	/**
	 * The conv array gives the asset file name of each pin image and also sets how many points are
	 * expected; the full array gives the text shown in the prompt label, indexed by the number of
	 * pins already placed.
	 */
	String[] points_str_arr, points_str_arr_conv, points_str_arr_full;
	TextView lbl_label;

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the back reference to this screen so the shared state stops pointing at it once
		// it is no longer visible.
		appstate.current_pin_activity = null;
	}

	/**
	 * Saved entries are "x,y" strings; each is parsed and drawn with its 1-based position, so
	 * entry 0 becomes pin id 99999 and array_id 1.
	 */
	public void draw_point_vals() {
		for (int i = 0; i < appstate.point_vals.size(); i++) {
			String[] spl = appstate.point_vals.get(i).split(",");
			float x = Float.parseFloat(spl[0]);
			float y = Float.parseFloat(spl[1]);
			add_pin(x, y, i + 1);
		}
	}

	public void play_button_sound() {
		// Each call creates its own player and releases it when playback completes, so several
		// sounds can overlap without leaking players.
		MediaPlayer mp = MediaPlayer.create(SetPinActivity.this,
				R.raw.remove_pin);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}

	public void play_ruler_sound() {
		MediaPlayer mp = MediaPlayer.create(SetPinActivity.this,
				R.raw.ruler_change);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}

	public void play_add_pin_sound() {
		MediaPlayer mp = MediaPlayer.create(SetPinActivity.this, R.raw.pin);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}

	public void play_remove_pin_sound() {
		MediaPlayer mp = MediaPlayer.create(SetPinActivity.this,
				R.raw.remove_pin);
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

		this.appstate = (myApp) this.getApplicationContext();

		// Only calc_type values 1, 2 and 3 choose name arrays; types 1 and 3 share the alpha short
		// names but differ in pin images and full names.
		if (appstate.calc_type == 1) {
			points_str_arr = appstate.points_name_alpha;
			points_str_arr_conv = appstate.points_name_conv_alpha;
			points_str_arr_full = appstate.points_name_full_alpha;

		}
		if (appstate.calc_type == 2) {
			points_str_arr = appstate.points_name_beta;
			points_str_arr_conv = appstate.points_name_conv_beta;
			points_str_arr_full = appstate.points_name_full_beta;
		}
		if (appstate.calc_type == 3) {
			points_str_arr = appstate.points_name_alpha;
			points_str_arr_conv = appstate.points_name_conv_gamma;
			points_str_arr_full = appstate.points_name_full_gamma;
		}

		appstate.current_pin_activity = this;
		setContentView(R.layout.activity_set_pins);

		this.appstate.bg_scale = 1.0f;

		lbl_label = (TextView) this.findViewById(R.id.lbl_label);
		// The prompt starts with the first point's full name, which requires the full-name array
		// chosen above.
		lbl_label.setText("Please mark " + points_str_arr_full[0]);

		this.appstate = (myApp) this.getApplicationContext();

		bg_img = (ImageView) this.findViewById(R.id.img_bg);
		bg_layout = (actionLayoutPan) this.findViewById(R.id.bg_layout);

		bg_img.setImageBitmap(appstate.selectedImage);

		btn_bg_plus = (ImageView) this.findViewById(R.id.img_btn_plus);
		btn_bg_minus = (ImageView) this.findViewById(R.id.img_btn_minus);

		btn_bg_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mHandler != null) {
					mHandler.removeCallbacks(mZoomIn);
				}
				mHandler = null;

			}
		});

		btn_bg_plus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// A non-null handler means a zoom loop is already running, so a second down event
				// is swallowed instead of starting a second loop.
				case MotionEvent.ACTION_DOWN:
					if (mHandler != null) {
						return true;
					}
					mHandler = new Handler();
					// The first zoom step runs after 10 ms; mZoomIn then repeats itself every 20
					// ms until the handler is cleared.
					mHandler.postDelayed(mZoomIn, 10);
					break;
				case MotionEvent.ACTION_UP:

					// Up and cancel both stop the loop; returning false afterwards leaves the
					// event to the view, which lets the click listener run and clear the handler
					// again.
					if (mHandler == null) {
						return true;
					}
					mHandler.removeCallbacks(mZoomIn);
					mHandler = null;
					break;
				case MotionEvent.ACTION_CANCEL:

					if (mHandler == null) {
						return true;
					}
					mHandler.removeCallbacks(mZoomIn);
					mHandler = null;
					break;
				default:
					break;
				}

				return false;
			}

		});
		btn_bg_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mHandler != null) {
					mHandler.removeCallbacks(mZoomOut);
				}
				mHandler = null;

			}
		});

		btn_bg_minus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mHandler != null) {
						return true;
					}
					mHandler = new Handler();
					mHandler.postDelayed(mZoomOut, 10);
					break;
				case MotionEvent.ACTION_UP:

					if (mHandler == null) {
						return true;
					}
					mHandler.removeCallbacks(mZoomOut);
					mHandler = null;
					break;
				case MotionEvent.ACTION_CANCEL:

					if (mHandler == null) {
						return true;
					}
					mHandler.removeCallbacks(mZoomOut);
					mHandler = null;
					break;
				default:
					break;
				}

				return false;
			}

		});

		SeekBar seek_cont = (SeekBar) findViewById(R.id.seekBar1);
		seek_cont
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is read as hundredths, so progress 100 gives contrast 1.0 and
						// progress 150 gives 1.5.
						SetPinActivity.this.img_contrast = progress / 100f;
						SetPinActivity.this.change_bg_brcont();

					}
				});

		SeekBar seek_bri = (SeekBar) findViewById(R.id.seekBar2);
		seek_bri.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is shifted down by 255, so progress 255 gives brightness 0 and progress
				// 300 gives +45.
				SetPinActivity.this.img_brightness = progress - 255;
				SetPinActivity.this.change_bg_brcont();

			}
		});

		ImageView remove_pin_btn = (ImageView) this
				.findViewById(R.id.img_btn_remove_pin);
		remove_pin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetPinActivity.this.remove_last_pin();
			}
		});

		// A fresh point list is started when either saved points or the stored analysis is
		// missing; otherwise the saved points are redrawn.
		if (this.appstate.point_vals == null || this.appstate.anal == null) {
			this.appstate.point_vals = new ArrayList<String>();
			this.appstate.point_vals.clear();
		} else {
			this.draw_point_vals();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		appstate.current_pin_activity = this;

		if (this.appstate.goto_main) {
			this.finish();
		}
	}

	/**
	 * Pin views carry id 99999 plus their zero-based index, so with three points the last pin has
	 * id 100001; removing it also drops the last list entry and sets the prompt back to that
	 * point's name.
	 */
	public void remove_last_pin() {
		if (this.appstate.point_vals.size() > 0) {

			actionLayoutPan1 pin = (actionLayoutPan1) this.bg_layout
					.findViewById(99999 + this.appstate.point_vals.size() - 1);

			this.bg_layout.removeView(pin);

			this.appstate.point_vals.remove(this.appstate.point_vals.size() - 1);

			lbl_label.setText("Please mark "
					+ points_str_arr_full[this.appstate.point_vals.size()]);

			this.play_remove_pin_sound();

		}

	}

	public void add_pin(float x, float y) {

		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		final actionLayoutPan1 pin = new actionLayoutPan1(this, null);
		// The id is taken before the point is appended, so the first pin gets 99999, matching the
		// lookup in remove_last_pin.
		pin.setId(this.appstate.point_vals.size() + 99999);

		final ImageView imv = new ImageView(this);

		// Once every expected point has a pin, further taps only show the analysis prompt.
		if (this.appstate.point_vals.size() < points_str_arr_conv.length) {

			lbl_label.setText("Please mark " + points_str_arr_full[0]);
			String s = points_str_arr_conv[this.appstate.point_vals.size()];
            try {
                InputStream ims = getAssets().open(s + ".png");
                // load pin image downsampled
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes the pin image at a quarter of its width and height,
                // so a 200 by 200 asset becomes 50 by 50.
                options.inSampleSize = 4;

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                Bitmap bmp = BitmapFactory.decodeStream(ims, null, options);
                ims.close();
                bmp.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);

                imv.setImageBitmap(bmp);

            } catch (IOException e) {
                // If the asset cannot be opened, no pin is added and the point list stays
                // unchanged.
                return;
            }
            imv.setLayoutParams(rlp);

            ViewTreeObserver vto = imv.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {

                    // The listener removes itself first so the placement runs only once, on the
                    // first draw after the pin has been measured.
                    imv.getViewTreeObserver().removeOnPreDrawListener(this);

                    pin.scale = 0.04f;

                    pin.scaleView();

                    pin.pan = new PointF(x, y);

                    pin.panView();

                    // The entry appended below is overwritten here with the final pan position,
                    // using the 1-based array_id minus one.
                    SetPinActivity.this.appstate.point_vals.set(pin.array_id - 1,
                            pin.pan.x + "," + pin.pan.y);

                    pin.setPivot(0, 0);

                    // The pan layout is resized to the background image's measured size and
                    // centered, so pin coordinates line up with the photo.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            SetPinActivity.this.bg_img.getMeasuredWidth(),
                            SetPinActivity.this.bg_img.getMeasuredHeight());
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);

                    bg_layout.setLayoutParams(rlp);

					SetPinActivity.this.play_add_pin_sound();

					return true;
				}
			});

			pin.addView(imv);

			this.bg_layout.addView(pin);

			// Appending the point is what advances the index used for the next pin's id, image and
			// prompt.
			this.appstate.point_vals.add(pin.pan.x + "," + pin.pan.y);

			// array_id is 1-based: after the first pin the list size is 1, so the pre-draw step
			// writes entry 0.
			pin.array_id = this.appstate.point_vals.size();

			if (this.appstate.point_vals.size() < points_str_arr_conv.length) {
				lbl_label.setText("Please mark "
						+ points_str_arr_full[this.appstate.point_vals.size()]);
			} else {
				lbl_label
						.setText("Tap on ‘analysis’ to continue with the results");

			}

		} else {
			lbl_label.setText("Tap on ‘analysis’ to continue with the results");
		}

	}

	/**
	 * Restores a saved pin: pan_id is 1-based and its entry must already exist in the point list,
	 * since this method overwrites entry pan_id - 1 instead of appending, and no sound is played.
	 */
	public void add_pin(float x, float y, final int pan_id) {

		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		final actionLayoutPan1 pin = new actionLayoutPan1(this, null);
		pin.setId(pan_id - 1 + 99999);

		final ImageView imv = new ImageView(this);

		if (pan_id - 1 < points_str_arr_conv.length) {

			lbl_label.setText("Please mark " + points_str_arr_full[0]);
			String s = points_str_arr_conv[pan_id - 1];
            try {
                InputStream ims = getAssets().open(s + ".png");
                // load pin image downsampled
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                Bitmap bmp = BitmapFactory.decodeStream(ims, null, options);
                ims.close();
                bmp.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);

                imv.setImageBitmap(bmp);
            } catch (IOException e) {
                return;
            }
            imv.setLayoutParams(rlp);

            ViewTreeObserver vto = imv.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {

                    imv.getViewTreeObserver().removeOnPreDrawListener(this);

                    pin.scale = 0.04f;

                    pin.scaleView();

                    pin.pan = new PointF(x, y);

                    pin.panView();

                    SetPinActivity.this.appstate.point_vals.set(pan_id - 1,
                            pin.pan.x + "," + pin.pan.y);

                    pin.setPivot(0, 0);

                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            SetPinActivity.this.bg_img.getMeasuredWidth(),
                            SetPinActivity.this.bg_img.getMeasuredHeight());
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);

                    bg_layout.setLayoutParams(rlp);

					return true;
				}
			});

			pin.addView(imv);

			this.bg_layout.addView(pin);

			pin.array_id = pan_id;

			// Because all saved entries already exist, the prompt reflects the total count, not
			// the index of the pin just restored.
			if (this.appstate.point_vals.size() < points_str_arr_conv.length) {
				lbl_label.setText("Please mark "
						+ points_str_arr_full[this.appstate.point_vals.size()]);
			} else {
				lbl_label
						.setText("Tap on ‘analysis’ to continue with the results");

			}

		} else {
			lbl_label.setText("Tap on ‘analysis’ to continue with the results");
		}

	}

	public void change_bg_brcont() {
		// The filter is always applied to the original selected image, so moving a seek bar never
		// compounds earlier adjustments.
		Bitmap bm = appstate.selectedImage;
		bm = changeBitmapContrastBrightness(bm, this.img_contrast,
				this.img_brightness);
		bg_img.setImageBitmap(bm);
	}

	public static Bitmap changeBitmapContrastBrightness(Bitmap bmp,
			float contrast, float brightness) {
		// Each color channel is multiplied by contrast and then offset by brightness, while alpha
		// is kept; with contrast 1.5 and brightness 20 a channel value of 100 becomes 170, and
		// results are clamped to the 0 to 255 range.
		ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0, 0, 0,
				brightness, 0, contrast, 0, 0, brightness, 0, 0, contrast, 0,
				brightness, 0, 0, 0, 1, 0, });

		// The result is a new bitmap of the same size and config, drawn through the filtered
		// paint.
		Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				bmp.getConfig());

		Canvas canvas = new Canvas(ret);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmp, 0, 0, paint);

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pins, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// With fewer pins than expected names, the user must confirm before the results screen
		// opens; cancelling keeps them on this screen.
		if (id == R.id.do_calc) {
			if (this.appstate.point_vals.size() < points_str_arr_conv.length) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("");
				builder.setMessage("All points have not been marked, would you like to continue?");
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent i1 = new Intent(SetPinActivity.this,
										ShowResultActivity.class);
								SetPinActivity.this.startActivity(i1);
							}
						});
				builder.show();

			} else {

				Intent i1 = new Intent(this, ShowResultActivity.class);
				this.startActivity(i1);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Returning true marks the analysis item as handled; any other item goes to the
		// superclass.
		return true;
	}

	/**
	 * Shared by both zoom buttons; non-null means a zoom loop is running, and setting it to null
	 * makes the running runnable stop rescheduling itself.
	 */
	private Handler mHandler;

	Runnable mZoomIn = new Runnable() {
		@Override
		public void run() {

			// Each step grows the scale by 5 percent every 20 ms, so ten steps raise 1.0 to about
			// 1.63; the scale is copied to the shared state for other screens.
			bg_layout.scale *= 1.05;
			SetPinActivity.this.appstate.bg_scale = bg_layout.scale;

			SetPinActivity.this.bg_layout.scaleView();
			if (mHandler != null)
				mHandler.postDelayed(this, 20L);
		}
	};

	Runnable mZoomOut = new Runnable() {
		@Override
		public void run() {
			// Shrinking stops once the scale is at or below 0.2, so from 0.21 one more step gives
			// 0.1995 and the scale then stays there.
			if (bg_layout.scale > 0.2) {
				bg_layout.scale *= 0.95;
			}
			SetPinActivity.this.bg_layout.scaleView();
			SetPinActivity.this.appstate.bg_scale = bg_layout.scale;

			if (mHandler != null)
				mHandler.postDelayed(this, 20L);
		}
	};

}
