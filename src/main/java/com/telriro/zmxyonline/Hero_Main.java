/*
 * Shows one hero's profile page inside a host activity. It reads the hero name from the activity's
 * name view, sets a portrait and description for five fixed names, and loads that hero's skill
 * rows from the local database on a worker thread. The worker posts a Message to a Handler on the
 * UI thread, and the Handler builds the list and stretches the ListView to its full height. The
 * hero name also keys a social entity, whose like state and counts drive the host activity's like
 * toggle and comment button. A banner ad is placed in the host activity's container each time the
 * activity is created.
 */
package com.telriro.zmxyonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.heroMainAdapter;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.nodes.Document;

public class Hero_Main extends Fragment {

    /**
     * Inflated once and cached, so later onCreateView calls return the same tree instead of
     * rebuilding it.
     */
    private View view;
    private heroMainAdapter adapter;
    private Document doc;
    /**
     * Set at the top of onCreateView, which the fragment lifecycle runs before onActivityCreated,
     * so every later method can use it.
     */
    private Activity mActivity=null;
    private String url;
    ListView mylistview;
    private String html ;
    private Button mTuBtn1,mTuBtn2;
    private ProgressDialog pd;
    /**
     * Copied from the host activity's name TextView once, when the view is first built; it selects
     * the description, the skill rows and the social entity.
     */
    String hero;
    TextView heroname;
    //数据库操作相关：
    int count = 0;
    private DBManager dbHelper;
    //展示的数据集合：
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    //备份的数据集合：
    List<Map<String, Object>> result = new ArrayList<>();

