/*
 * Shows one hero's page. The hero name arrives as the "hero" intent extra and is written into the
 * name view. Six tabs each host one fragment class under a text label. The previous and next
 * heroes come from a fixed ring of five names, and the prev/next handlers replace this activity
 * with one for that neighbour. Umeng analytics is told of each resume and pause.
 */
package com.telriro.zmxyonline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.telriro.adapter.DBManager;
import com.umeng.analytics.MobclickAgent;

public class Hero_MainFrame extends FragmentActivity {
	long ctime,testtime;
	private FragmentTabHost mTabHost;
	/**
	 * Tab i uses fragmentArray[i] with label mTextviewArray[i], so both arrays must keep the same
	 * length and order; initView loops over fragmentArray's length.
	 */
	private Class fragmentArray[] = { Hero_Main.class, Hero_PZ.class,
			Hero_SZ.class,Hero_ZB.class,Hero_GL.class,
			Hero_SP.class};
	private String mTextviewArray[] = {  "角色","配招", "时装秀", "装备", "攻略","视频" };
	private LayoutInflater layoutInflater;
	TextView name;
	String hero;
	Button next,prev;
	String nextname,prevname;
	public DBManager dbHelper;
	String key;
	long waitTime = 2000L;
	long touchTime = 0L;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.hero_main_tab_layout);
		Intent intent=this.getIntent();
		hero=intent.getStringExtra("hero");
		name=(TextView) findViewById(R.id.name);
		name.setText(hero);
		// The five checks form a ring. For 悟空, prevname is 唐僧 and nextname is 八戒, and 琉璃 wraps
		// round to 唐僧. A name outside the ring leaves both neighbours null, and a missing extra
		// makes equals throw.
		if(hero.equals("唐僧")){
			prevname="琉璃";
			nextname="悟空";
		}
		if(hero.equals("悟空")){
			prevname="唐僧";
			nextname="八戒";
		}
		if(hero.equals("八戒")){
			prevname="悟空";
			nextname="沙僧";
		}
		if(hero.equals("沙僧")){
			prevname="八戒";
			nextname="琉璃";
		}
		if(hero.equals("琉璃")){
			prevname="沙僧";
			nextname="唐僧";
		}
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);	
		// The key is the letter a followed by the device ID from TelephonyManager, logged under
		// the tag key.
		key = "a"+TelephonyMgr.getDeviceId();
		Log.i("key", key+"");
		
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();	
		initView();
	}
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; each tab's fragment is then placed in the
		// realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);

		}
	}

	private View getTabItemView(int index) {
		// Each tab gets its own inflated indicator view, whose text is the label at the same
		// index.
		View view = layoutInflater.inflate(R.layout.hero_listtab, null);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Opens a fresh Hero_MainFrame for the next hero and finishes this one, so walking the ring
	 * does not stack activities; prevHandle does the same in the other direction.
	 */
	public void nextHandle(View v){
		Intent intent1=new Intent();
		intent1.putExtra("hero", nextname);
		intent1.setClass(Hero_MainFrame.this, Hero_MainFrame.class);
		startActivity(intent1);
		finish();
	}
	public void prevHandle(View v){
		Intent intent2=new Intent();       
		intent2.putExtra("hero", prevname);
		intent2.setClass(Hero_MainFrame.this, Hero_MainFrame.class);
		startActivity(intent2);
		finish();
	}
}
