/*
 * Shows the measurement results for the landmark points held in the shared application object, and
 * saves the current analysis. onCreate uses appstate.calc_type (1, 2 or 3) to pick a point-name
 * table, a parallel display-name table and one of three rule lists. The list adapter then calls
 * recalc_by_rule for each row as it is drawn. recalc_by_rule parses a rule, resolves each letter
 * to coordinates with get_point_by_char, measures with the geometry helpers, and formats the
 * value, its normal range and a verdict. The save menu item writes the analysis through the
 * database helper and writes the image as a JPEG named by the record id; it asks for a project
 * name only when no analysis exists yet.
 */
package com.example.photoanalyzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.cephninja.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Results screen. The fields below hold the rule lists, the lookup tables chosen in onCreate, and
 * the two angles that one rule reads from earlier rows.
 */
public class ShowResultActivity extends ActionBarActivity {

	/**
	 * Rules for calc_type 1. An entry without a comma is a section heading, which recalc_by_rule
	 * returns unchanged. Other entries are kind,letters,min,max: each letter names one landmark,
	 * and min and max bound the range reported as normal. The final _reference_ entry is replaced
	 * by a footer text. ABC and ABD come before CBD, which reads the angles they store.
	 */
	String[] alpha_calc_rules = {
			"SKELETAL",
			"3pointangle,ABC,79,85",
			"3pointangle,ABD,76,82",
			"3pointangle,CBD,2,4",
			"2lineangle,ABQR,5,11",
			"2lineangle,EFQR,22,32",
			"dist2point,BR,99999999,99999999",
			"dist2point,RS,99999999,99999999",
			"rs/br+rs,RBS,.54,.56",
			"DENTAL",
			"2lineangle,GHQR,102,113",
			"2lineangle,IJEF,88,97",
			"2lineangle,GHIJ,123,143",
			"SOFT TISSUE",
			"ponttoline,OLP,-0.3,-0.1",
			"ponttoline,MLP,-0.7,-0.5",
			"_reference_"
			};
	
	/**
	 * Rules for calc_type 2, in the same format; ABC and ABD again precede CBD. KBC and LBD bounds
	 * are compared against the unscaled point-to-line distance and shown multiplied by 10. SRU and
	 * TRU bounds are compared after the distance is multiplied by 10.
	 */
	String[] beta_calc_rules = {
			"SKELETAL",
			"3pointangle,ABC,81,83",
			"3pointangle,ABD,79,81",
			"3pointangle,CBD,1,3",
			"2lineangle,ABEF,31,33",
			"DENTAL",
			"2lineangle,OPAB,13,15",
			"2lineangle,GHBC,21,23",
			"2lineangle,IJBD,24,26",
			"2lineangle,GHIJ,130,132",
			"ponttoline,KBC,0.3,0.5",
			"ponttoline,LBD,0.3,0.5",
			"SOFT TISSUE",
			"ponttoline,SRU,-1,1",
			"ponttoline,TRU,-1,1",
			"_reference_"
	};	
	
	/**
	 * Rules for calc_type 3. recalc_by_rule turns BCE into a signed supplement, and it shifts or
	 * signs several line-angle rules, so their bounds apply to the adjusted value, not the raw
	 * angle.
	 */
	String[] gamma_calc_rules = {
			"SKELETAL",
			"2lineangle,IJBE,82,95",
			"3pointangle,BCE,-8.5,10",
			"2lineangle,CDBE,-9,0",
			"2lineangle,IJHG,17,28",
			"2lineangle,IJAF,53,66",
			"DENTAL",
			"2lineangle,IJOP,1.5,14",
			"2lineangle,KLMN,130,150.5",
			"2lineangle,OPMN,3.5,20",
			"2lineangle,HGMN,-8.5,7",
			"ponttoline,KCE,-.1,.5",
			"_reference_"
	};
	/**
	 * Points at one of the three rule arrays after onCreate. It stays null unless calc_type is 1,
	 * 2 or 3, and the adapter reads it for both its count and its rows.
	 */
	String[] generic_calc_rule;
	
	/**
	 * Set as a side effect when the ABC and ABD rows are computed. The CBD row compares them to
	 * choose its sign, so its result depends on those rows having been drawn first; both start at
	 * 0.
	 */
	double abc_angle, abd_angle;
	
	/**
	 * Shared application object, cast from the application context in onCreate. It holds the
	 * points, calc type, ruler scale, image and saved analysis that the methods here read.
	 */
	myApp appstate;
	
	/**
	 * Single-character landmark names for the current calc type. A letter's index here is also its
	 * index into appstate.point_vals and into points_str_arr_conv.
	 */
	String[] points_str_arr;
	/**
	 * Display names parallel to points_str_arr by index; used only to build measurement labels.
	 */
	String[] points_str_arr_conv;
	
