/*
 * Plays one video in a GSY player and loads its group's video list into a tab fragment below the
 * player. onCreate reads the name, url and groupId from the intent, registers a receiver for
 * danmaku messages, and then starts both playback and the list request. Rotation stays off until
 * the player is prepared; after that, orientation changes and the lock button drive full screen.
 * Picking a bean in the list tab replays the same player with that bean's url and name. Received
 * message arrays go to whichever listener a fragment registered last, and clicks and activity
 * results are forwarded to the tab fragment.
 */
package com.yy.china.baseball.video.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.video.player.tabs.VideoListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmkuVideoActivity extends BBActivity  {

    /**
     * Bundle key under which TabsFragment stores and reads the group's video list.
     */
    public static final String PORTAL_DATA = "PORTAL_DATA";
    /**
     * isPause follows onPause and onResume, and isPlay turns true in onPrepared.
     * onConfigurationChanged acts only while isPlay is true and isPause is false.
     */
    private boolean isPause;
    private boolean isPlay;
    private int groupId;
    private String mUrl,title;
    /**
     * 旋转工具类
     */
    private OrientationUtils orientationUtils;

    private StandardGSYVideoPlayer detailPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danmaku_layout);
        title = getIntent().getStringExtra("name");
        mUrl = getIntent().getStringExtra("url");
        // Without a groupId extra this is -1, and it is still appended to the list request
        // unchanged.
        groupId = getIntent().getIntExtra("groupId",-1);
        IntentFilter intentFilter = new IntentFilter();//创建一个IntentFilter对象
		intentFilter.addAction("my_Video_mssage_Action");//只接收指定的生产者发出的广播
		// Paired with unregisterReceiver in onDestroy. The receiver field is initialised when the
		// activity object is built, before this line runs.
		registerReceiver(videoMssageReceiver, intentFilter);//直接将BroadcastReceiver注册
		initVideoPlayer();
		
    }

    /**
     * The group's videos go to the tabs; on a failure the error shows and the tabs come without
     * them.
     */
    private void loadServer() {
        showProgressDialog(R.string.loading);
        // groupId is appended as decimal text to the endpoint string; for example, 12 becomes a
        // path ending in "12".
        HttpDataAccessor.request(NewConfig.getVideoListByGroupId + groupId, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                removeProgressDialog();
                if (!HttpDataAccessor.isSuccess(json)) {
                    showErrorMsg(json);
                }
                // Tabs are built even after the error message, from the data field that Gson
                // parses into a bean list.
                showTab(new Gson().fromJson(json.optString("data"), new TypeToken<ArrayList<BBPlayerBean>>() {}.getType()));
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
                showErrorMsg(msg);
                // With no list, TabsFragment builds only the info tab.
                showTab(null);
            }
        });
    }

    /*********************播放器选择*******************/
    private  void player(){
    	// The list request is asynchronous, so the intent's url starts playing without waiting for
    	// it.
    	loadServer();
        play(mUrl);

    }
    

    private TabsFragment currentFragment;
    private void showTab(ArrayList<BBPlayerBean> list){
    	// Each call adds another fragment to content_frame and points currentFragment at the
    	// newest one.
    	currentFragment = TabsFragment.newInstance(list);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, currentFragment).commit();
    }

    /** 初始化
     */
    private void initVideoPlayer() {

        detailPlayer = (StandardGSYVideoPlayer) findViewById(R.id.danmaku_player);
        //增加旋转
        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Rotation starts disabled; onPrepared enables it once the video is ready.
        orientationUtils.setEnable(false);
     
        
        /*********************播放器选择*******************/
        
        player();
    }


    private void play(String url) {
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // The options are rebuilt on the same player for every url, taking the current title.
        // Sensor rotation and landscape lock are off, full screen follows the video's size, and
        // the lock button is offered in full screen.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setUrl(url)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(false)
                .setVideoTitle(title)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            // Leaving full screen sends the orientation helper back to portrait.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener((view, lock) -> {
                    // Locking the screen disables rotation, and unlocking enables it again.
                    if (orientationUtils != null) {
                        //配合下方的onConfigurationChanged
                        orientationUtils.setEnable(!lock);
                    }
                }).build(detailPlayer);

        detailPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
            
            // Opens the player's own full-screen window after the helper has rotated the screen.
            detailPlayer.startWindowFullscreen(this, true,true);
            
        });
        detailPlayer.getBackButton().setOnClickListener(v -> {
            finish();
        });
        
        // Starts loading and playing the url just set into the options.
        detailPlayer.startPlayLogic();
        
        
    }

    @Override
    public void onBackPressed() {
        // Back first returns to portrait, then closes a full-screen window if one is open. The
        // activity finishes only when no such window was open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // getCurrentPlayer is used rather than detailPlayer, so the call reaches whichever player
        // instance is active.
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate set up: the receiver registration, the orientation listener and the
        // player.
        if (videoMssageReceiver != null)
            unregisterReceiver(videoMssageReceiver); //销毁的时候将receiver注销  
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if (detailPlayer != null)
            detailPlayer.getCurrentPlayer().release();
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /**
         * 注意，如果您已经在mDetailPlayer.onConfigurationChanged里面处理了
         * 那么这边就不需要了
         */
        if (isPlay && !isPause) {
            // Landscape opens the player's full-screen window unless it is already open. Portrait
            // hands an open full-screen player back through its own onConfigurationChanged and
            // then re-enables rotation.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    //内置辅助的全屏，不需要把actvity再旋转一次
                    detailPlayer.startWindowFullscreen(this, true,true);
                }
            } else {
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
                }
                if(orientationUtils!=null){
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    /**
     * Created together with the activity, so onCreate can register it and onDestroy can unregister
     * it.
     */
    VideoMessageBroadcastReceiver videoMssageReceiver= new VideoMessageBroadcastReceiver();
	 /**
    * 广播接收器
    *
    */
    public class VideoMessageBroadcastReceiver extends BroadcastReceiver {

       @Override
       public void onReceive(Context context, Intent intent) {
           // The "data" extra must be a JSON array string; a string that fails to parse is only
           // logged, and the message is dropped.
           String data = intent.getStringExtra("data");
           try {
				exeMsgSuccess(new JSONArray(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
       }

   }
	private void exeMsgSuccess(final JSONArray data) {
		// Forwarded only after setchangeDanmakuListener has supplied a listener; an empty array is
		// forwarded as well.
		if (data != null && data.length() >= 0 && changeDanmakuListener!= null){
			changeDanmakuListener.sendDanmakuListener(data);
		}
	}
	
	/**
	 * Returns false only for a logged-in user whose pkid is 99, 3 or 39. With no user, or with any
	 * other pkid, it returns true.
	 */
	public boolean isReturn() {
		boolean isEdit = true;
        CSUser user = BBApplication.getInstance().getUser_2();
        if (user == null) {
            isEdit = true;
        } else {
            int cs = user.getPkid();
            if(cs == 99 || cs == 3 || cs == 39){
            	isEdit = false;
            }
        }
        return isEdit;
    }
	
	/*********************播放器选择*******************/
    public final VideoListFragment.PlayerSelectUrlListener mPlayerSelectUrlListener = bean -> selectPlayer(bean);

    private void selectPlayer(BBPlayerBean bean) {
    	title = bean.getName();
        play(bean.getUrl());
    }
    /**
     * Null until a fragment registers one. A later registration replaces the earlier one, so only
     * the latest listener gets messages.
     */
    OnchangeDanmakuListener changeDanmakuListener = null;
    public interface OnchangeDanmakuListener {
    	void sendDanmakuListener(JSONArray data);
    }
    
    public void setchangeDanmakuListener(OnchangeDanmakuListener listner){
    	changeDanmakuListener = listner;
    }

	@Override
	public void onClick(View v) {
		// Until showTab has created the tab fragment, clicks are dropped.
		if (currentFragment!=null){
			currentFragment.onClick(v);
		}
	}
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // After the activity's own handling, results also go to the tab fragment, which passes
	        // them to its selected tab.
	        if (currentFragment!=null){
	        	currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	    }

	@Override
	protected void onStop() {
		super.onStop();
	}
}