    //likebutton相关变量
    UMSocialService mcontroller ;
    /**
     * likekey always equals hero; it names the social entity and is passed as the "key" extra to
     * the comment screen.
     */
    String likekey,commkey;
    TextView role;//角色名
    TextView role_content;//文章
    Button likebutton,ucommentnumber,home,back,ucomment,ulike;
    TextView ulikenumber;//点赞的数
    /**
     * Starts false and stays false until the entity callback reports LIKE; the like button's tap
     * reads it to choose between like and unlike, and each successful request flips it.
     */
    boolean mystatus;//判断是否点过赞；
    LIKESTATUS likeStatus;
    int likecount = 0;
    int commentcount = 0;
    //广告
    BannerView bv;
    ViewGroup bannerContainer;
    int pageid;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner container, like button and counters are looked up in the activity's layout,
        // not in this fragment's view.
        bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer);
        // A recreated view runs this again: the banner added last time is removed and destroyed.
        if (bv != null) {
        	bannerContainer.removeView(bv);
        	bv.destroy();
        }
        // initBanner adds the new banner to the container before loadAD asks it for content.
        initBanner();
        bv.loadAD();

        likebutton = (Button)mActivity.findViewById(R.id.ulike);
        ucommentnumber = (Button)mActivity.findViewById(R.id.ucommentnumber);
        ulikenumber = (TextView)mActivity.findViewById(R.id.ulikecount);
                // A tap sends an unlike when mystatus is true and a like otherwise, issuing the
                // request from a new thread; only a status of 200 flips mystatus, re-reads the
                // count from the entity and swaps the icon, while any other status shows a toast
                // and leaves the state as it was.
                likebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    if(mystatus){
                                        mcontroller.postUnLike(mActivity, new SocializeListeners.SocializeClientListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(int status, SocializeEntity entity) {
                                                // For example, a status of 200 on unlike turns a
                                                // count of 5 into whatever the entity now reports,
                                                // normally 4, and shows the unlike icon.
                                                if (status == 200) {
                                                    Toast.makeText(mActivity, "赞-1", Toast.LENGTH_SHORT).show();
                                                    Log.i("status1","==="+status);
                                                    mystatus = false;
                                                    likecount = mcontroller.getEntity().getLikeCount();
                                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                                    ulikenumber.setText(likecount+"");

                                                } else {
                                                    Toast.makeText(mActivity, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();
                                                    Log.i("status2","==="+status);
                                                }
                                            }
                                        });
                                    }else{
                                        mcontroller.postLike(mActivity, new SocializeListeners.SocializeClientListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(int status, SocializeEntity entity) {
                                                if (status == 200) {
                                                    Toast.makeText(mActivity, "赞+1", Toast.LENGTH_SHORT).show();
                                                    Log.i("status3","==="+status);
                                                    mystatus = true;
                                                    likecount = mcontroller.getEntity().getLikeCount();
                                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                                    ulikenumber.setText(likecount + "");
                                                } else {
                                                    Toast.makeText(mActivity, "T_T，网络不给力", Toast.LENGTH_SHORT).show();
                                                    Log.i("status4","==="+status);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });

        ucommentnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the same key as the social entity so the comment screen opens the
                // comments for this hero.
                intent.putExtra("key",likekey);
                intent.setClass(mActivity,zmxycomment_MainList.class);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        // Only the first call loads the database and the like state; later calls reuse the cached
        // view with the data it already shows.
        if (view == null) {
                data.clear();
            view = inflater.inflate(R.layout.hero_main_layout, null);
            dbHelper = new DBManager(mActivity);
            mylistview = (ListView) view.findViewById(R.id.skill_list);
            heroname = (TextView)mActivity.findViewById(R.id.name);
                hero = heroname.getText().toString();
                //设置好人名后，开始展现数据：
                role = (TextView)view.findViewById(R.id.role);
                role_content = (TextView)view.findViewById(R.id.role_content);
                likekey = hero;
                // Each check is an exact string match, so a name outside these five leaves the
                // role image and text as the layout defines them.
                if(hero.equals("唐僧")){
                    role.setBackgroundResource(R.drawable.role1);
                    role_content.setText("  唐僧属于远程攻击，不仅有着强大的攻击性法术，同时还有着恢复技能。血量较少是他的缺点，但是紧箍咒配合水魔爆，可将敌人扼杀于咒圈之中，让敌人不可近身一步。天降甘霖、水幻影可让唐僧的瞬间恢复状态，唐僧所支配的力量往往能够左右战局。");
                }
                if(hero.equals("悟空")){
                    role.setBackgroundResource(R.drawable.role2);
                    role_content.setText("  悟空属于近战，有着较高的爆发，拥有高暴击，高攻击力。他的火眼金睛，七十二斩，重击配合被动技能嗜血，让其有着的持续作战能力以及较高的伤害。同时具备筋斗云，火焰突击等位移技能的他，在混战中所向披靡，令敌人闻风丧胆，所到之处，妖魔尽斩。");
                }
                if(hero.equals("八戒")){
                    role.setBackgroundResource(R.drawable.role3);
                    role_content.setText("  八戒在所有职业中，可谓防御之最，拥有着最高的血量、回复和防御。圣盾、刃甲技能，让其在战斗中有着较高的生存能力。注重防御的他，圣域之墙，战争怒吼的技能搭配，不仅可以造成大量伤害还可以将妖魔隔绝开外。八戒的防守能力就是你坚强的后盾。");
                }
                if(hero.equals("沙僧")){
                    role.setBackgroundResource(R.drawable.role4);
                    role_content.setText("  沙僧可以使用两种武器，远近皆可。武器的搭配让其可以适应各种险恶的战场。巫毒娃娃、麻痹药剂搭配猛毒素，不仅让沙僧有着强力的控制技能，还有着双倍的输出。在搭配弓箭的同时，巧妙的使用绿叶标记亦可将敌人轻松玩弄于鼓掌之中，可谓战场的致命武器。");
                }
                if(hero.equals("琉璃")){
                    role.setBackgroundResource(R.drawable.role5);
                    role_content.setText("  琉离不仅精通法术，更是一名出色的战士。她既可施放雷球、龙卷风等法术御敌，又能召唤灵猫、死神助阵，当然，这些只是她的法术技能，身形敏捷的她，还能在腾空之际施展身手，手中的斩魔刀更是割草利器，正所谓可攻可控，战斗力实在不容小觑。");
                }
                //游戏角色关联end

            handler = getHtmlHandler();
                HtmlThreadStart();

            // Runs alongside the database load; its callback updates views in the activity that
            // were found in onActivityCreated.
            initLikeThread();

        }
        //去除对应的parent
        ViewGroup parent = (ViewGroup) view.getParent();
        // The cached view may still be attached to the container from a previous creation, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    Handler handler;
    private Handler getHtmlHandler(){
        return new Handler() {
            // The progress dialog is dismissed for both outcomes; a negative what means the load
            // threw, and anything else, including the default 0, counts as success.
            public void handleMessage(Message msg) {
                pd.dismiss();
                if (msg.what < 0) {
                    Toast.makeText(mActivity, "加载失败T.T", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mActivity, "已加载", Toast.LENGTH_SHORT).show();
                    initListview();
                }
            }
        };
    }

    //把视图单独放到handler中，避免ui 线程和视图不能同步的问题：
    private void initListview(){
        // By the time this runs, data refers to the list the worker returned from GetContent.
        adapter = new heroMainAdapter(mActivity, data);
        mylistview.setAdapter(adapter);
        // Must come after setAdapter, because the height method returns early when the list has no
        // adapter.
        setListViewHeightBasedOnChildren(mylistview);
        //点击项时读取其url和title：
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                {
                    // 获取ListView对象
                    ListView listView = (ListView) parent;
                    // 获取点击项对应的数据
                    Map<String,Object> map = (Map<String,Object>) listView.getItemAtPosition(position);
                    String url =(String) map.get("url");
                    String title = (String) map.get("title");
                    Log.i("url--page", "===" + url);
                    Log.i("title--page", "===" + title);
                    Intent intent = new Intent();
                    intent.putExtra("url",url);
                    intent.putExtra("title",title);
                }
            }
        });
    }

    //获取html函数，直接返回文本：
    public String getHtmlString(String urlString) {
        // Returned unchanged when any step throws, so a failed download gives an empty string
        // rather than an exception.
        String s = "";
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            InputStream instr = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(instr);
            ByteArrayBuffer baf = new ByteArrayBuffer(500);
            int current = 0;
            // Reads one byte at a time into a buffer that starts at 500 bytes and grows as needed
            // until the stream ends.
            while ((current = bis.read())!=-1){
                baf.append((byte)current);
            }
            // The raw bytes are decoded as GB2312, not as the platform default charset.
            return EncodingUtils.getString(baf.toByteArray(), "gb2312");

        } catch (Exception e) {}
        return s;
    }



    private void HtmlThreadStart(){
        //显示waiting。。
        pd = ProgressDialog.show(mActivity, "芝麻开门", "精彩即将呈现...");
        // The user can dismiss the dialog with back while the load keeps running; the Handler's
        // later dismiss call still runs.
        pd.setCancelable(true);
        new Thread() {//启用线程读取数据库：
            @Override
            public void run() {
                // what starts at 0, so the Handler treats the message as success unless the catch
                // block sets it to -1.
                Message msg = new Message();
                try {
                    // data is replaced by the list GetContent returns, which is the result field
                    // itself.
                    data = GetContent();

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=-1;
                }
                // Sent on both paths, so the dialog is always dismissed once the worker finishes.
                handler.sendMessage(msg);
            }
        }.start();
    }

    //数据库信息内容：
    public List<Map<String,Object>> GetContent(){
        //首先开启数据库

        dbHelper.openDatabase();
        //设置需要查询的命令语句：
        String sql = "select * from skill_table where hero = ?";
        // hero is bound as a query parameter, so quotes in the name cannot alter the SQL.
        Cursor cursor = dbHelper.getDatabase().rawQuery(sql,new String[]{hero});
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The table column is spelled "contet" but is stored under the map key "content",
            // which the adapter reads.
            map.put("content", cursor.getString(cursor.getColumnIndex("contet")));
            map.put("hurt", cursor.getString(cursor.getColumnIndex("hurt")));
            map.put("recommend", cursor.getString(cursor.getColumnIndex("recommend")));
            map.put("learn", cursor.getString(cursor.getColumnIndex("learn")));
            map.put("adjust", cursor.getString(cursor.getColumnIndex("adjust")));
            map.put("time", cursor.getString(cursor.getColumnIndex("time")));
            map.put("name",cursor.getString(cursor.getColumnIndex("name")));
            map.put("comment",cursor.getString(cursor.getColumnIndex("comment")));
            map.put("img",cursor.getString(cursor.getColumnIndex("img")));
            Log.i("img",cursor.getString(cursor.getColumnIndex("img")));
            // Each row becomes one map, and the maps keep the cursor's order.
            result.add(map);
        }
        // The cursor and database are closed only when the loop finishes without throwing.
        cursor.close();
        dbHelper.closeDatabase();
        return result;
    }


    /**
     * Needed when a ListView sits inside a scrolling parent: the list's height is set to the sum
     * of all item heights plus the dividers between them, so every row shows without the list
     * scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        // pre-condition
        ListAdapter listAdapter = listView.getAdapter();//获取listview的adapter
        if (listAdapter == null) {
            Log.i("heitht","==nullooo");
            return;
        }
        int totalHeight = 0;
        Log.i(" listAdapter.getCount()","=="+listAdapter.getCount());
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position
            // just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            //测量子项View 的宽高
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            // A height spec of 0 is UNSPECIFIED mode, which lets each row take its natural height.
            listItem.measure(desiredWidth,0);
            totalHeight += listItem.getMeasuredHeight();
            Log.i("listItem.getMeasuredHeight()","=="+listItem.getMeasuredHeight());
        }
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100, 120 and 80 px with a 2 px divider give 300 + 2 * 2 = 304;
        // with zero rows, Math.max keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        Log.i("heitht","=="+params.height);
        listView.setLayoutParams(params);
    }

    //点赞事件线程：
    public void initLikeThread() {
        new Thread(){

            @Override
            public void run() {
                try {
                    // Keyed by likekey, so this service and the like button address the same hero
                    // entity.
                    mcontroller = UMServiceFactory.getUMSocialService(likekey);
                    mcontroller.initEntity(mActivity, new SocializeListeners.SocializeClientListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, SocializeEntity entity) {
                            // Only on 200 are the like status, like count and comment count read;
                            // otherwise the buttons keep their layout defaults and mystatus stays
                            // false.
                            if(status==200){
                                likeStatus=mcontroller.getEntity().getLikeStatus();
                                likecount = mcontroller.getEntity().getLikeCount();
                                commentcount = mcontroller.getEntity().getCommentCount();
                                ucommentnumber.setText("当前已有" + commentcount + "条评论");
                                // LIKE means this user already liked the entity, so the next tap
                                // on the button will send an unlike.
                                if(likeStatus==LIKESTATUS.LIKE){
                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                    ulikenumber.setText(likecount+"");
                                    mystatus = true;
                                }else{
                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                    ulikenumber.setText(likecount + "");
                                    mystatus = false;
                                }
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //广告1：
    private void initBanner(){
        // Built with the standard banner size and the app and placement IDs the ad SDK needs to
        // serve content.
        this.bv = new BannerView(mActivity, ADSize.BANNER,"YOUR_APP_ID","YOUR_BANNER_POS_ID");
        // Sets the banner's automatic refresh interval to 30.
        this.bv.setRefresh(30);
        this.bv.setADListener(new BannerADListener()
        {
            @Override
            public void onNoAD(int error)
            {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error);
            }

            @Override
            public void onADReceiv()
            {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onADExposure()
            {

            }

            @Override
            public void onADClosed()
            {

            }

            @Override
            public void onADClicked() {
                // Clicking the ad removes and destroys the banner right away, then tells the user
                // it was closed.
                doCloseBanner();
                Toast.makeText(mActivity,"广告已关闭",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onADLeftApplication()
            {

            }

            @Override
            public void onADOpenOverlay()
            {

            }

            @Override
            public void onADCloseOverlay()
            {

            }
        });
        // Attached as soon as it is built; the ad itself is requested later by loadAD in
        // onActivityCreated.
        bannerContainer.addView(this.bv);
    }
    private void doCloseBanner()
    {
        // Clears every child of the container, not just the banner.
        bannerContainer.removeAllViews();
        this.bv.destroy();
        // Nulling the field makes the guard in onActivityCreated skip removing and destroying a
        // banner that is already gone.
        this.bv = null;
    }

}
