/*
 * Binds a list of title/content/date maps into rows, each with two buttons that show and toggle
 * like counts on the Umeng social service. The first button is keyed by the row's title and the
 * second by the title plus "1". getView sets the shared likekey, tags both buttons with their keys
 * and starts initLikeThread, which loads both counts on a new thread and writes them only into
 * buttons whose tags still match. A click resets likekey from the clicked row and calls
 * likehandler or likehandler1. These read the entity's current like status, post a like or an
 * unlike, and on success show the returned count. Each of the three methods copies likekey before
 * starting its thread, so likekey must be set first.
 */
package com.telriro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.zmxyonline.R;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;
import java.util.Map;

public class NeiHanLengXiaoAdapter extends BaseAdapter {
	
	private String[] list;
	private static RequestQueue queue;
	private ImageLoader imageLoader;

	private Context context;
	/**
	 * Each map must hold non-null "title", "content" and "date" values, since getView calls
	 * toString on all three.
	 */
	List<Map<String,Object>> data;
	Button likebutton;
	/**
	 * Like statuses read by the two toggle handlers just before each decides between like and
	 * unlike.
	 */
	LIKESTATUS likeStatus,likeStatus1;
	/**
	 * Shared across all rows; whichever row was bound or clicked last decides the key that the
	 * next like or count load reads when it starts.
	 */
	String likekey;
	/**
	 * Holds the last count any callback received, whether from an initial load or a toggle, for
	 * whichever row it came from.
	 */
	int likecount = 0;
	int likecount1 = 0;
	int commentcount = 0;
	boolean mystatus;
	UMSocialService mcontroller, mcontroller1;
	Button ucommentnumber;
	Button likebutton1;

