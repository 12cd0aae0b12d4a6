/*
 * Parses CSV text from a stream into a list of CSVDetail objects. It skips the first row as a
 * header and maps each later row by column position: column 0 is the study name, 1 is the code,
 * and 2 to 9 are the four name/default pairs.
 */
package com.lorviro.app.services;

import android.content.Context;

import com.opencsv.CSVReader;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Service {

	public static ArrayList<CSVDetail> GetCSVfromInputStream(Context context,
			InputStream is) {
		InputStreamReader isr = new InputStreamReader(is);
		ArrayList<CSVDetail> list = new ArrayList<CSVDetail>();

		BufferedReader reader = new BufferedReader(isr);

		try {
			CSVReader csv = new CSVReader(reader);
			// first row is the header
			String header[] = csv.readNext();
			// An empty stream has no header, so the method returns an empty list.
			if (header != null) {
				String[] line = null;
				while ((line = csv.readNext()) != null) {
					// A row with fewer than ten columns throws on the first missing index, which
					// ends the loop.
					CSVDetail d = new CSVDetail();
					d.setStudy_name(line[0]);
					d.setStudy_code(line[1]);
					d.setParam_0_name(line[2]);
					d.setParam_0_default(line[3]);
					d.setParam_1_name(line[4]);
					d.setParam_1_default(line[5]);
					d.setParam_2_name(line[6]);
					d.setParam_2_default(line[7]);
					d.setParam_3_name(line[8]);
					d.setParam_3_default(line[9]);
					list.add(d);
				}
			}

		} catch (Exception e) {
			// Any exception stops parsing, and the list is returned with the rows added before the
			// failure.
			e.printStackTrace();

		}
		return list;
	}

}
