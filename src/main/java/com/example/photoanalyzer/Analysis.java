/*
 * Holds one saved analysis as strings and turns a list of point values into one colon-joined
 * string and back, e.g. [a, b, c] becomes "a:b:c".
 */
package com.example.photoanalyzer;

import java.util.ArrayList;
import java.util.List;

public class Analysis {
	public String id;
	public String project_name;
	public String point_vals;
	public String ruler_screen_unit;
	public String calc_type;

	public void point_vals_from_list(List<String> list) {
		String joined = "";
		for (int i = 0; i < list.size(); i++) {
			joined += list.get(i);
			if(i!=list.size()-1){
				joined+=":";
			}

		}
		this.point_vals = joined;

	}

	public List<String> list_from_point_vals() {
		List<String> list = new ArrayList<String>();
		String[] results = this.point_vals.split(":");
		// An empty point_vals gives an empty list, not the one-empty-string array that split
		// returns here; a null point_vals throws at split.
		if (this.point_vals.equals("")) {

		} else {

			for (int i = 0; i < results.length; i++) {
				list.add(results[i]);
			}
		}

		return list;

	}
}
