/*
 * Lists the saved analyses from the database and lets the user open or delete each one. Tapping a
 * row loads that row's JPEG from external storage and puts its fields into the shared application
 * object, then starts SetPinActivity. The row's delete icon asks for confirmation, then removes
 * the database row and its image file and reloads the list.
 */
package com.example.photoanalyzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.cephninja.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SelectFromPrevActivity extends ActionBarActivity {
	
	/**
	 * Built when the activity is constructed; getAllAnalysis leaves its database open, while
	 * deleteAnalysis closes it.
	 */
	final MySQLiteHelper db = new MySQLiteHelper(this);
	myApp appstate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be myApp, or it throws
		// ClassCastException.
		appstate = ((myApp) getApplicationContext());
		
		setContentView(R.layout.activity_show_resuls);
		
		ListView list_unit = (ListView) findViewById(R.id.listView1);

		// The list is read only once here, so rows added elsewhere show up only when the activity
		// is created again.
		final UnitListAdapter adapter = new UnitListAdapter(this, db.getAllAnalysis());
		list_unit.setAdapter(adapter);
		// React to user clicks on item
		list_unit.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
				
				// Reads from adapter.listData rather than a captured list, so after a delete the
				// position maps to the reloaded rows.
				final Analysis unit = adapter.listData.get(position);
				
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;

				String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoAnalyzer";

				File myDir = new File(root);

				if (!myDir.exists()) {
					myDir.mkdirs();
				}

				try {
					// The image file is named by the row id, the same name the delete handler
					// removes. A missing file is caught as an IOException, and bitmap stays null
					// yet is still stored below.
					FileInputStream in = new FileInputStream(root + "/" + unit.id + ".jpeg");
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				appstate.anal=unit;
				
				appstate.selectedImage=bitmap;
				
				appstate.point_vals=unit.list_from_point_vals();
				// These throw if the stored strings are null or not numeric.
				appstate.ruler_screen_unit=Float.parseFloat(unit.ruler_screen_unit);
				appstate.bg_scale=1.0f;
				appstate.calc_type=Integer.parseInt(unit.calc_type);
				
				Intent intent = new Intent(SelectFromPrevActivity.this, SetPinActivity.class);
				startActivity(intent);

			}
		});

		
	}
	
	
	/**
	 * listData is public and is replaced wholesale after each delete, so the count and rows always
	 * come from the latest list.
	 */
	public class UnitListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public List<Analysis> listData;

		public UnitListAdapter(Context aContext, List<Analysis> listData) {
			this.listData = listData;
			layoutInflater = LayoutInflater.from(aContext);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			TextView lbl_name;
			ImageView btn_delete;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates and looks up the row views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_unit1_row, null);
				holder = new ViewHolder();
				holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_unit_name);
				holder.btn_delete = (ImageView) convertView.findViewById(R.id.delete_img_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Analysis unit = listData.get(position);

			String calc_label="";
			
			// Maps calc_type codes to a suffix, e.g. project "X" with type "2" shows "X-
			// Steiners"; any other code adds nothing.
			if(unit.calc_type.equals("1")){
				calc_label="- Composite";
			}
			if(unit.calc_type.equals("2")){
				calc_label="- Steiners";
			}
			if(unit.calc_type.equals("3")){
				calc_label="- Downs";
			}
			
			holder.lbl_name.setText( unit.project_name+calc_label);

			// Set on every bind, so a recycled row's icon replaces its old listener and deletes
			// the unit now shown.
			holder.btn_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(SelectFromPrevActivity.this)
							.setTitle("Are you sure to delete?")
							.setPositiveButton("YES", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									// Removes the row first, then rereads the table so the adapter
									// matches the database before it redraws.
									db.deleteAnalysis(unit);
									listData = db.getAllAnalysis();
									UnitListAdapter.this.notifyDataSetChanged();
									
									String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoAnalyzer";

									File myDir = new File(root);

									if (!myDir.exists()) {
										myDir.mkdirs();
									}

									// unit.id still holds the deleted row's id, since the captured
									// object is not changed by the delete.
									final File photo = new File(root + "/" + unit.id + ".jpeg");
									
									photo.delete();
									
									Toast.makeText(SelectFromPrevActivity.this, "Item Removed", Toast.LENGTH_LONG).show();
									
									
								}
							}).setNegativeButton("NO", null).show();

				}
			});

			return convertView;

		}

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// With goto_main set, the activity closes on return instead of showing the list again.
		if(appstate.goto_main){
			finish();
		}
		
	}
}