	/**
	 * Clears the flag that the Home choice of the save dialog sets before finishing, so the flag
	 * is false again whenever this screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		appstate.goto_main = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_resuls);
		
		// appstate must be set before the adapter is attached, because drawing a row calls
		// recalc_by_rule, which reads it.
		appstate = (myApp)getApplicationContext();
		
		// Type 3 reuses the type 1 point names but has its own display names. The three blocks are
		// independent ifs, so calc_type must be 1, 2 or 3 for the tables and rules to be set at
		// all.
		if(appstate.calc_type == 1){
			points_str_arr = appstate.points_name_alpha;
			points_str_arr_conv = appstate.points_name_conv_alpha;
			generic_calc_rule = alpha_calc_rules;
		}
		
		if(appstate.calc_type == 2){
			points_str_arr = appstate.points_name_beta;
			points_str_arr_conv = appstate.points_name_conv_beta;
			generic_calc_rule = beta_calc_rules;
		}
		
		if(appstate.calc_type == 3){
			points_str_arr = appstate.points_name_alpha;
			points_str_arr_conv = appstate.points_name_conv_gamma;
			generic_calc_rule = gamma_calc_rules;
		}
		
		ListView list_unit = (ListView)findViewById(R.id.listView1);
		
		final UnitListAdapter adapter = new UnitListAdapter(ShowResultActivity.this);
		
		// Attaching the adapter makes the list draw its rows, and getView computes each row on
		// demand.
		list_unit.setAdapter(adapter);
	}
	
	/**
	 * Plays a bundled sound once. The completion listener releases the player when playback ends,
	 * since no field keeps a reference to it.
	 */
	public void play_magic_wand_sound(){
		// Play Sound
		
		MediaPlayer mp = MediaPlayer.create(this, R.raw.magicwand);
		mp.setOnCompletionListener(new OnCompletionListener() {

		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        mp.release();
		    }

		});
		
