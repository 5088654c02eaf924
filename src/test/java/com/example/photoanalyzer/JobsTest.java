/*
 * Drives the app's screens under Robolectric with native graphics, checking each job through
 * clicks, touches, menus and dialogs and through the shared myApp object, whose fields
 * (selectedImage, calc_type, point_vals, ruler_screen_unit, anal, goto_main) carry state from one
 * screen to the next. setUp gives each test a plain 400 x 300 gray photo and a MediaPlayer that
 * can load sounds. The static helpers build touch sequences, idle the main looper after each event
 * so posted work runs, and follow the intent an activity last started into a freshly built
 * activity. Saved analyses are checked through MySQLiteHelper rows and the photo file each row
 * points to on external storage.
 */
package com.example.photoanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanterex.cephninja.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test for each job, driven as a user drives the app: clicks, touches, menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * The application object every screen reads; tests set its fields before building a screen and
	 * read them afterwards to see what the screen stored.
	 */
	myApp app;

	@Before
	public void setUp() {
		// A device has decoders for the app's sounds; Robolectric's MediaPlayer needs this instead.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
		// The cast holds only because the manifest's application class is myApp; otherwise every
		// test fails here with a ClassCastException.
		app = (myApp) RuntimeEnvironment.getApplication();
		// Screens built directly, without the launcher's picker, still find a photo to show.
		app.selectedImage = photo(400, 300);
	}

	/**
	 * Every pixel is Color.GRAY, so an untouched pixel reads back as Color.GRAY and an edited one
	 * can be predicted from it, as the brightness and contrast check does.
	 */
	static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		return photo;
	}

	/**
	 * Robolectric's paused main looper keeps posted tasks queued until idled; running them lets
	 * layout, clicks and other posted work finish before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checking the intent's target first makes a test fail on wrong navigation instead of
		// quietly building the screen it expected; a null intent fails here too.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out and can receive touches.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// screen, and a second call with nothing new started yields null.
		return open(screen, shadowOf(from).getNextStartedActivity());
	}

	/** A finger event at (x, y) of the view's own area, sent to the window. */
	static void touch(View view, int action, float x, float y, long time) {
		int[] at = new int[2];
		// The view's top-left corner in window coordinates; adding it turns view-local points into
		// window points, e.g. a view placed at (0, 80) touched at (50, 60) gets an event at (50,
		// 140).
		view.getLocationInWindow(at);
		MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0);
		// Dispatching from the root lets normal hit testing choose the receiver, so whichever view
		// lies on top at that point gets the event.
		view.getRootView().dispatchTouchEvent(event);
		// Events taken from the pool by obtain are handed back once dispatched.
		event.recycle();
		idle();
	}

	static void doubleTap(View view, float x, float y) {
		// The times go into the events themselves: the two downs are 150 ms apart and each tap
		// lasts 50 ms, within Android's usual double-tap timeout for code that compares event
		// times.
		long time = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, time);
		touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
		touch(view, MotionEvent.ACTION_DOWN, x, y, time + 150);
		touch(view, MotionEvent.ACTION_UP, x, y, time + 200);
	}

	static void drag(View view, float x, float y, float dx, float dy) {
		// A single move carries the whole drag, so drag(view, 56, 66, 20, 20) ends with the finger
		// at (76, 86).
		long time = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, time);
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy, time + 50);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, time + 100);
	}

	static void hold(View button) {
		// (5, 5) lies inside the button near its corner, whatever the button's size.
		touch(button, MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis());
		// idleFor advances the clock by 100 ms, so work the button posts while pressed, such as
		// the zoom the tests then measure, runs for that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A fresh uptime is read because idleFor has moved the clock forward.
		touch(button, MotionEvent.ACTION_UP, 5, 5, SystemClock.uptimeMillis());
	}

	/** One finger going down or up on a button, as a split touch hands it over; then 100 ms pass. */
	static void finger(View button, int action) {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, 5, 5, 0);
		// Sent straight to the button rather than through the window, so each button sees its own
		// down and up, as a split touch delivers them.
		button.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Plus is held while another finger taps minus; the zoom that plus runs must not crash. */
	static void tapMinusWhilePlusHeld(View plus, View minus) {
		finger(plus, MotionEvent.ACTION_DOWN);
		// Minus goes down and up while plus still holds its down; plus lifts only after that.
		finger(minus, MotionEvent.ACTION_DOWN);
		finger(minus, MotionEvent.ACTION_UP);
		finger(plus, MotionEvent.ACTION_UP);
	}

	static String text(View view, int id) {
		// Works on any view holding the id, such as a list row or a window's decor view.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		// The latest AlertDialog shown anywhere in the test; callers compare it with an earlier
		// one to tell whether a new dialog appeared.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		// Idling afterwards runs what the button click posts, such as a follow-up dialog.
		dialog.getButton(button).performClick();
		idle();
	}

	/** The menu's Save, naming the project when it asks. */
	static void save(ShowResultActivity results, String name) {
		// Remembered so that a dialog already showing is not taken for the name prompt.
		AlertDialog before = dialog();
		shadowOf(results).clickMenuItem(R.id.save_res);
		// Only a newly shown dialog whose custom view is an EditText counts as the name prompt;
		// otherwise the name is unused, which is why later saves in the tests pass null, and any
		// result dialog is left for the caller.
		if (dialog() != before && shadowOf(dialog()).getView() instanceof EditText) {
			((EditText) shadowOf(dialog()).getView()).setText(name);
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
		}
	}

	static File photoFile(Analysis analysis) {
		// The tests expect PhotoAnalyzer/<row id>.jpeg under external storage, e.g. row 1 gives
		// PhotoAnalyzer/1.jpeg.
		return new File(Environment.getExternalStorageDirectory(), "PhotoAnalyzer/" + analysis.id + ".jpeg");
	}

	@Test
	public void launcherPicksPhotoForRulerScreenAndOpensSavedList() {
		// The pick intent asks for any image type through ACTION_GET_CONTENT.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_new_analysis).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo(64, 48).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// openInputStream on this URI now returns the 64 x 48 PNG's bytes, standing in for the
		// picker's content provider.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picker's answer to onActivityResult with the request code the pick intent
		// was started with.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		SetRulerActivity ruler = next(main, SetRulerActivity.class);
		ImageView shown = (ImageView) ruler.findViewById(R.id.image_wrapper);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// The very same bitmap object, 64 px wide rather than setUp's 400, shows that the ruler
		// screen displays the photo just decoded into the shared state.
		assertSame(app.selectedImage, bitmap);
		assertEquals(64, bitmap.getWidth());

		main.findViewById(R.id.btn_saved_analyses).performClick();
		// open asserts that the saved-analyses button targets SelectFromPrevActivity.
		next(main, SelectFromPrevActivity.class);
	}

	@Test
	public void rulerScreenResizesTurnsMovesAndZooms() {
		SetRulerActivity ruler = Robolectric.buildActivity(SetRulerActivity.class).setup().get();
		idle();
		View screen = ruler.getWindow().getDecorView();
		// The photo shows as 320 x 240 px and the 200 px ruler at scale 0.25 is 50 px long, so
		// a pixel is 5.75714 / 50 cm.
		assertEquals("36.85 X 27.63CM", text(screen, R.id.imageSize));
		ruler.findViewById(R.id.img_btn_ruler_bigger).performClick();
		// One step bigger shrinks the measured photo size; one step smaller restores the starting
		// text, so the two steps cancel exactly.
		assertEquals("35.43 X 26.57CM", text(screen, R.id.imageSize));
		ruler.findViewById(R.id.img_btn_ruler_small).performClick();
		assertEquals("36.85 X 27.63CM", text(screen, R.id.imageSize));

		ImageView ruler_img = (ImageView) ruler.findViewById(R.id.img_ruler);
		((CheckBox) ruler.findViewById(R.id.chk_ruler_up)).performClick();
		// Each click of chk_ruler_up swaps the ruler drawable; the widths 200 and 24 tell which of
		// the two is shown.
		assertEquals(200, ruler_img.getDrawable().getIntrinsicWidth());
		((CheckBox) ruler.findViewById(R.id.chk_ruler_up)).performClick();
		assertEquals(24, ruler_img.getDrawable().getIntrinsicWidth());

		View pan = ruler.findViewById(R.id.layout_pan_wrapper);
		drag(pan, pan.getWidth() / 2f, pan.getHeight() / 2f, 0, 30);
		// Dragging the pan wrapper down 30 px moves layout_pan_ruler by the same 30 px, within
		// 0.01.
		assertEquals(30f, ruler.findViewById(R.id.layout_pan_ruler).getTranslationY(), 0.01);

		hold(ruler.findViewById(R.id.img_btn_plus));
		float zoomed = ruler.bg_layout.scale;
		assertTrue(zoomed > 1f);
		// The zoom is applied to the pan wrapper as its scaleX, equal to bg_layout.scale.
		assertEquals(zoomed, pan.getScaleX(), 0.001);
		hold(ruler.findViewById(R.id.img_btn_mius));
		assertTrue(ruler.bg_layout.scale < zoomed);
		// After zooming out the scale is also copied into app.bg_scale.
		assertEquals(ruler.bg_layout.scale, app.bg_scale, 0.001);
		tapMinusWhilePlusHeld(ruler.findViewById(R.id.img_btn_plus), ruler.findViewById(R.id.img_btn_mius));

		// Lifting the second of two fingers from the ruler plays the button sound.
		int[] sounds = { 0 };
		// Each MediaPlayer created counts as one sound played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second finger gets pointer id 1, distinct from the first's default 0.
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		long time = SystemClock.uptimeMillis();
		// The full obtain form builds a two-pointer ACTION_POINTER_UP whose index bits name
		// pointer 1, the second finger.
		MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
		ruler.findViewById(R.id.layout_pan_ruler).dispatchTouchEvent(up);
		assertEquals(1, sounds[0]);
	}

	@Test
	public void rulerMenuOpensPinScreenForEachAnalysis() {
		// Menu items in order; item i should set calc_type to i + 1, so alpha gives 1, beta 2 and
		// gamma 3.
		int[] items = { R.id.alpha, R.id.beta, R.id.gamma };
		for (int i = 0; i < items.length; i++) {
			SetRulerActivity ruler = Robolectric.buildActivity(SetRulerActivity.class).setup().get();
			shadowOf(ruler).clickMenuItem(items[i]);
			// Choosing an analysis finishes the ruler screen as it opens the pin screen.
			assertTrue(ruler.isFinishing());
			SetPinActivity pins = next(ruler, SetPinActivity.class);
			assertEquals(i + 1, app.calc_type);
			// Each analysis starts by asking for Sella.
			assertEquals("Please mark Sella (S)", text(pins.getWindow().getDecorView(), R.id.lbl_label));
		}
	}

	@Test
	public void pinScreenPlacesRemovesDragsAdjustsAndZooms() {
		app.calc_type = 2;
		SetPinActivity pins = Robolectric.buildActivity(SetPinActivity.class).setup().get();
		idle();
		View screen = pins.getWindow().getDecorView();
		View remove = pins.findViewById(R.id.img_btn_remove_pin);
		// Removing with no pin placed leaves the list empty and the first label showing.
		remove.performClick();
		assertEquals("Please mark Sella (S)", text(screen, R.id.lbl_label));
		assertTrue(app.point_vals.isEmpty());

		doubleTap(pins.bg_layout, 50, 60);
		doubleTap(pins.bg_layout, 150, 100);
		// Each double tap stores its view-local point as "x,y" text, in order of placement.
		assertEquals(Arrays.asList("50.0,60.0", "150.0,100.0"), app.point_vals);
		// With two points stored the label asks for the third landmark.
		assertEquals("Please mark Point A (A)", text(screen, R.id.lbl_label));
		remove.performClick();
		// Remove drops only the last point and the label steps back to that landmark.
		assertEquals(Arrays.asList("50.0,60.0"), app.point_vals);
		assertEquals("Please mark Nasion (N)", text(screen, R.id.lbl_label));
		assertEquals(2, pins.bg_layout.getChildCount());

		// The pin shows 12 px wide from its point: grab it in the middle.
		drag(pins.bg_layout, 56, 66, 20, 20);
		// The stored point moves by the drag, not to where the finger ended: (50, 60) + (20, 20)
		// gives (70, 80).
		assertEquals(Arrays.asList("70.0,80.0"), app.point_vals);

		((SeekBar) pins.findViewById(R.id.seekBar1)).setProgress(150);
		((SeekBar) pins.findViewById(R.id.seekBar2)).setProgress(255 - 40);
		// The shown bitmap is read after both seek bars have moved.
		Bitmap shown = ((BitmapDrawable) pins.bg_img.getDrawable()).getBitmap();
		// Gray's red of 136 times 1.5 minus 40 gives 164, allowed to be off by 1 for rounding.
		assertEquals(Math.round(Color.red(Color.GRAY) * 1.5f - 40), Color.red(shown.getPixel(10, 10)), 1);
		// The shared photo stays gray, so the adjustment works on a copy of the photo.
		assertEquals(Color.GRAY, app.selectedImage.getPixel(10, 10));

		hold(pins.findViewById(R.id.img_btn_plus));
		float zoomed = pins.bg_layout.scale;
		assertTrue(zoomed > 1f);
		hold(pins.findViewById(R.id.img_btn_minus));
		assertTrue(pins.bg_layout.scale < zoomed);
		// The zoom is applied to bg_layout itself as its scaleX.
		assertEquals(pins.bg_layout.scale, pins.bg_layout.getScaleX(), 0.001);
		tapMinusWhilePlusHeld(pins.findViewById(R.id.img_btn_plus), pins.findViewById(R.id.img_btn_minus));
	}

	@Test
	public void analysisItemAsksWhenPointsAreMissingThenListsResults() {
		app.calc_type = 1;
		SetPinActivity pins = Robolectric.buildActivity(SetPinActivity.class).setup().get();
		idle();
		doubleTap(pins.bg_layout, 20, 20);
		doubleTap(pins.bg_layout, 120, 20);
		doubleTap(pins.bg_layout, 120, 120);
		// Three points are fewer than the analysis needs, so Analysis asks before going on.
		shadowOf(pins).clickMenuItem(R.id.do_calc);
		assertEquals("All points have not been marked, would you like to continue?",
				shadowOf(dialog()).getMessage().toString());
		// Nothing has started yet: the results screen opens only after the user agrees.
		assertNull(shadowOf(pins).peekNextStartedActivity());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		ShowResultActivity results = next(pins, ShowResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// One list row for each rule in the analysis's table.
		assertEquals(results.alpha_calc_rules.length, list.getAdapter().getCount());
		assertEquals("SKELETAL", text(list.getChildAt(0), R.id.lbl_unit_name));
		// S (20,20), N (120,20) and A (120,120): the angle at N is a right angle.
		assertEquals("SNA (79 - 85\u00b0)\n90.00\u00b0 Prognathic Maxilla", text(list.getChildAt(1), R.id.lbl_unit_name));
		// SNB needs point B, which was never marked.
		assertEquals("SNB : Not Applicable", text(list.getChildAt(2), R.id.lbl_unit_name));
	}

	@Test
	public void saveAsksNameStoresRowAndPhotoThenUpdatesThem() {
		app.calc_type = 2;
		// The ruler unit should be stored as the text "0.1".
		app.ruler_screen_unit = 0.1f;
		// No current analysis, so Save has to ask for a project name.
		app.anal = null;
		app.point_vals = new ArrayList<String>(Arrays.asList("1.0,2.0"));
		ShowResultActivity results = Robolectric.buildActivity(ShowResultActivity.class).setup().get();
		MySQLiteHelper db = new MySQLiteHelper(app);

		save(results, "");
		assertEquals("You haven't input project name.", shadowOf(dialog()).getTitle().toString());
		// An empty name is refused and stores no row.
		assertTrue(db.getAllAnalysis().isEmpty());

		save(results, "Case 1");
		List<Analysis> rows = db.getAllAnalysis();
		assertEquals(1, rows.size());
		assertEquals("Case 1", rows.get(0).project_name);
		// Points go into the row joined as one text, here a single point.
		assertEquals("1.0,2.0", rows.get(0).point_vals);
		assertEquals("2", rows.get(0).calc_type);
		assertEquals("0.1", rows.get(0).ruler_screen_unit);
		File photo = photoFile(rows.get(0));
		assertTrue(photo.exists());
		assertEquals("Project saved successfully.", shadowOf(dialog()).getTitle().toString());

		photo.delete();
		app.point_vals.add("3.0,4.0");
		// The second save finds the analysis already stored: no new row, the same name, the points
		// joined with ':' and the deleted photo written again.
		save(results, null);
		rows = db.getAllAnalysis();
		assertEquals(1, rows.size());
		assertEquals("1.0,2.0:3.0,4.0", rows.get(0).point_vals);
		assertEquals("Case 1", rows.get(0).project_name);
		assertTrue(photo.exists());
	}

	@Test
	public void saveReportsPhotoThatCannotBeWritten() throws Exception {
		app.calc_type = 2;
		app.anal = null;
		app.point_vals = new ArrayList<String>();
		// A file stands where the PhotoAnalyzer folder should be, so no photo can be written.
		File blocker = new File(Environment.getExternalStorageDirectory(), "PhotoAnalyzer");
		blocker.getParentFile().mkdirs();
		// createNewFile returns true only if the file did not exist, so the blocker is known to be
		// a plain file.
		assertTrue(blocker.createNewFile());
		ShowResultActivity results = Robolectric.buildActivity(ShowResultActivity.class).setup().get();

		save(results, "Case 4");
		// A photo that cannot be written shows a toast instead of the saved dialog.
		assertEquals("Photo could not be saved.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog().isShowing());
		save(results, null);
		// The second Save toasts too, two toasts in all.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void afterSavingDoneClosesShareOffersAndHomeUnwinds() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The launcher and pin screens sit stopped behind the results screen, as in the task's
		// back stack.
		main.pause().stop();
		app.calc_type = 1;
		app.anal = null;
		ActivityController<SetPinActivity> pins = Robolectric.buildActivity(SetPinActivity.class).setup();
		pins.pause().stop();
		ShowResultActivity results = Robolectric.buildActivity(ShowResultActivity.class).setup().get();

		save(results, "Case 2");
		AlertDialog saved = dialog();
		shadowOf(saved).clickOnItem(0);
		// The first item only closes the saved dialog; the results screen stays.
		assertFalse(saved.isShowing());
		assertFalse(results.isFinishing());

		save(results, null);
		shadowOf(dialog()).clickOnItem(2);
		Intent chooser = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent it offers as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey!"));

		save(results, null);
		shadowOf(dialog()).clickOnItem(1);
		// The second item finishes the results screen; restarting the pin screen then finishes it
		// too, unwinding the stack.
		assertTrue(results.isFinishing());
		pins.restart().start().resume();
		assertTrue(pins.get().isFinishing());
		main.restart().start().resume();
		// MainActivity's onResume clears goto_main, so it stays open and a pin screen built
		// afterwards is not finished.
		assertFalse(main.get().isFinishing());
		SetPinActivity again = Robolectric.buildActivity(SetPinActivity.class).setup().get();
		assertFalse(again.isFinishing());
	}

	@Test
	public void savedListShowsReopensAndDeletes() throws Exception {
		MySQLiteHelper db = new MySQLiteHelper(app);
		// addAnalysis returns the analysis with its new row id, which names the photo file.
		Analysis saved = db.addAnalysis(StorageTest.analysis("Case 3", "20.0,30.0:60.0,70.0", "0.1", "3"));
		File photo = photoFile(saved);
		photo.getParentFile().mkdirs();
		// Writes the 80 x 60 photo where a saved analysis's photo is expected.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			photo(80, 60).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		SelectFromPrevActivity list = Robolectric.buildActivity(SelectFromPrevActivity.class).setup().get();
		idle();
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// The row shows the project name and the name of analysis type 3.
		assertEquals("Case 3- Downs", text(rows.getChildAt(0), R.id.lbl_unit_name));
		shadowOf(rows).performItemClick(0);
		SetPinActivity pins = next(list, SetPinActivity.class);
		assertEquals(80, app.selectedImage.getWidth());
		assertEquals(3, app.calc_type);
		assertEquals(Arrays.asList("20.0,30.0", "60.0,70.0"), app.point_vals);
		// Restored pins carry ids counting up from 99999 in point order: the first stands at x 20,
		// the second at y 70.
		assertEquals(20f, pins.bg_layout.findViewById(99999).getTranslationX(), 0.01);
		assertEquals(70f, pins.bg_layout.findViewById(100000).getTranslationY(), 0.01);
		// Two points restored, so the label asks for the third landmark.
		assertEquals("Please mark Point A (A)", text(pins.getWindow().getDecorView(), R.id.lbl_label));

		rows.getChildAt(0).findViewById(R.id.delete_img_btn).performClick();
		assertEquals("Are you sure to delete?", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(db.getAllAnalysis().isEmpty());
		// Confirming removes the list entry, the database row and the photo file.
		assertFalse(photo.exists());
	}
}
