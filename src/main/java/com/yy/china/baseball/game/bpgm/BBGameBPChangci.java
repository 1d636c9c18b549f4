/*
 * Creates, edits or shows one game for score recording. It gathers name, date, time, both teams,
 * field and uniform colours, then posts them to the store-game endpoint. The intent's type picks
 * the mode: 1 fills the form from a JSON string extra; -2 fetches the game by id, disables every
 * input and turns the commit button into a navigation action; any other value starts with an empty
 * form. Team and field picks come back from a picker activity as JSON and land in fields that the
 * save map later reads. After a fetch, a role check may add a scoring action, and returning from
 * that screen reloads the game.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.game.BBGameSelectAddressListActivity;
import com.yy.china.baseball.game.jifen.BBGameJFChangci;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*记录比分模式下的比赛*/
public class BBGameBPChangci extends BBActivity{
	/**
	 * Created on the first date or time tap and reused after that.
	 */
	private DateTimePickDialogUtil dateDialog;
	private EditText game_name;
	private TextView tv_time;
	private TextView tv_date;
	private TextView a_game;
	private TextView b_game;
	private TextView game_add;
	private TextView color_ke;
	private TextView color_zhu;
	TextView scoreViewA;
	TextView scoreViewB;
	View bifen;

	/**
	 * Request codes that onActivityResult uses to route a picker's JSON result to the home team,
	 * away team or field.
	 */
	private static final int A_TAMECODE =1001;
	private static final int B_TAMECODE =1002;
	private static final int GAME_ADDCODE =1003;

	/**
	 * Set only by clectData, from the date and time texts, and sent as gameDate on save.
	 */
	private  long gameDate;
	/**
	 * The last game JSON given to data2UI. While it is null, as for a new game, the role ids are
	 * left out of the save map.
	 */
	private JSONObject gameData;
	int  teamA;//主队
	int  teamB;//客对
	private int groupId;
	private int fieldId;//场地ID
	int scoreA;
	int scoreB;
	String address;
	String name;
    private String longitude,latitude;

	private String teamAlightColor;
	private String teamADeepColor;
	private String teamBlightColor;
	private String teamBdeepColor;
	/**
	 * Fallbacks used when a colour swatch is tapped before the team colours are known: defTALight
	 * for the home team and defTADeep for the away team.
	 */
	private String defTALight="#1B9E4B";
	private String defTADeep="#B30D38";