		mp.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reult, menu);
		return true;
	}

	/**
	 * Handles only the save item. With no saved analysis, it asks for a project name, does the
	 * whole save in the OK handler and returns true at once. Otherwise it updates the existing
	 * record, saves the image immediately, and then returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == R.id.save_res){
			// Save Result
			if(appstate.anal == null){
				// First save: a dialog with a single-line text field collects the project name.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Please Input Project Name");

				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				
				alert.setView(input);

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						
						// An empty name only shows a notice; nothing is written to the database or
						// to storage.
						if(value.equals("")){
							AlertDialog.Builder alert = new AlertDialog.Builder(ShowResultActivity.this);
							alert.setTitle("You haven't input project name.");

				            alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog,int whichButton) {
				                    dialog.cancel();
				                }
				            });
				            
				            alert.show();
							
							return;
						}

						// Checked again when OK is pressed. If an analysis exists by then, the
						// else branch updates it instead of inserting another record.
						if(appstate.anal == null)
						{
							appstate.anal = new Analysis();
							appstate.anal.point_vals_from_list(appstate.point_vals);
							appstate.anal.calc_type = String.valueOf(appstate.calc_type);
							appstate.anal.ruler_screen_unit = String.valueOf(appstate.ruler_screen_unit);
							// The record returned by addAnalysis replaces the local object, and
							// its id names the image file below, so the insert must come before
							// the file is written.
							appstate.anal.project_name = value;
							
							// Adding an anal to DB
							appstate.anal = db.addAnalysis(appstate.anal);
						}
						else{
							appstate.anal.point_vals_from_list(appstate.point_vals);
							appstate.anal.calc_type = String.valueOf(appstate.calc_type);
							appstate.anal.ruler_screen_unit = String.valueOf(appstate.ruler_screen_unit);
							appstate.anal.project_name = value;
							
							db.updateAnalysis(appstate.anal);
						}
						
						FileOutputStream out = null;
						boolean saved = false;

				        // Images go to a PhotoAnalyzer folder at the root of external storage;
				        // mkdirs creates it and any missing parents on first use.
				        String file_store = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoAnalyzer";
				        
				        File folder = new File(file_store);
				        
				        if (!folder.exists()) {
				 		   folder.mkdirs();
				 	    }
				        
				        // The first save compresses at JPEG quality 100. Opening the stream
				        // overwrites any existing file for the same id.
				        try {
				            out = new FileOutputStream(file_store + "/" + appstate.anal.id + ".jpeg");
				            Log.e("Compressed dimensions", ""+appstate.selectedImage.getWidth()+" "+appstate.selectedImage.getHeight());
				            saved = appstate.selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				            Log.e("Compressed dimensions", ""+appstate.selectedImage.getWidth()+" "+appstate.selectedImage.getHeight());
				        } catch (Exception e) {
				            e.printStackTrace();
				        } finally {
				               // out is still null if opening the file threw, so close is wrapped
				               // to swallow that case as well as any close error.
				               try{
				                   out.close();
				               } catch(Throwable ignore) {}
				        }
				        // On failure, only a toast is shown and the success dialog is skipped. The
				        // database write above stays in place.
				        if (!saved) {
				        	Toast.makeText(ShowResultActivity.this, "Photo could not be saved.", Toast.LENGTH_LONG).show();
				        	return;
				        }
				        
				        play_magic_wand_sound();
				        
				        AlertDialog.Builder alert = new AlertDialog.Builder(ShowResultActivity.this);
						alert.setTitle("Project saved successfully.");
						
						// Item 0 closes the dialog. Item 1 sets appstate.goto_main and finishes
						// this activity. Item 2 opens a chooser for sharing a fixed plain-text
						// message.
						final CharSequence[] items = { "Done", "Home", "Share" };

					    alert.setItems(items, new DialogInterface.OnClickListener() {
					    
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch(which) {
						        case 0: 
						        	dialog.cancel();
						        	break;                        
						        	
						        case 1: 
						        	appstate.goto_main = true;
						        	finish();
						            break;
						            
						        case 2: 
						        	String shareBody = "Hey! I thought you might like to try out CephNinja. It's awesome! ";
									Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
									sharingIntent.setType("text/plain");
									sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CephNinja");
									sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
									startActivity(Intent.createChooser(sharingIntent, "Share"));
						    		break;
					        }
					    }
					    
					    });
					    
					    AlertDialog alert_res = alert.create();
						alert_res.show();
					}
				});

				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.cancel();
					}
				});

				alert.show();
				return true;
			}
			
			// Existing analysis: points, calc type and ruler scale are refreshed from appstate and
			// written with updateAnalysis, while the stored project name is kept.
			appstate.anal.point_vals_from_list(appstate.point_vals);
			appstate.anal.calc_type = String.valueOf(appstate.calc_type);
			appstate.anal.ruler_screen_unit = String.valueOf(appstate.ruler_screen_unit);
			
			db.updateAnalysis(appstate.anal);
			
			FileOutputStream out = null;
			boolean saved = false;

	        String file_store = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoAnalyzer";
	        
	        File folder = new File(file_store);
	        
	        if (!folder.exists()) {
	 		   folder.mkdirs();
	 	    }
	        
	        try {
	            // Uses the same file name as the first save, since the id is unchanged, so this
	            // overwrites that image at the lower quality of 50.
	            out = new FileOutputStream(file_store + "/" + appstate.anal.id + ".jpeg");
	            Log.e("Compressed dimensions", ""+appstate.selectedImage.getWidth()+" "+appstate.selectedImage.getHeight());
	            saved = appstate.selectedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
	            Log.e("Compressed dimensions", ""+appstate.selectedImage.getWidth()+" "+appstate.selectedImage.getHeight());
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	               try{
	                   out.close();
	               } catch(Throwable ignore) {}
	        }
	        if (!saved) {
	        	Toast.makeText(this, "Photo could not be saved.", Toast.LENGTH_LONG).show();
	        	return true;
	        }
			
	        play_magic_wand_sound();
	        
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Project saved successfully.");
			
			// Same three choices, with the same effects, as after a first save.
			final CharSequence[] items = { "Done", "Home", "Share" };

		    alert.setItems(items, new DialogInterface.OnClickListener() {
		    
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch(which) {
			        case 0: 
			        	dialog.cancel();
			        	break;                        
			        	
			        case 1: 
			        	appstate.goto_main = true;
			        	finish();
			            break;
			            
			        case 2: 
			        	String shareBody = "Hey! I thought you might like to try out CephNinja. It's awesome! ";
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CephNinja");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share"));
			    		break;
		        }
		    }
		    
		    });
		    
		    AlertDialog alert_res = alert.create();
			alert_res.show();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Field initializers run during construction, before onCreate, so the helper is built with
	 * this activity as its context. Both save paths use it.
	 */
	final MySQLiteHelper db = new MySQLiteHelper(this);
	
	/**
	 * Turns one rule string into the text of a list row. Headings match no kind and come back
	 * unchanged, and _reference_ becomes a per-type footer. For other rules, the kind before the
	 * first comma picks the measurement and the letters are resolved to points. The value is
	 * labelled Decreased, Normal or Increased against the inclusive min and max, and many letter
	 * codes override the name and verdict per calc type. A point not found gives a Not Applicable
	 * row.
	 */
	public String recalc_by_rule(String rule){
		String out_str = rule;
		
		// When calc_type is not 1 to 3, no branch below returns. The literal then splits into a
		// single field, matches no kind and is returned as it is.
		if(rule.equalsIgnoreCase("_reference_"))
		{
			if(appstate.calc_type == 1){
				out_str = "\nREFERENCE"
						+ "\n\n\u2022\tJacobson (1975) Am J Orthod. 67:125-133." +
						"\n\n\u2022\tHouston WJB, Stephens CD & Tulley WJ (1992) A textbook of orthodontics. Wright, Oxford." +
						"Legan HL & Burstone CJ (1980).\n\n\u2022\tSoft tissue cephalometric analysis for orthognathic surgery. J Oral Surg. 38:744-51.";
				return out_str;
			}
			
			if(appstate.calc_type == 2){
				out_str = "\n\nA margin error of \u00b11" + " is considered for the normal values\n\n";
				return out_str;
			}
			
			if(appstate.calc_type == 3){
				out_str = "\nREFERENCE"
						+ "\n\nDowns WB: Variation in facial relationships: their significance in treatment and prognosis. AM J ORTHOD 34: 812-840, 1948.";
				return out_str;
			}
		}
		
		String[] splitted_str = rule.split(",");
		PointF point1, point2, point3, point4;
		String msrName = "";
		double f;
		
		// The middle letter is the vertex: for ABC the helper gets B first and returns the angle
		// at B between C and A, from 0 to 180 degrees.
		if(splitted_str[0].equals("3pointangle")){
			msrName = convert_to_out_str_3pangle(splitted_str[1]);
			point1 = get_point_by_char(splitted_str[1].substring(0, 1));
			point2 = get_point_by_char(splitted_str[1].substring(1, 2));
			point3 = get_point_by_char(splitted_str[1].substring(2, 3));
			
			// Only x is compared with the -99999 marker that get_point_by_char returns for an
			// unknown letter or for an index past the end of point_vals.
			if(point1.x != -99999 && point2.x != -99999 && point3.x != -99999)
			{
				f = AngleBetweenThreePoints(point2, point3, point1);
				
				// These two cached angles decide the sign of CBD below.
				if(splitted_str[1].equals("ABC"))
					abc_angle = f;
				
				if(splitted_str[1].equals("ABD"))
					abd_angle = f;
				
				// The helper never returns a negative angle, so CBD's sign comes from comparing
				// the cached angles. For example, ABC 82 and ABD 80 give CBD about 2, while ABC 80
				// and ABD 82 give about -2.
				if(splitted_str[1].equals("CBD")){
					if(abd_angle > abc_angle){
						f = -f;
					}
				}
					
				// change something for Gamma
				if(appstate.calc_type == 3)
				{
					// For BCE, the angle at C becomes its supplement, so a straight line B-C-E
					// reads 0 and an angle of 172 at C reads 8. The sign then comes from
					// comparing, at E, the angles to C and to B, both measured from the horizontal
					// through E towards x = 0.
					if(splitted_str[1].equals("BCE"))
					{
						msrName = "Angle of Convexity";
						f = 180 - f;
						
						PointF paral_point = new PointF(0, point3.y);
						
						double angle1 = AngleBetweenThreePoints(point3, point2, paral_point);
						double angle2 = AngleBetweenThreePoints(point3, point1, paral_point);
						
						if(angle1 < angle2){
							f = -f;
						}
					}
				}
				
				// Generic verdict with inclusive bounds. For example, ABC with bounds 79 to 85 and
				// f of 78.4 gives Decreased, and the type 1 block below turns that into
				// Retrognathic Maxilla.
				String additional_str = "Normal"; 
			
				if(f < Double.parseDouble(splitted_str[2])){
					additional_str = "Decreased";
				}else if(f > Double.parseDouble(splitted_str[3])){
					additional_str = "Increased";
				}
				
				if(appstate.calc_type == 3)
				{
					if(splitted_str[1].equals("BCE"))
					{
						additional_str = "Skeletal Class I";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Skeletal Class III";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Skeletal Class II";
						}
					}
				}
				
				if(appstate.calc_type == 2)
				{
					if(splitted_str[1].equals("ABC"))
					{
						additional_str = "Orthognathic Maxilla";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrognathic Maxilla";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Prognathic Maxilla";
						}
					}
					
					if(splitted_str[1].equals("ABD"))
					{
						additional_str = "Orthognathic Mandible";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrognathic Mandible";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Prognathic Mandible";
						}
					}
					
					if(splitted_str[1].equals("CBD"))
					{
						additional_str = "Skeletal Class I";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Skeletal Class III";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Skeletal Class II";
						}
					}
				}
				
				if(appstate.calc_type == 1)
				{
					if(splitted_str[1].equals("ABC"))
					{
						additional_str = "Orthognathic Maxilla";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrognathic Maxilla";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Prognathic Maxilla";
						}
					}
					
					if(splitted_str[1].equals("ABD"))
					{
						additional_str = "Orthognathic Mandible";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrognathic Mandible";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Prognathic Mandible";
						}
					}
					
					if(splitted_str[1].equals("CBD"))
					{
						additional_str = "Skeletal Class I";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Skeletal Class III";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Skeletal Class II";
						}
					}
				}
				
				// Row text is the name and the raw bounds with a degree sign, then the value to
				// two decimals and the verdict; the case above prints 78.40°.
				out_str = msrName + " (" + splitted_str[2] +  " - " + splitted_str[3] + "\u00b0)" + 
						"\n" + String.format("%.2f", f)  + "\u00b0 " + additional_str;
			}else
				out_str = msrName + " : Not Applicable";
		}else if(splitted_str[0].equals("2lineangle")){
			point1 = get_point_by_char(splitted_str[1].substring(0, 1));
			point2 = get_point_by_char(splitted_str[1].substring(1, 2));
			point3 = get_point_by_char(splitted_str[1].substring(2, 3));
			point4 = get_point_by_char(splitted_str[1].substring(3, 4));
			
			msrName = convert_to_out_str_4pline(splitted_str[1]);
			// change something for Gamma
			if(appstate.calc_type == 3)
			{
				
				// Named overrides replace the generated label per calc type; a code not listed
				// keeps the generated one.
				if(splitted_str[1].equals("IJBE"))
				{
					msrName = "Facial Angle";
				}
				
				if(splitted_str[1].equals("CDBE"))
				{
					msrName = "A-B Plane Angle";
				}
				
				if(splitted_str[1].equals("IJHG"))
				{
					msrName = "Mandibular Plane Angle";
				}
				
				if(splitted_str[1].equals("IJAF"))
				{
					msrName = "Y-Axis";
				}
				
				if(splitted_str[1].equals("IJOP"))
				{
					msrName = "Cant of Occlusal Plane";
				}
				
				if(splitted_str[1].equals("KLMN"))
				{
					msrName = "Inter-Incisal Angle";
				}
				
				if(splitted_str[1].equals("OPMN"))
				{
					msrName = "Lower Incisor to Occlusal Plane";
				}
				
				if(splitted_str[1].equals("HGMN"))
				{
					msrName = "Lower Incisor to Mandibular Plane";
				}
			}
			
			// change something for Beta
			if(appstate.calc_type == 2)
			{
				
				if(splitted_str[1].equals("ABEF"))
				{
					msrName = "Mandibular Plane to SN";
				}
				
				if(splitted_str[1].equals("OPAB"))
				{
					msrName = "Occlusal Plane to SN";
				}
				
				if(splitted_str[1].equals("GHBC"))
				{
					msrName = "Upper Incisor to NA";
				}
				
				if(splitted_str[1].equals("IJBD"))
				{
					msrName = "Lower Incisor to NB";
				}
				
				if(splitted_str[1].equals("GHIJ"))
				{
					msrName = "Inter-Incisal Angle";
				}
			}
			
			// change something for Alpha
			if(appstate.calc_type == 1)
			{
				
				if(splitted_str[1].equals("ABQR"))
				{
					msrName = "SN to Maxillary Plane";
				}
				
				if(splitted_str[1].equals("EFQR"))
				{
					msrName = "Maxillary\u2013Mandibular Plane Angle";
				}
				
				if(splitted_str[1].equals("GHQR"))
				{
					msrName = "Upper Incisor to Maxillary Plane";
				}
				
				if(splitted_str[1].equals("IJEF"))
				{
					msrName = "Lower Incisor to mandibular plane";
				}
				
				if(splitted_str[1].equals("GHIJ"))
				{
					msrName = "Inter-Incisor Angle";
				}
			}
			
			// Same marker check as above, applied to all four points.
			if(point1.x != -99999 && point2.x != -99999 && point3.x != -99999 && point4.x != -99999)
			{
				// The result depends on direction: swapping the two letters of one line turns f
				// into 180 - f, which is what GHBC and gamma IJBE apply explicitly.
				f = angleBetweenLines(point1, point2, point3, point4);
				
				if(splitted_str[1].equals("GHBC"))
					f = 180 - f;
				
				if(appstate.calc_type == 3)
				{
					if(splitted_str[1].equals("IJBE"))
						f = 180 - f;
					
					// IJBE here, and CDBE below, become negative when the second point of the
					// first line lies to the left of its first point.
					if(splitted_str[1].equals("IJBE") && point2.x < point1.x){
						f = -f;
					}
					
					// OPMN and HGMN are both reported relative to a right angle: an angle of 95
					// gives 5 either way, since -(90 - 95) and 95 - 90 are equal.
					if(splitted_str[1].equals("OPMN")){
						f = -(90 - f);
					}
					
					if(splitted_str[1].equals("HGMN")){
						f = f - 90;
					}
					
					if(splitted_str[1].equals("CDBE") && point2.x < point1.x){
						f = -f;
					}
				}
				
				// The verdict starts from the generic comparison, and the blocks below replace it
				// for particular codes. For KLMN and GHIJ, a value below min is reported as
				// proclined and a value above max as retroclined.
				String additional_str = "Normal"; 
				
				if(f < Double.parseDouble(splitted_str[2])){
					additional_str = "Decreased";
				}else if(f > Double.parseDouble(splitted_str[3])){
					additional_str = "Increased";
				}
				
				// change something for Gamma
				if(appstate.calc_type == 3)
				{
					
					if(splitted_str[1].equals("IJBE"))
					{
						additional_str = "Average";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Mandbile";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Mandible";
						}
					}
					
					// For gamma CDBE, the class order is the reverse of the three-point rules:
					// below min is Class II and above max is Class III.
					if(splitted_str[1].equals("CDBE"))
					{
						
						additional_str = "Skeletal Class I";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Skeletal Class II";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Skeletal Class III";
						}
					}
					
						
					if(splitted_str[1].equals("IJHG"))
					{
						additional_str = "Average";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Decreased";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Increased";
						}
					}
					
						
					if(splitted_str[1].equals("IJAF"))
					{
						additional_str = "Average Growth Pattern";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Horizontal Growth Pattern";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Vertical Growth Pattern";
						}
					}
					
						
					if(splitted_str[1].equals("IJOP"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Decreased";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Increased";
						}
					}
					
					if(splitted_str[1].equals("KLMN"))
					{
						additional_str = "Normal Inclination of Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Proclined Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Retroclined Incisors";
						}
					}
					
					if(splitted_str[1].equals("OPMN"))
					{
						additional_str = "Normal Inclination of Lower Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Lower Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Lower Incisors";
						}
					}
					
					if(splitted_str[1].equals("HGMN"))
					{
						additional_str = "Normal Inclination of Lower Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Lower Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Lower Incisors";
						}
					}
				}
				
				// change something for Beta
				if(appstate.calc_type == 2){
					
					if(splitted_str[1].equals("ABEF"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Decreased";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Increased";
						}
					}
					
					if(splitted_str[1].equals("OPAB"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Decreased";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Increased";
						}
					}
					
					if(splitted_str[1].equals("GHBC"))
					{
						additional_str = "Normal Inclination of Upper Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Upper Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Upper Incisors";
						}
					}
					
					if(splitted_str[1].equals("IJBD"))
					{
						additional_str = "Normal Inclination of Lower Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Lower Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Lower Incisors";
						}
					}
					if(splitted_str[1].equals("GHIJ"))
					{
						additional_str = "Normal Inclination of Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Proclined Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Retroclined Incisors";
						}
					}
				}
				
				// change something for Alpha
				if(appstate.calc_type == 1){
					
					if(splitted_str[1].equals("ABQR"))
					{
						additional_str = "Normal Inclination of Maxillary Plane";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Cranially Tipped Maxillary Plane";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Caudally Tipped Maxillary Plane";
						}
					}
					
					if(splitted_str[1].equals("EFQR"))
					{
						additional_str = "Average Growth Pattern";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Horizontal Growth Pattern";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Vertical Growth Pattern";
						}
					}
					
					if(splitted_str[1].equals("GHQR"))
					{
						additional_str = "Normal Inclination of Upper Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Upper Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Upper Incisors";
						}
					}
					
					if(splitted_str[1].equals("IJEF"))
					{
						additional_str = "Normal inclination of Lower Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retroclined Lower Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Proclined Lower Incisors";
						}
					}
					
					if(splitted_str[1].equals("GHIJ"))
					{
						additional_str = "Normal Inclination of Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Proclined Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Retroclined Incisors";
						}
					}
				}
				
				// Same row format as the three-point branch.
				out_str = msrName + " (" + splitted_str[2] +  " - " + splitted_str[3] + "\u00b0)" + 
						"\n" + String.format("%.2f", f)  + "\u00b0 " + additional_str;
			}else
				out_str = msrName + " : Not Applicable";
		}else if(splitted_str[0].equals("dist2point")){
			point1 = get_point_by_char(splitted_str[1].substring(0, 1));
			point2 = get_point_by_char(splitted_str[1].substring(1, 2));
			
			msrName = convert_to_out_str_3pangle(splitted_str[1]);
			// change something for Alpha
			if(appstate.calc_type == 1)
			{
				
				if(splitted_str[1].equals("BR"))
				{
					msrName = "Upper Anterior Face Height";
				}
				
				if(splitted_str[1].equals("RS"))
				{
					msrName = "Lower Anterior Face Height";
				}
			}
			
			if(point1.x != -99999 && point2.x != -99999){
				f = DistanceBetweenTwoPoints(point1, point2);
				
				String additional_str = "Normal"; 
				
				if(f < Double.parseDouble(splitted_str[2])){
					additional_str = "Decreased";
				}else if(f > Double.parseDouble(splitted_str[3])){
					additional_str = "Increased";
				}
				
				// change something for Alpha
				if(appstate.calc_type == 1){
					
					// Alpha BR and RS clear the verdict, which selects the shorter output below,
					// printed without a range.
					if(splitted_str[1].equals("BR"))
					{
						additional_str = "";
					}
					
					if(splitted_str[1].equals("RS"))
					{
						additional_str = "";
					}
				}
				// The comparison is against the same literal assigned just above, so only the rows
				// cleared there take this shorter form.
				if(additional_str == ""){
					out_str = msrName + "\n" + String.format("%.2f", appstate.ruler_screen_unit * f * 10.0)  + "mm " + additional_str;
				}else{
					out_str = msrName + " (" + splitted_str[2] +  " - " + splitted_str[3] + "mm)" + 
							"\n" + String.format("%.2f", appstate.ruler_screen_unit * f * 10.0)  + "mm " + additional_str;
				}
			}else
				out_str = msrName + " : Not Applicable";
		}else if(splitted_str[0].equals("rs/br+rs")){
			point1 = get_point_by_char(splitted_str[1].substring(0, 1));
			point2 = get_point_by_char(splitted_str[1].substring(1, 2));
			point3 = get_point_by_char(splitted_str[1].substring(2, 3));
			
			if(point1.x != -99999 && point2.x != -99999 && point3.x != -99999){
				double br, rs;
				
				br = DistanceBetweenTwoPoints(point1, point2);
				rs = DistanceBetweenTwoPoints(point3, point1);
				
				double fh_ratio = rs / (br + rs);
				
				String additional_str = "Average Vertical Proportions"; 
				
				if(fh_ratio < Double.parseDouble(splitted_str[2])){
					additional_str = "Decreased Vertical Proprtions";
				}else if(fh_ratio > Double.parseDouble(splitted_str[3])){
					additional_str = "Increased Vertical Proportions";
				}
				
				out_str = "Face Height Ratio (54 - 56%) \n" + String.format("%.2f", fh_ratio * 100.0)  + "% " + additional_str;
			}else
				out_str = "Face Height Ratio : Not Applicable";
		}else if(splitted_str[0].equals("ponttoline")){
			point1 = get_point_by_char(splitted_str[1].substring(0, 1));
			point2 = get_point_by_char(splitted_str[1].substring(1, 2));
			point3 = get_point_by_char(splitted_str[1].substring(2, 3));
			
			msrName = convert_to_out_str_pointtoline(splitted_str[1]);
			
			if(appstate.calc_type == 3){
				
				if(splitted_str[1].equals("KCE")){
					msrName = "Upper Incisor to A-P plane";
				}
			}
			
			if(appstate.calc_type == 2)
			{
				
				if(splitted_str[1].equals("KBC"))
				{
					msrName = "Upper Incisor to NA Distance";
				}
				
				if(splitted_str[1].equals("LBD"))
				{
					msrName = "Lower Incisor to NB Distance";
				}
				
				if(splitted_str[1].equals("SRU"))
				{
					msrName = "Upper Lip to S Line (0mm)";
				}
				
				if(splitted_str[1].equals("TRU"))
				{
					msrName = "Lower Lip to S Line (0mm)";
				}
			}
			
			if(appstate.calc_type == 1)
			{
				
				if(splitted_str[1].equals("OLP"))
				{
					msrName = "Lower Lip to E Line (-2mm)";
				}
				
				if(splitted_str[1].equals("MLP"))
				{
					msrName = "Upper Lip to E Line (-6mm)";
				}
			}
			
			if(point1.x != -99999 && point2.x != -99999 && point3.x != -99999){
				// The helper returns a non-negative distance that is already multiplied by
				// ruler_screen_unit.
				f = get_distance_from_point_to_line(point1, point2, point3);
				
				// Sign: at the line's second point, the angle to the line's first point and the
				// angle to the measured point are both taken from the horizontal towards x = 0.
				// When the angle to the line's first point is larger, the distance is made
				// negative.
				PointF paral_point = new PointF(0, point3.y);
				
				double angle1 = AngleBetweenThreePoints(point3, point2, paral_point);
				double angle2 = AngleBetweenThreePoints(point3, point1, paral_point);
				
				if(angle1 > angle2){
					f = -f;
				}
				
				String additional_str = "Normal"; 
				
				if(f < Double.parseDouble(splitted_str[2])){
					additional_str = "Decreased";
				}else if(f > Double.parseDouble(splitted_str[3])){
					additional_str = "Increased";
				}
				
				// change something for Gamma
				if(appstate.calc_type == 3){
					
					if(splitted_str[1].equals("KCE"))
					{
						additional_str = "Normal position of Upper Incisors";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Upper Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Upper Incisors";
						}
					}
				}
				if(appstate.calc_type == 2){
					if(splitted_str[1].equals("KBC"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Upper Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Upper Incisors";
						}
					}
					
					if(splitted_str[1].equals("LBD"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Lower Incisors";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Lower Incisors";
						}
					}
					
					// SRU and TRU scale to mm before comparing, so their bounds are in mm. They
					// return early, without printing the range.
					if(splitted_str[1].equals("SRU"))
					{
						// Converting to mm
						
						f = f * 10.0;
						
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Upper Lip";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Upper Lip";
						}
						
						out_str = msrName + "\n" + String.format("%.2f", f)  + "mm " + additional_str;
						
						return out_str;
					}
					
					if(splitted_str[1].equals("TRU"))
					{
						// Converting to mm
						
						f = f * 10.0;
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Lower Lip";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Lower Lip";
						}
						
						out_str = msrName + "\n" + String.format("%.2f", f)  + "mm " + additional_str;
						
						return out_str;
					}
				}
				
				// OLP and MLP compare the unscaled value and only print it times 10. They also
				// return early, without the range.
				if(appstate.calc_type == 1){
					if(splitted_str[1].equals("OLP"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Lower Lip";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Lower Lip";
						}
						
						out_str = msrName + "\n" + String.format("%.2f", f * 10.0)  + "mm " + additional_str;
						
						return out_str;
					}
					
					if(splitted_str[1].equals("MLP"))
					{
						additional_str = "Normal";
						
						if(f < Double.parseDouble(splitted_str[2])){
							additional_str = "Retrusive Upper Lip";
						}else if(f > Double.parseDouble(splitted_str[3])){
							additional_str = "Protrusive Upper Lip";
						}
						
						out_str = msrName + "\n" + String.format("%.2f", f * 10.0)  + "mm " + additional_str;
						
						return out_str;
					}
				}
				
				// The default format prints the bounds and the value each multiplied by 10; a
				// value of 0.42, for example, prints as 4.20mm.
				out_str = msrName + " (" + Double.parseDouble(splitted_str[2])*10.0 +  " - " + Double.parseDouble(splitted_str[3])*10.0 + "mm)" + 
						"\n" + String.format("%.2f", f * 10.0)  + "mm " + additional_str;
			}else
				out_str = msrName + " : Not Applicable";
		}
		return out_str;
	}
	
	/**
	 * Builds a label by replacing each letter of in_str with its display name, with no separator
	 * between names. Letters not found in points_str_arr are skipped. The distance rules also use
	 * this label.
	 */
	public String convert_to_out_str_3pangle(String in_str){
		int loop;
		String in_str_splitted;
		String out_str = "";
		String cur_str_conv;
		for(loop = 0; loop < in_str.length(); loop ++){
			in_str_splitted = in_str.substring(loop, loop + 1);
			
			for(int subloop = 0; subloop < points_str_arr.length; subloop ++){
				if(in_str_splitted.equals(points_str_arr[subloop])){
					cur_str_conv = points_str_arr_conv[subloop];
					out_str += (cur_str_conv);
					break;
				}
			}
		}
		return out_str;
	}
	
	/**
	 * Same mapping as convert_to_out_str_3pangle, but each name is followed by a space and a caret
	 * is appended after the second letter to separate the two lines. The caret is added even when
	 * that letter was not found.
	 */
	public String convert_to_out_str_4pline(String in_str){
		int loop;
		String in_str_splitted;
		String out_str = "";
		String cur_str_conv;
		for(loop = 0; loop < in_str.length(); loop ++){
			in_str_splitted = in_str.substring(loop, loop + 1);
			
			for(int subloop = 0; subloop < points_str_arr.length; subloop ++){
				if(in_str_splitted.equals(points_str_arr[subloop])){
					cur_str_conv = points_str_arr_conv[subloop];
					out_str += (cur_str_conv) + " ";
					break;
				}
			}
			if(loop == 1)	out_str += "^";
		}
		return out_str;
	}
	
	/**
	 * Same mapping, with a space after each name and a dash after the first letter to separate the
	 * point from the line.
	 */
	public String convert_to_out_str_pointtoline(String in_str){
		int loop;
		String in_str_splitted;
		String out_str = "";
		String cur_str_conv;
		for(loop = 0; loop < in_str.length(); loop ++){
			in_str_splitted = in_str.substring(loop, loop + 1);
			
			for(int subloop = 0; subloop < points_str_arr.length; subloop ++){
				if(in_str_splitted.equals(points_str_arr[subloop])){
					cur_str_conv = points_str_arr_conv[subloop];
					out_str += (cur_str_conv) + " ";
					break;
				}
			}
			if(loop == 0)	out_str += "-";
		}
		return out_str;
	}
	
	/**
	 * Distance from point_a to the line through point_b and point_c: the length a-b times the sine
	 * of the angle at b between a and c. For example, a-b of 10 with a 30 degree angle gives 5
	 * before scaling. The angle is 0 to 180 degrees, so the result is never negative before the
	 * ruler scale is applied.
	 */
	public double get_distance_from_point_to_line(PointF point_a, PointF point_b, PointF point_c){
		
		double ab_distance = DistanceBetweenTwoPoints(point_a, point_b);
		
		double b_angle = AngleBetweenThreePoints(point_b, point_a, point_c);
		
		double out_dist = ab_distance * Math.sin(b_angle * Math.PI / 180.0);
		
		out_dist *= appstate.ruler_screen_unit;
		
		return out_dist;
	}
	
	// Angle in degrees between the two line directions (0..180)
	public double angleBetweenLines(PointF line1Start, PointF line1End, PointF line2Start, PointF line2End) {
	    // The dot product over the product of the two lengths gives the cosine; for example,
	    // directions (1,0) and (0,1) give cosine 0 and 90 degrees. A zero-length line makes the
	    // division produce NaN.
	    double a = line1End.x - line1Start.x;
	    double b = line1End.y - line1Start.y;
	    double c = line2End.x - line2Start.x;
	    double d = line2End.y - line2Start.y;
	    return Math.acos ((a * c + b * d) / (Math.sqrt (a * a + b * b) * Math.sqrt (c * c + d * d))) / Math.PI * 180.0;
	}
	
	/**
	 * Law of cosines: returns the angle at point1, between point2 and point3, in degrees from 0 to
	 * 180. For example, point1 (0,0), point2 (1,0) and point3 (0,1) give sides 1, 1 and the square
	 * root of 2, so cosine 0 and 90 degrees.
	 */
	public double AngleBetweenThreePoints(PointF point1, PointF point2, PointF point3){
		double distance_bc, distance_ac, distance_ab;
		
		distance_bc = DistanceBetweenTwoPoints(point2, point3);
		distance_ac = DistanceBetweenTwoPoints(point1, point3);
		distance_ab = DistanceBetweenTwoPoints(point1, point2);
		
		double angle = (distance_ac * distance_ac + distance_ab * distance_ab - distance_bc * distance_bc) / (2.0 * distance_ac * distance_ab);
		angle = Math.acos(angle);
		angle = angle / Math.PI * 180.0;
		
		return angle;
	}
	
	/**
	 * Plain Euclidean distance in the stored coordinates, with no ruler scaling; callers apply the
	 * scale where they need it.
	 */
	public double DistanceBetweenTwoPoints(PointF point1, PointF point2){
		double distance;
		double p1, p2;
		p1 = point1.x - point2.x;
		p2 = point1.y - point2.y;
		
		distance = Math.sqrt(p1 * p1 + p2 * p2);
		
		return distance;
	}
	
	/**
	 * Finds the letter's first match in points_str_arr and parses the entry at the same index of
	 * appstate.point_vals as x,y. It returns the -99999 marker when the letter is unknown.
	 */
	public PointF get_point_by_char(String point_char){
		PointF out_loc = new PointF(-99999, -99999);
	
		int index = -1, loop;
		for(loop = 0; loop < points_str_arr.length; loop ++){
			if(point_char.equals(points_str_arr[loop])){
				index = loop;
				break;
			}
		}
		
		// point_vals can be shorter than the name table, so an index past its end also yields the
		// marker.
		if(index >= 0){
			if(appstate.point_vals.size() > index){
				String[] sp1 = appstate.point_vals.get(index).split(",");
				out_loc.x = Float.parseFloat(sp1[0]);
				out_loc.y = Float.parseFloat(sp1[1]);
			}
		}
		
		return out_loc;
		
	}
	
	/**
	 * Adapter over generic_calc_rule: one row per rule, headings included, with each row's text
	 * computed when the row is drawn.
	 */
	public class UnitListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public UnitListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return generic_calc_rule.length;
		}

		@Override
		public Object getItem(int position) {
			return generic_calc_rule[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Keeps the label view in the row's tag, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView lbl_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_unit_row, null);
				holder = new ViewHolder();
				holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_unit_name);
				
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access 
				// to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}
			// recalc_by_rule runs on every bind, so rows reflect the current points. Drawing the
			// ABC and ABD rows also updates the angles that CBD reads.
			holder.lbl_name.setText(recalc_by_rule(generic_calc_rule[position]));
			
			return convertView;
		}
	}
	
}
