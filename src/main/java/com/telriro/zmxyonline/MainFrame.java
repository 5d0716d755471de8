/*
 * Builds a FragmentTabHost with one tab per entry of fragmentArray. Each tab is labelled by the
 * string at the same index, which is also its tag, and each gets an inflated hero_listtab
 * indicator.
 */
package com.telriro.zmxyonline;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The launcher: the home screen and the chat board as two tabs, built as Hero_MainFrame builds
 * its tabs.
 */
public class MainFrame extends FragmentActivity {
	private FragmentTabHost mTabHost;
	/**
	 * Must line up with mTextviewArray: the loop runs over this array's length and reads the label
	 * at each index.
	 */
	private Class fragmentArray[] = { MainActivity.class, comment_MainList_Fragment.class };
	private String mTextviewArray[] = { "首页", "聊聊天" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame_layout);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			View indicator = getLayoutInflater().inflate(R.layout.hero_listtab, null);
			((TextView) indicator.findViewById(R.id.textview)).setText(mTextviewArray[i]);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(indicator);
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// Child i of the tab widget exists only once addTab has run, so the background is set
			// after it.
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
		}
	}
}