	public NeiHanLengXiaoAdapter(Context context, List<Map<String,Object>> data) {
	
		super();
		this.context = context;
		this.data = data;
		// One queue for every instance: each queue starts worker threads that never stop.
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, new BitmapCache());
		
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		// Logs the position; the id is the position itself, so ids shift when the data changes.
		Log.i("position", ""+position);
		return position;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.duanzi_list_item, null);
			holder.tvtitle = (TextView) convertView.findViewById(R.id.newstitle);
			holder.tvcontent = (TextView) convertView.findViewById(R.id.content);
			holder.tvdate = (TextView) convertView.findViewById(R.id.date);
			holder.likecount = (Button) convertView.findViewById(R.id.zan);
			holder.likecount1 = (Button) convertView.findViewById(R.id.cai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			
		likekey = data.get(position).get("title").toString();
		
		holder.tvtitle.setText(data.get(position).get("title").toString());
		holder.tvcontent.setText(data.get(position).get("content").toString());
		holder.tvdate.setText(data.get(position).get("date").toString());
		
		// Tags hold the keys that the count callbacks and click checks compare against: a title
		// "abc" tags the first button "abc" and the second "abc1".
		holder.likecount.setTag(likekey);
		holder.likecount1.setTag(likekey+"1");
		
		// Starts a background fetch of both counts for this row; it reads likekey once, so it must
		// run after likekey is set above.
		initLikeThread(convertView);
		ViewHolder boundHolder = holder;
		holder.likecount.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				
				// Only logs the position; the returned id is discarded.
				getItemId(position);
				likekey = data.get(position).get("title").toString();
				// The tag was set from the same title when the row was bound, so this matches
				// unless the data at this position changed since; otherwise the click only logs
				// both keys.
				if (boundHolder.likecount.getTag().equals(likekey)) {
					likehandler(v);
					// v is the clicked button, and findViewById on a view returns the view itself
					// when its id matches.
					Button btn = (Button)v.findViewById(R.id.zan);
					// Shows likecount as it stands now; the toggle's callback replaces the text
					// once the server answers.
					btn.setText(""+likecount);
				}else{
					Log.i("likekey", "=="+likekey);
					Log.i("likekeya", "=="+boundHolder.likecount.getTag());
				}
					
			}});

		holder.likecount1.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v) {
				
				getItemId(position);
				// The "1" suffix makes likekey equal the second button's tag and selects the
				// second counter's entity in likehandler1.
				likekey = data.get(position).get("title").toString()+"1";
				if (boundHolder.likecount1.getTag().equals(likekey)) {
					likehandler1(v);				
				}else{
					Log.i("likekey", "=="+likekey);
					Log.i("likekeya", "=="+boundHolder.likecount1.getTag());
				}
			}});

		return convertView;
	}

	
	/**
	 * Toggles the like for the entity named by likekey, read once on the calling thread. The
	 * current status comes from initEntity's callback, and the toggle runs in that callback, so
	 * it follows the status just read.
	 */
	public void likehandler(View v) {
		final String key = likekey;
		new Thread(){
			public void run() {
				try {					
						Log.i("likekeyin", key);
						// The controller goes into the shared mcontroller field, and the callbacks
						// below read that field rather than a local.
						mcontroller = UMServiceFactory.getUMSocialService(key);
						mcontroller.initEntity(context, new SocializeListeners.SocializeClientListener() {
							
							public void onStart() {
								
							}

							public void onComplete(int status, SocializeEntity entity) {
								// Only status 200 goes on to the toggle; any other status just
								// logs and leaves the button unchanged.
								if ( status == 200 ) {
									likeStatus = mcontroller.getEntity().getLikeStatus();
									Log.i("likestatus on complete", likeStatus+"");
									// An entity already liked is unliked; any other status leads
									// to a like.
									if (likeStatus == LIKESTATUS.LIKE) {
										mcontroller.postUnLike(context, new SocializeListeners.SocializeClientListener() {
			
											public void onStart() {

											}

											public void onComplete(int status, SocializeEntity entity) {
												if ( status == 200 ) {
										
													Toast.makeText(context, "赞-1", Toast.LENGTH_SHORT).show();
													Log.i("status1", "==="+status);
													// The count is read from the entity after the post
													// and written both to the shared likecount and to
													// the button.
													likecount = mcontroller.getEntity().getLikeCount();
													Button btn = (Button)v.findViewById(R.id.zan);
													btn.setText(""+likecount);
												}else{
													Toast.makeText(context, "T_T 网络不给力" , Toast.LENGTH_SHORT).show();
													Log.i("status2", "==="+status);
												}
											}
										});
						
									} else {
										mcontroller.postLike(context, new SocializeListeners.SocializeClientListener() {							

											public void onStart() {

											}

											public void onComplete(int status, SocializeEntity entity) {
												if ( status == 200 ) {
										
													Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
													likecount = mcontroller.getEntity().getLikeCount();
													Button btn = (Button)v.findViewById(R.id.zan);
													btn.setText(""+likecount);
												}else{
													Toast.makeText(context, "T_T网络不给力", Toast.LENGTH_SHORT).show();
													Log.i("status4", "===" + status);
												}
											}
										});
									}

								} else {
									Log.i("likestatus", "jianguimcontroller");
								}

							}
						});

					} catch ( Exception e ) {
						// Exceptions thrown while starting the request are only printed; no toast
						// or text change follows.
						e.printStackTrace();
					}

				}
		}.start();
			}

	/**
	 * Runs the same toggle as likehandler for the second button, using mcontroller1, likeStatus1
	 * and likecount1 and writing the count into the R.id.cai button.
	 */
	public void likehandler1(View vv) {
		final String key = likekey;
		new Thread(){
			public void run() {
				try {					
						
						Log.i("mylikekeyin1", key);
						// likekey already ends in "1" when set by the second button's click, so it
						// is the key initLikeThread reads for this counter.
						mcontroller1 = UMServiceFactory.getUMSocialService(key);
						mcontroller1.initEntity(context, new SocializeListeners.SocializeClientListener() {
							
							public void onStart() {
								
							}

							public void onComplete(int status, SocializeEntity entity) {
								if ( status == 200 ) {
									likeStatus1 = mcontroller1.getEntity().getLikeStatus();
									Log.i("likestatus on complete1", likeStatus1+"");
									// A liked entity is unliked, otherwise it is liked, as for the
									// first button.
									if (likeStatus1 == LIKESTATUS.LIKE) {
										mcontroller1.postUnLike(context, new SocializeListeners.SocializeClientListener() {
			
											public void onStart() {

											}

											public void onComplete(int status, SocializeEntity entity) {
												if ( status == 200 ) {
										
													Toast.makeText(context, "\u97ea\ufffd1", Toast.LENGTH_SHORT).show();
													Log.i("status1", "==="+status);
													likecount1 = mcontroller1.getEntity().getLikeCount();
													Button btn = (Button)vv.findViewById(R.id.cai);
													btn.setText(""+likecount1);
												}else{
													Toast.makeText(context, "\u9359\u6828\u79f7\u6fb6\u8fab\u89e6T_T,\u7487\u98ce\u2018\u7481\u3084\u7b05\u7f03\u6220\u7cb6", Toast.LENGTH_SHORT).show();
													Log.i("status2", "===" + status);
												}
											}
										});
						
									} else {
										mcontroller1.postLike(context, new SocializeListeners.SocializeClientListener() {							

											public void onStart() {

											}

											public void onComplete(int status, SocializeEntity entity) {
												if ( status == 200 ) {
										
													Toast.makeText(context, "\u97ea\ufffd1", Toast.LENGTH_SHORT).show();
													Log.i("status3", "===" + status);
													likecount1 = mcontroller1.getEntity().getLikeCount();
													Button btn = (Button)vv.findViewById(R.id.cai);
													btn.setText(""+likecount1);
												}else{
													Toast.makeText(context, "T_T网络不给力", Toast.LENGTH_SHORT).show();
													Log.i("status4", "===" + status);
												}
											}
										});
									}

								} else {
									// A failed status only logs; the button keeps its text.
									Log.i("likestatus", "jianguimcontroller1");
								}

							}
						});

					} catch ( Exception e ) {
						e.printStackTrace();
					}

				}
		}.start();
			}

	class ViewHolder {

		TextView tvtitle;
		TextView tvcontent;
		TextView tvdate;  
		Button likecount;
		Button likecount1;
	}


	/**
	 * Loads both counters for one row off the UI thread, for the key read on the calling thread.
	 * The callbacks write into the row's buttons only while their tags still hold that key, so a
	 * recycled view does not show counts for an earlier row.
	 */
	public void initLikeThread(final View v) {
		final String key = likekey;
		new Thread() {
			public void run() {
				try {
					Log.i("likecount13", key);
					// A local controller, so this callback reads the entity it created even if
					// other loads start meanwhile.
					final UMSocialService umcontroller = UMServiceFactory.getUMSocialService(key);
					umcontroller.initEntity(context, new SocializeListeners.SocializeClientListener() {
						public void onStart() {

						}

						public void onComplete(int status, SocializeEntity entity) {
							if(status == 200){
								// Also overwrites the shared likecount, which a click on the first
								// button displays at once.
								likecount = umcontroller.getEntity().getLikeCount();// 获取当前点赞的次数
								Button btn = (Button)v.findViewById(R.id.zan);
								if (key.equals(btn.getTag())) {
									btn.setText(""+likecount);
								}
								Log.i("likecount10", ""+key);
								}
						
						}
					});
					// The second request starts right after the first without waiting, so the two
					// counts may arrive in either order.
					final UMSocialService umcontroller1 = UMServiceFactory.getUMSocialService(key+"1");
					umcontroller1.initEntity(context, new SocializeListeners.SocializeClientListener() {
						public void onStart() {

						}

						public void onComplete(int status, SocializeEntity entity) {
							if(status == 200){
								likecount1 = umcontroller1.getEntity().getLikeCount();
								Button btn = (Button)v.findViewById(R.id.cai);
								if ((key+"1").equals(btn.getTag())) {
									btn.setText(""+likecount1);
								}
								Log.i("likecount10", key+"1");
							}
						
						}
					});
				} catch (Exception e) {
					// Failures are only printed; the buttons keep whatever text they had.
					e.printStackTrace();
				}
			}
		}.start();

	}


}
