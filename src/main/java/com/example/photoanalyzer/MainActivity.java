package com.example.photoanalyzer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.lanterex.cephninja.R;

import java.io.FileNotFoundException;

/**
 * Launcher screen: starts a new analysis from a picked photo, or lists the saved ones.
 */
public class MainActivity extends ActionBarActivity {

	static final int PICK_PHOTO = 1;
	myApp appstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appstate = (myApp) getApplicationContext();

		findViewById(R.id.btn_new_analysis).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		findViewById(R.id.btn_saved_analyses).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SelectFromPrevActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			try {
				appstate.selectedImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			startActivity(new Intent(this, SetRulerActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Home in the save dialog unwinds the screens back to here; clearing the flag keeps the
		// next analysis's screens open.
		appstate.goto_main = false;
	}
}
