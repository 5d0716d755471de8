package com.telriro.zmxyonline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the answer of the riddle that hlVideo_List passed in the "answer" extra.
 */
public class hlvideo_Content extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlvideo_content);
		TextView answer = (TextView) findViewById(R.id.answer);
		answer.setText(getIntent().getStringExtra("answer"));
	}

	public void BackHandle(View v) {
		finish();
	}
}
