/*
 * Registers a team account. onCreate loads province and city lists from ConfigLocalCity, binds the
 * views, and fills the province spinner, preselected from the "address" extra. It also fills the
 * team-nature spinner and builds a CSUser from the "name" and "pkid" extras. The province spinner
 * drives the city spinner through updateCityAndArea, and the chosen names are kept in provinceName
 * and areaName. The save button runs rigist, which validates the fields and asks for confirmation.
 * goToRegist then copies the values into user and posts them from a background thread via sendHttp
 * and getReqDATA. The xtxm link opens BBRegisteGroupOpt with the current user and takes back an
 * edited copy.
 */
package com.yy.china.baseball.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.ConfigLocalCity;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BBGroupRegist extends BBActivity{

	
	private TextView regist_xz,xtxm;
	
	private EditText usercode,password,repassword,email,partyMaster,cell,workspace,adddress;
	
	private Spinner  spinner_sheng,spinner_ttxz,spinner_shi;
	
	
	/**
	 * Province names in spinner order; each one is also the key into cityMap.
	 */
	private String[] allProv;
	
	/**
	 * Maps a province name to its city names, in the order they appear in the city spinner.
	 */
	private Map<String, String[]> cityMap=new HashMap<String, String[]>();
	
	private String[] allSpinList;//传过来的地址 切割成字符串数组
	private String address,allAddress;//关联地址传过来的
	private Boolean  ifSetFirstAddress = true;
	private Boolean isFirstLoad = true;
	private ArrayAdapter<String> provinceAdapter; 
	private ArrayAdapter<String> cityAdapter; 
	
	/**
	 * Both are written by the spinner listeners and read by goToRegist; they are never read from
	 * the views directly.
	 */
	private String provinceName;
	private String areaName;
	
	
	private BBActionBar action_bar;
	
	/**
	 * Position chosen in spinner_ttxz; it starts at 0 and is sent as the nature value.
	 */
	private int ttxzInt;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_groupregist);
		initActionBar();
		 initDatas();//准备数据
		initView();
		setSpinnerData();
		initSpinnerttxz();
		
		if(user==null){
			// parentId is set only when "pkid" is present, because getIntExtra returns the default
			// of -1 otherwise.
			String name=getIntent().getStringExtra("name");
			int parentId=getIntent().getIntExtra("pkid", -1);
			user=new CSUser();
			user.setParentPartyName(name);
			if(-1!=parentId){
				user.setParentId(parentId);
			}
		}
	}
	
	private void initView(){
		usercode=(EditText) findViewById(R.id.usercode);
		password=(EditText) findViewById(R.id.password);
		repassword=(EditText) findViewById(R.id.repassword);
		email=(EditText) findViewById(R.id.email);
		partyMaster=(EditText) findViewById(R.id.partyMaster);
		cell=(EditText) findViewById(R.id.cell);
		workspace=(EditText) findViewById(R.id.workspace);
		adddress=(EditText) findViewById(R.id.dadddress);
		
		
		
		
		regist_xz=(TextView) findViewById(R.id.regist_xz);
		xtxm=(TextView) findViewById(R.id.xtxm);
		spinner_sheng=(Spinner) findViewById(R.id.spinner_sheng);
		spinner_ttxz=(Spinner) findViewById(R.id.spinner_ttxz);
		spinner_shi=(Spinner) findViewById(R.id.spinner_shi);
		
		
		
		regist_xz.setOnClickListener(regist_xzClick);
		
		xtxm.setOnClickListener(xtxmClick);
		
		
		
	
	}
	
	private void initActionBar(){
		// 设置 Titlebar
		action_bar = (BBActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle("团体用户注册");
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeAction(new BBActionBar.Action() {
			@Override
			public void performAction(View view) {
				context.finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.actionbar_select;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.save_button:
			rigist();
			break;
		
		}
		
	}
	private void rigist() {
	 // Checks run in order: user name, password format (StringUtils.isPwd), matching repeat,
	 // email, then phone, team name and manager; the first failure shows a dialog and stops.
	 final String user=usercode.getText().toString();//用户名
		if(TextUtils.isEmpty(user)){
			ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", "用户名不能为空", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			return;
		}
		
		final String pwd=password.getText().toString();//密码
		  if(!StringUtils.isPwd(pwd)){
			  ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", "请输入规范密码", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			  return;
		  }
		  if(!pwd.equals(repassword.getText().toString())){
			  
			  ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", "两次密码输入不一致", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			  return;
		  }
		 final String emails=email.getText().toString();//邮箱
		 if(!StringUtils.isEmail(emails)){
			 ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", "请输入规范邮箱", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			 return;
		 }
		 
		 final String phone=cell.getText().toString();//电话
		 final String  danwei=workspace.getText().toString();//队名
		 final String  man=partyMaster.getText().toString();//管理员
		 final String  adddre=adddress.getText().toString();//地址详细
		 
		 // The detailed address is not required and may be sent empty.
		 if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(danwei)||TextUtils.isEmpty(man)){
			 ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", "请填写完整信息", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			 return;
		 }
		 
		 // Registration continues only from the OK button; cancel just closes the dialog, and the
		 // form is left as it was.
		 ToastUtils.showDialogOkCancel(BBGroupRegist.this, R.mipmap.ic_launcher, "提醒", "您当前的团体性质是 ："+"\n        "+"#"+Configure.getNature(ttxzInt)+"#"+"\n"+" 请谨慎填写，注册后不可更改，确认将继续注册", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
					 goToRegist(user,pwd,emails,phone,danwei,man,adddre);
					}
			 
		 }, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		 
	}
	
	private void goToRegist(String user, String pwd, String emails, String phone,
			String danwei, String man,String adddre) {
		
		// Writes into the shared user object that getReqDATA later reads on the worker thread; the
		// team name goes into both workspace and name.
		this.user.setType(1);
		this.user.setCell(phone);//电话
		this.user.setWorkspace(danwei);//队名
		this.user.setName(danwei);//队名
		this.user.setPartyMaster(man);//管理员
		this.user.setLogin(user);//账号
		this.user.setPasswd(pwd);//密码
		this.user.setEmail(emails);//邮箱
		this.user.setAddress(adddre);//地址
		// areaName is set by updateCityAndArea and the city spinner, so the preselected city
		// counts when the user keeps it.
		this.user.setAddrCity(areaName);//市
		this.user.setAddrProvince(provinceName);//省
		this.user.setNature(ttxzInt);
		
		// The dialog is shown before the thread starts and is removed in each sendHttp callback.
		showProgressDialog("正在注册");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				sendHttp();
				
			}
		}).start();
		
	}
	private void sendHttp(){
		HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
		httpDataAccessor.setUrl(Configure.getIP() + Configure.registerPartyUser);
		httpDataAccessor.post(getReqDATA(), new YYUDACallback() {
			@Override
			public void onResult(JSONObject jsonObject) {
				removeProgressDialog();
				// "0" means success and "1" means failure with a server msg; any other code only
				// removes the progress dialog.
				if (jsonObject.optString("code").equals("0")) {
					exeSuccsse(true, jsonObject);
				} else if(jsonObject.optString("code").equals("1")) {
					exeSuccsse(false, jsonObject);
				}
			}

			@Override
			public void onError(String e) {
				removeProgressDialog();
			}
		});


	}
	
	/**
	 * Values are taken from user as they stand, including fields that only BBRegisteGroupOpt may
	 * have filled; "decription" receives the workspace value.
	 */
	private HashMap<String, Object> getReqDATA() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("login",user.getLogin());//账号
		map.put("passwd",user.getPasswd());//密码		
		map.put("name",user.getName());//队名
		map.put("partyMaster",user.getPartyMaster());//管理员
		map.put("cell",user.getCell());//电话
		map.put("email",user.getEmail());//邮箱
		map.put("addrProvince",user.getAddrProvince());//省
		map.put("addrCity",user.getAddrCity());//市
		map.put("address",user.getAddress());//地址
		map.put("nature",user.getNature());//团体性质
		map.put("parentId",user.getParentId());
		map.put("decription",user.getWorkspace());//简介
		map.put("parentPartyName",user.getRegisterOrg());//注册来源
		map.put("ciu",user.getCiu());
		map.put("noJurCommendOrg",user.getNoJurCommendOr());//无发证组织推荐
		map.put("areaType",user.getAreaType());//地域类型
		
		// Photo entries are added only for non-empty paths, and are sent as File objects built
		// from those paths.
		if(!TextUtils.isEmpty(user.getCorporationPhoto())){
		map.put("corporationPhoto",new File(user.getCorporationPhoto()));//法人照片
		}
		if(!TextUtils.isEmpty(user.getPhoto())){
    	map.put("photo", new File(user.getPhoto()));   //用户照片
		}
		map.put("type",user.getType());//用户类型
		return map;
	}
	
	private  void exeSuccsse(boolean ifSuccess,JSONObject jsonObject){
		if(ifSuccess){
		ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册成功",  "确认将退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    finish();
			}
		});
		}else{
			ToastUtils.showDialog(BBGroupRegist.this, R.mipmap.ic_launcher, "注册失败", jsonObject.optString("msg"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			
		}
	}
	
	
	private void initSpinnerttxz() {
		// Items come from R.array.spinner_ttxz, and the selected position becomes the nature
		// value, so the array order fixes which value each entry sends.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.spinner_ttxz, R.layout.spinner_item);
        // Specify the layout to use when the list appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     // Apply the adapter to the spinner
        spinner_ttxz.setAdapter(adapter);
        
        spinner_ttxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is stored as is; for example, picking the third entry sets ttxzInt
				// to 2.
				ttxzInt=arg2;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
        
	}
	
	
	
	
	
	 
	 
	
	private void initDatas() {
		
		allProv =  ConfigLocalCity.instance(this).getProvince();
		// cityMap is keyed by province name, so these keys must equal the strings in allProv for
		// updateCityAndArea to find a list.
		cityMap=ConfigLocalCity.instance(this).getCity();
		
	}
	private void setSpinnerData() {
		address = this.getIntent().getStringExtra("address");
		allAddress = this.getIntent().getStringExtra("allAddress");
		// The extra is split on single spaces; for example, "A B C" gives [A, B, C], with the
		// province first and the city second. allSpinList is set only when both extras are
		// non-empty.
		if (address != null && !address.equals("")
				&& allAddress != null && !allAddress.equals(""))
			allSpinList = address.split(" ");
		
		provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item); 
		int provinceSelect = 0;
			
		for(int i=0;i<allProv.length;i++){
			if (address != null && !address.equals("")
					&& allAddress != null && !allAddress.equals("")
					&& allSpinList.length>0) {
				// Matches the first address part against each province; with no match the
				// selection stays at 0. For example, a match at allProv[3] gives provinceSelect 3.
				if(allSpinList[0].equals(allProv[i]))
					provinceSelect = i;					
			}			
			
			provinceAdapter.add(allProv[i]);
		}
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinner_sheng.setAdapter(provinceAdapter);
		spinner_sheng.setSelection(provinceSelect);
		
		// The city adapter starts empty and is filled by updateCityAndArea when the province
		// listener runs.
		cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_shi.setAdapter(cityAdapter);
		
		setListener();
	}
	
	/**
	 * isFirstLoad lets the first province event restore the passed-in city. After the first city
	 * event, any province change resets the city list to its first city.
	 */
	private void setListener() {

		spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// Prefixing "" turns the selected item into a String, which is used as the cityMap
				// key.
				provinceName = "" + arg0.getSelectedItem();
				
				if (isFirstLoad) {    
					if (address != null
							&& !address.equals("")
							&& allAddress != null
							&& !allAddress.equals("") 
							&& allSpinList.length > 1
							&& allSpinList.length < 3) {						
						// An address of exactly two parts passes its city; one of three or more
						// parts also passes the third part.
						updateCityAndArea(provinceName, allSpinList[1], null);
					} else if (address != null
							&& !address.equals("")
							&& allAddress != null
							&& !allAddress.equals("") 
							&& allSpinList.length >= 3) {						
						updateCityAndArea(provinceName, allSpinList[1], allSpinList[2]);
					} else {
						updateCityAndArea(provinceName, null, null);
					}
				} else {
					// After the first city event, every province change selects the first city of
					// the new list.
					updateCityAndArea(provinceName, null, null);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		
		
		
		
		spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The first city selection event is skipped: updateCityAndArea has already stored
				// the city it selected in areaName.
				if (!isFirstLoad) {					
					areaName = "" + arg0.getSelectedItem();
					
				} else {
					if (address != null
							&& !address.equals("")
							&& allAddress != null
							&& !allAddress.equals("")
							&& allSpinList.length > 2) {						
					}
				}
				// Cleared on the first city event and never set again.
				isFirstLoad = false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		
	}
	
	
	/**
	 * i is the province key and z the target city name; citySelect ends at the last index equal to
	 * z, or at 0. For example, with cities [X, Y, Z] and z "Y", the selection and areaName become
	 * Y.
	 */
	private void updateCityAndArea(Object i, Object z, Object m) {
		String[] array = cityMap.get(i);
		
		// Cleared first so that the previous province's cities do not stay in the list.
		cityAdapter.clear();
		int citySelect = 0;
		for (int j = 0; j < array.length; j++) {
			if(z !=null && z.toString().equals(array[j]))
				citySelect = j;
			cityAdapter.add(array[j]);
		
		}
		cityAdapter.notifyDataSetChanged();
		// Without a target city the first city is selected. areaName is set here too, because the
		// spinner fires no event when its position stays the same.
		spinner_shi.setSelection(citySelect);
		areaName = array[citySelect];
	}
	
	
	/**
	 * @applyDes 注册须知
	 */
	private View.OnClickListener regist_xzClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,BBRegisteDescription.class);
			// The title is passed through TITLE_KEY for BBRegisteDescription to show.
			intent.putExtra(TITLE_KEY, "团体注册须知");
			startActivity(intent);
			
		}
	};
	
	/**
	 * @applyDes 协同管理 
	 */
	private View.OnClickListener xtxmClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,BBRegisteGroupOpt.class);
			// Sends the current user under BBPersonalRegist._CSUSER; onActivityResult matches
			// request code 12321.
			intent.putExtra(BBPersonalRegist._CSUSER, user);
			startActivityForResult(intent, 12321);
		}
	};
	
	CSUser user;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 12321 with result code 1123 replaces user; any other result keeps the
		// current object, and goToRegist later writes the form values into whichever object is
		// held.
		if(12321==requestCode&&resultCode==1123){
			user=(CSUser) data.getSerializableExtra(BBPersonalRegist._CSUSER);
		}
		
	}
	
	
	
	
	
	
	
	

}
