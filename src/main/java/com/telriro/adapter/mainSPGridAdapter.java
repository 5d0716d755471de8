package com.telriro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The home screen's video grid: the same cells as a hero's video grid.
 */
public class mainSPGridAdapter extends heroSPAdapter {

	public mainSPGridAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
	}
}
