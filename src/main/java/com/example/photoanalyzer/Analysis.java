package com.example.photoanalyzer;

import java.util.ArrayList;
import java.util.List;

public class Analysis {
	public String id;
	public String project_name;
	public String point_vals;
	public String ruler_screen_unit;
	public String calc_type;

	/**
	 * Joins the values with ":" and no trailing separator, so ["a","b"] becomes "a:b" and an empty
	 * list becomes "".
	 */
	public void point_vals_from_list(List<String> l1) {
		String s_n = "";
		for (int i = 0; i < l1.size(); i++) {
			s_n += l1.get(i);
			if(i!=l1.size()-1){
				s_n+=":";
			}

		}
		this.point_vals = s_n;

	}

	public List<String> list_from_point_vals() {
		List<String> l1 = new ArrayList<String>();
		String[] results = this.point_vals.split(":");
		// An empty string would split into one empty element, so it is checked first to give an
		// empty list instead.
		if (this.point_vals.equals("")) {

		} else {

			for (int i = 0; i < results.length; i++) {
				l1.add(results[i]);
			}
		}

		return l1;

	}
}
