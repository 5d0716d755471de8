package com.telriro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The home screen's guide rows, keyed glcontent and gldate, drawn as the news rows are.
 */
public class mainGLListAdapter extends mainXWListAdapter {

	public mainGLListAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, "glcontent", "gldate");
	}
}