	/**
	 * colorA and colorB are the values actually sent. Swatch taps flip each one between its team's
	 * light and deep colour.
	 */
	private String colorA;//主队服装颜色
	private String colorB;//客队服装颜色
	public static final int RES_CODE = 100;
	private  int _type;
	/**
	 * -1 means no existing game. Only a value other than -1 is sent as pkid.
	 */
	private  int  pkid=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bp_changci); 
		// groupId is -1 when the extra is absent. It is appended to the team-list URL and sent on
		// save.
		groupId = getIntent().getIntExtra("groupId", -1);
		_type = getIntent().getIntExtra(TYPE_KEY, 0);
		String title = getIntent().getStringExtra(TITLE_KEY);
		initActionBar(title);
		initView();
		if (_type == 1){
			try {
				String data = getIntent().getStringExtra("data");
				data2UI(new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else  if (_type == -2){
			// Mode -2 is read-only. The game arrives from the server, and the commit button is
			// relabelled so that it opens navigation instead of saving.
			loadServerGetGame(getIntent().getIntExtra("gameId",0));
			Button btn = (Button)findViewById(R.id.commit_button);
			btn.setText("导航到这里");
		}

	}
	private void daohang(){
    	 showPopFormBottom("高德地图,百度地图");

	}
	/**
	 * Copies the package name of every installed package into a list and tests whether it contains
	 * packageName. If the package list is null, the result is false.
	 */
	public static boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
		//从pinfo中将包名字逐一取出，压入pName list中
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	private void initView() {
		tv_time = (TextView) findViewById(R.id.time);
		tv_date = (TextView) findViewById(R.id.date);
		a_game = (TextView) findViewById(R.id.a_game);
		b_game = (TextView) findViewById(R.id.b_game);
		game_add = (TextView) findViewById(R.id.game_add);
		scoreViewA = (TextView) findViewById(R.id.a);
		scoreViewB = (TextView) findViewById(R.id.b);
		bifen =findViewById(R.id.bifen);
		game_name = (EditText) findViewById(R.id.game_name);
		initcolor();
	}
	
	
	private void initcolor() {
		color_ke = (TextView) findViewById(R.id.color_ke);
		color_zhu = (TextView) findViewById(R.id.color_zhu);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch so both team pickers share the same URL, title and single-select
		// extras. The field case overwrites the URL and title before it launches.
		Intent intent = new Intent(context, BBGameSelectAddressListActivity.class);
		intent.putExtra("url",Configure.getTeamByGroupIDURL + "?groupId="+groupId);
		intent.putExtra("title","选择队伍");
		intent.putExtra("singSelect", true);
		switch (v.getId()) {
		case R.id.commit_button:
			if (_type == -2){
				daohang();
			}else {
				// clectData returns true when validation fails, so the save request goes out only
				// when every check passes.
				if (clectData()) return;
				loadServer();
			}

			break;
		case R.id.date:
			selectDate(tv_date,2,"yyyy-MM-dd");
			break;
		case R.id.time:
			selectDate(tv_time,1,"HH:mm:ss");
			break;
		case R.id.a_game:
			startActivityForResult(intent,A_TAMECODE);
			
			break;
		case R.id.b_game:
			startActivityForResult(intent,B_TAMECODE);
			
			break;
		case R.id.game_add:
			intent.putExtra("url",Configure.getMatchFieldURL);
			intent.putExtra("title","选择场地");
		    startActivityForResult(intent,GAME_ADDCODE);
			
			break;
		case R.id.color_zhu:
			// If colorA or either home team colour is empty, the swatch falls back to defTALight.
			// Otherwise it flips: deep becomes light, and any other value becomes deep. Right
			// after a team is picked colorA is light, so taps give deep, then light, then deep.
			if(TextUtils.isEmpty(colorA) || StringUtils.isEmpty(teamADeepColor) || StringUtils.isEmpty(teamAlightColor)){
			    ToastUtils.showShort(this,"没有取到主队颜色，将使用默认颜色");
				color_zhu.setBackgroundColor(getColor2Str(defTALight));
				colorA = defTALight;
			}else {
				if (colorA.equals(teamADeepColor)){
					color_zhu.setBackgroundColor(getColor2Str(teamAlightColor));
					colorA = teamAlightColor;
				}else {
					color_zhu.setBackgroundColor(getColor2Str(teamADeepColor));
					colorA = teamADeepColor;
				}

			}

			break;
		case R.id.color_ke:
			// Same flip for the away team, but its fallback is defTADeep.
			if(TextUtils.isEmpty(colorB) || StringUtils.isEmpty(teamBdeepColor) || StringUtils.isEmpty(teamBlightColor)){
				ToastUtils.showShort(this,"没有取到客队颜色，将使用默认颜色");
				color_ke.setBackgroundColor(getColor2Str(defTADeep));
				colorB = defTADeep;
			}else {
				if (colorB.equals(teamBdeepColor)){
					color_ke.setBackgroundColor(getColor2Str(teamBlightColor));
					colorB = teamBlightColor;
				}else {
					color_ke.setBackgroundColor(getColor2Str(teamBdeepColor));
					colorB = teamBdeepColor;
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RES_CODE is the request code given to the scoring screen. A matching result code
		// refetches this game by pkid, which calls data2UI again and refreshes the scores.
		if (RES_CODE == resultCode){
			loadServerGetGame(pkid);
		}
		// Only result code 111 carries a picker result. Every other code, including RES_CODE,
		// stops here before data is read.
		if(resultCode != 111)return;
		String result;
		switch (requestCode) {
		case A_TAMECODE:
            result=data.getStringExtra("result");
            try {
				translateJSON2Datas(result, a_game);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
			break;
		case B_TAMECODE:
            result=data.getStringExtra("result");
            try {
				translateJSON2Datas(result,b_game);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case GAME_ADDCODE:
			
            result=data.getStringExtra("result");
            try {
				translateJSON2Datas(result,game_add);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
			break;

		default:
			break;
		}
	}

	/**
	 * Parses the picker's JSON, shows its name in the tapped view, then uses that view's id to
	 * decide where pkid goes: teamA, teamB or fieldId.
	 */
	private void translateJSON2Datas(String result, TextView tv) throws JSONException {
		JSONObject data=new JSONObject(result);
		tv.setText(data.optString("name"));
		switch (tv.getId()) {
		case R.id.a_game:
			teamA = data.optInt("pkid");
			teamAlightColor=data.optString("lightColor");
			teamADeepColor=data.optString("deepColor");
			// The home swatch starts on the light colour and the away swatch starts on the deep
			// colour. Later taps flip them as onClick describes.
			color_zhu.setBackgroundColor(getColor2Str(teamAlightColor));
			colorA = teamAlightColor;
			break;
		case R.id.b_game:
			teamB=data.optInt("pkid");
			teamBlightColor=data.optString("lightColor");
			teamBdeepColor=data.optString("deepColor");
			color_ke.setBackgroundColor(getColor2Str(teamBdeepColor));
			colorB = teamBdeepColor;
			break;
		case R.id.game_add:
			fieldId=data.optInt("pkid");
			break;

		default:
			break;
		}
	}

	/*数据填充UI*/
	private void data2UI(JSONObject gameData) throws JSONException {
		game_add.setText(gameData.optString("address"));
		// Becomes -1 when the JSON has no fieldId.
		fieldId = gameData.optInt("fieldId",-1);
		game_name.setText(gameData.optString("name"));
		long time = gameData.optLong("gameDate");
		try {
			// Formats the stored time with a date and a time joined by a space, then splits on
			// that space. Each half goes to its own view only when both halves exist.
			String date = DateUtils.longToString(time, "yyyy-MM-dd HH:mm:ss");
			String[] dateAndTime = date.split(" ");
			if(dateAndTime.length > 1){
				tv_date.setText(dateAndTime[0]);
				tv_time.setText(dateAndTime[1]);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// optInt returns 0 when pkid is absent. Since 0 is not -1, clectDAta2Map then sends pkid
		// 0.
		pkid = gameData.optInt("pkid");
		teamA = gameData.optInt("teamA");
		teamB = gameData.optInt("teamB");
		scoreA = gameData.optInt("scoreA");
		scoreB = gameData.optInt("scoreB");
		a_game.setText(gameData.optString("teamAName"));
		b_game.setText(gameData.optString("teamBName"));
		// Each team colour has its own fallback when missing. colorA and colorB have none and
		// become "" when absent.
		teamAlightColor=gameData.optString("teamALightColor","#1B9E4B");
		teamADeepColor=gameData.optString("teamADeepColor","#B30D38");
		teamBlightColor=gameData.optString("teamBLightColor","#88CEF6");
		teamBdeepColor=gameData.optString("teamBDeepColor","#B89808");
		colorA = gameData.optString("colorA");
		colorB = gameData.optString("colorB");

		color_ke.setBackgroundColor(getColor2Str(colorB));
		color_zhu.setBackgroundColor(getColor2Str(colorA));
		longitude = gameData.optString("longitude");
		latitude = gameData.optString("latitude");
		this.gameData = gameData;

		// The score row is made visible only when a score is above zero. For a 0–0 game the row
		// keeps the visibility set in the layout.
		if(scoreA > 0 || scoreB > 0){
			bifen.setVisibility(View.VISIBLE);
			scoreViewA.setText(""+scoreA);
			scoreViewB.setText(""+scoreB);
		}
	}
	/*
	* 获取一条比赛的数据
	* */
	private void loadServerGetGame(int gameId){
		// On code "0" it fills the form, requests the role check and disables the inputs. On code
		// "1" it shows the server message in a dialog. On error it only closes the progress
		// dialog.
		HttpDataAccessor http = HttpDataAccessor.getInstance();
		http.setUrl(Configure.getIP() + Configure.getGameURL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameId", gameId);
		http.post(params, new YYUDACallback() {
			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if(result.optString("code").equals("0")){
					try {
						gameData = result.optJSONObject("data");
						data2UI(gameData);
						// data2UI must run first, because it sets the pkid that getGameRoleType
						// posts.
						getGameRoleType();
						Read(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(result.optString("code").equals("1")){
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			}

			@Override
			public void onError(String error) {
				removeProgressDialog();
			}
		});
	}
	//设置各输入项是否可编辑
	private void Read(boolean isEnable){
		// Passing false blocks every editable view and colour swatch, so taps on them no longer
		// reach onClick.
		game_add.setEnabled(isEnable);
		game_name.setEnabled(isEnable);
		tv_date.setEnabled(isEnable);
		tv_time.setEnabled(isEnable);
		a_game.setEnabled(isEnable);
		b_game.setEnabled(isEnable);
		color_zhu.setEnabled(isEnable);
		color_ke.setEnabled(isEnable);
	}
	
	/**
	 * 收集并校验输入，校验不通过时返回true
	 */
	private boolean clectData() {
		
		// Checks run in order: name, address, home colour, away colour, then the date. Only the
		// first failure is reported.
		address = game_add.getText().toString();
		name = game_name.getText().toString();
		if(StringUtils.isEmpty(name)){
			RxToast.info("场次名称不能为空");
			return true;
		}
		if(StringUtils.isEmpty(address)){
			RxToast.info("比赛地点不能为空");
			return true;
		}
		if(StringUtils.isEmpty(colorA)){
			RxToast.info("主队服颜色未选择");
			return true;
		}
		if(StringUtils.isEmpty(colorB)){
			RxToast.info("客队服颜色未选择");
			return true;
		}
		
		try {
			// For example, texts "yyyy-MM-dd" and "HH:mm:ss" join into one string that matches the
			// parse pattern. A ParseException is reported as the game time not being chosen.
			String date = tv_date.getText().toString()+" "+tv_time.getText().toString();
			
			gameDate = DateUtils.stringToLong(date, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
			RxToast.error("比赛时间未选择");
			return true;
		}
		return false;
	}
	/**
	 * 日期时间选择
	 */
	private void selectDate(TextView tv,int date_opt,String type) {
		if(null == dateDialog){
			dateDialog = new DateTimePickDialogUtil(this);
		}
		// onClick passes date_opt 2 for the date view and 1 for the time view, together with the
		// view's current text.
		dateDialog.dateTimePicKDialog(tv, date_opt, tv.getText().toString(),type);
	}
	private HashMap<String, Object> clectDAta2Map(HashMap<String, Object> params){
		params.put("teamA", teamA);
		params.put("scoreA", scoreA);
		params.put("scoreB", scoreB);
		params.put("teamB",teamB);
		params.put("name", name);
		params.put("groupId",groupId);
		params.put("fieldId",fieldId);
		params.put("gameDate",gameDate);
		params.put("colorA",colorA);
		params.put("colorB",colorB);
		// Present only when the screen holds a game's pkid, from data2UI.
		if(pkid != -1)
			params.put("pkid",pkid);//pkid，此为修改比赛才有
		//全局角色数据
		if(gameData != null){
			// Re-sends the referee and recorder ids of the loaded game along with the edited
			// fields.
			params.put("refereeId", gameData.optInt("refereeId"));
			params.put("recorderId", gameData.optInt("recorderId"));
			params.put("refereeCId", gameData.optInt("refereeCId"));
			params.put("refereeBId", gameData.optInt("refereeBId"));
			params.put("refereeAId", gameData.optInt("refereeAId"));
			params.put("viceRecorderId", gameData.optInt("viceRecorderId"));
		}
		return params;
	}

	/**
	 * Posts the collected fields to the store-game URL. Code "0" closes the screen, code "1" shows
	 * the server message, and an error only closes the progress dialog.
	 */
	private void loadServer(){
		HttpDataAccessor http = HttpDataAccessor.getInstance();
		http.setUrl(Configure.getIP() + Configure.storeGameURL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params = clectDAta2Map(params);
		http.post(params, new YYUDACallback() {
			
			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if(result.optString("code").equals("0")){
					context.finish();
				}else if(result.optString("code").equals("1")){
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			}
			
			@Override
			public void onError(String error) {
				removeProgressDialog();
			}
		});
		
	}
	private void loadServerTeamByGroup(){
		HttpDataAccessor http = HttpDataAccessor.getInstance();
		// groupId travels in the query string, and the POST body is an empty map.
		http.setUrl(Configure.getIP()+ Configure.getTeamByGroupIDURL + "?groupId="+groupId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		http.post(params, new YYUDACallback() {
			
			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if(result.optString("code").equals("0")){
				}else if(result.optString("code").equals("1")){
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			}
			
			@Override
			public void onError(String error) {
				removeProgressDialog();
			}
		});
		
	}
    //PopupWindow对象
    Login_spinner takePhotoPopWin;
    /**
     * 地图选择PoP
     */
    @SuppressWarnings("deprecation")
    private void showPopFormBottom(String s) {
        // Hands the popup the comma-joined labels and the click listener below, then centres it on
        // root_layout.
        takePhotoPopWin = new Login_spinner(BBGameBPChangci.this, showPopFormBottomClick, s);
        //设置Popupwindow显示位置（居中显示）
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }
    //为弹出窗口item添加监听
    private View.OnClickListener showPopFormBottomClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each item's tag holds its label, and the label chooses which map app to launch.
            String type=(String)v.getTag();

			try{
				// The coordinates come from the fetched game. A null or non-numeric value throws,
				// no app is launched, and the popup is still dismissed below.
				Double latitudes = Double.valueOf(latitude);
				Double longitudes = Double.valueOf(longitude);

            	if("高德地图".equals(type)){
					setUpGaodeAppByMine(latitudes,longitudes);
				}else if("百度地图".equals(type)){
					// The conversion takes longitude first and returns {longitude, latitude},
					// while openBaiduNavi takes latitude first, so the indices are swapped here.
					double [] baidu = gaoDeToBaidu(longitudes,latitudes);
					openBaiduNavi( baidu[1], baidu[0]);
				}else if("腾讯地图".equals(type)){
				}else if("网页地图".equals(type)){
				}
			}catch (Exception e){

			}

            // Runs whether or not a map app was launched.
            takePhotoPopWin.dismiss();
        }
    };
	/**
	 * 调起高德地图导航到目标经纬度
	 */
	void setUpGaodeAppByMine(double alititude,double longitude) {
	    Intent intent = null;
	    try {
	    	// The first argument fills dlat and the second fills dlon in the route URI.
	    	String url = "androidamap://route?sourceApplication=垒球比赛&sname=我的位置&dlat="+alititude+"&dlon="+longitude+"&dev=0&m=0&t=1";
			intent =  Intent.getIntent(url);
			// The route request is started directly; if no app can handle it, the warning is shown.
			try {

				startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				RxToast.warning("没有安装高德地图客户端");
			}
	    } catch (URISyntaxException e) {
	        e.printStackTrace();
	    }
	}
	
 /*百度是在高德坐标系基础上做了一次加密处理，因此高德坐标系到百度坐标系需要做一次逆算*/
 public static double[] gaoDeToBaidu(double gdLon, double gdLat) {
        // Takes the polar radius and angle of (lon, lat), shifts each by a small term that depends
        // on the other coordinate, converts back to Cartesian and adds fixed offsets. The result
        // is {lon, lat}.
        double x = gdLon, y = gdLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        double[] gps=new double[2];
        gps[0]= bdLon;
        gps[1]= bdLat;
        return gps;
    }

	/**
	 * 打开百度地图应用
	 *
	 * @param desLatitude 终点纬度
	 * @param desLongitude 终点经度
	 */
	private void openBaiduNavi( double desLatitude, double desLongitude) {
		Intent intent = new Intent();
		try {
			// The destination is written as latitude then longitude, with driving mode.
			intent.setData(Uri.parse("baidumap://map/direction?destination="+desLatitude+","+desLongitude+"&mode=driving"));
			startActivity(intent); //启动调用
		}catch (Exception e){
			RxToast.warning("没有安装百度地图客户端");
		}
	}

	/**
	 * Asks the server whether the current user may score this game by posting pkid as gameId. It
	 * is called only after data2UI has set pkid.
	 */
	private void getGameRoleType(){
		HttpDataAccessor http = HttpDataAccessor.getInstance();
		http.setUrl(Configure.getIP() + Configure.getGameRoleTypeURL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gameId", pkid);
		http.post(params, new YYUDACallback() {

			@Override
			public void onResult(JSONObject result) {
				removeProgressDialog();
				if(result.optString("code").equals("0")){
					// The scoring action is added, and the response stored, only on code "0".
					// Until then jifenData stays null.
					action_bar.addTextAction(actionText);
					jifenData = result;
				}
			}

			@Override
			public void onError(String error) {
				removeProgressDialog();
			}
		});

	}

	/**
	 * A text-only action: drawable 0, white text, label "计分". Tapping it opens the scoring screen
	 * with the stored role response.
	 */
	BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
		@Override
		public void performAction(View view) {
			openJiFen(jifenData);
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public String getText() {
			return "计分";
		}

		@Override
		public int getTextColor() {
			return Color.WHITE;
		}
	};
JSONObject jifenData;
	private void openJiFen(JSONObject jifenData){
		// On code "0" it opens the scoring screen in type 1 for this group and game.
		String gameType = jifenData.optString("code");
		if(gameType.equals("0")){
			Intent intent = new Intent(context, BBGameJFChangci.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("gameId", pkid);
			intent.putExtra(TYPE_KEY, 1);
			intent.putExtra(TITLE_KEY, "记录比分");
			// Started with RES_CODE, so its return can trigger the reload in onActivityResult.
			startActivityForResult(intent,RES_CODE);

		}else if(gameType.equals("1")){
			ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", jifenData.optString("msg"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
	}

}
