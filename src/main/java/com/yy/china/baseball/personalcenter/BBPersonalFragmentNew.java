/*
 * Builds a newer personal-centre screen whose entries come from a JSON app-centre configuration
 * shown in a four-column grid instead of fixed views. loadData fills in the user's name and photo,
 * reads the configuration from local storage or a bundled asset, and lets updateAppcenterUi pick
 * the entry list for the user's role. It then asks the server for a configuration with a higher
 * versionCode and caches it. Tapping an entry opens a native activity, a web page or the
 * parent-group flow. When the fragment is shown again, the user's details are reloaded from the
 * server and loadData runs again.
 */
package com.yy.china.baseball.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBAbout;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.appcentre.BBAPPCentre;
import com.yy.china.baseball.appcentre.BBAPPCentreAdapter;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.luckymonkeypanel.BBDuihuanListActivity;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class BBPersonalFragmentNew extends BBFragment implements View.OnClickListener {

    RoundAngleImageView photo;

    private TextView username;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Local storage key under which the latest server app-centre configuration is cached.
     */
    private static final String CONFIG = "___Config";

    private View user_edt;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private CSUser user;

    public BBPersonalFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    RecyclerView mRView;
    /**
     * Must run before loadData, because updateAppcenterUi hands its list to the adapter created
     * here.
     */
    private void initRecyclerView(){
        mRView = (RecyclerView)findViewById(R.id.app_list);
        // Four columns per row, so nine entries fill rows of 4, 4 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRView.setLayoutManager(layoutManager);
        // On the first call listAppCentre is still null, so the grid stays empty until
        // updateAppcenterUi supplies the list.
        adapter = new BBAPPCentreAdapter(listAppCentre);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BBAPPCentre centre = (BBAPPCentre) adapter.getItem(position);
                // openType "native" launches an activity by class name, "special" runs the
                // parent-group flow, and any other value opens a web page. A null openType
                // throws here, because equals is called on it.
                if(centre.getOpenType().equals("native")){
                    openNative(centre);
                }else if("special".equals(centre.getOpenType())){
                    shangjiduanti();
                }else{
                    openWeb(centre);
                }
            }
        });
    }

    private void openWeb(BBAPPCentre centre) {
        String params = "";
        if(!TextUtils.isEmpty(centre.getParams())){
            params = centre.getParams();
        }
        // params is appended with no separator, so it must carry its own "?" or "&": for example
        // url "a.html" with params "?id=5" gives NewConfig.webUrl + "a.html?id=5".
        String urlNative = NewConfig.webUrl + centre.getUrl() + params;
        MTLManager.openMtlWeb(getContext(), urlNative, centre.getName());

    }

    private void openNative(BBAPPCentre centre){
        Intent it = new Intent();
        // The entry's url holds a fully qualified activity class name inside this app's package.
        it.setClassName(getContext().getPackageName(), centre.getUrl());
        if(!TextUtils.isEmpty(centre.getParams())){
            try{
                // params is a JSON object whose keys become extras; for example
                // {"title":"x","type":2} becomes a String extra title and an int extra type.
                // Malformed JSON is logged, and the activity still starts without extras.
                JSONObject jsonParams = new JSONObject(centre.getParams());
                Iterator<String> iterator = jsonParams.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    Object value = jsonParams.opt(key);
                    if(value instanceof String){
                        it.putExtra(key, ((String) value));
                    }else {
                        it.putExtra(key, ((int) value));
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        getActivity().startActivity(it);
    }

    private void shangjiduanti() {
        // Members of a group (parentId > 0) see that group's profile; everyone else is asked to
        // join one through BBSearch in party mode, with request code 1234.
        if(user.getParentId() > 0){
            Intent intent = new Intent(getActivity(), BBUserInfo.class);
            intent.putExtra("title", getActivity().getResources().getString(R.string.tthy_name));
            intent.putExtra("party", "party");
            intent.putExtra("exit", true);
            intent.putExtra("pkid", user.getParentId());
            startActivity(intent);
        }else{
            ToastUtils.showDialogOkCancel(getActivity(), R.mipmap.ic_launcher, "提示", "您还未加入团体,确认将加入团体", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), BBSearch.class);
                    intent.putExtra("party", "party");
                    startActivityForResult(intent, 1234);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    @Override
    protected void init(){

        username = (TextView) findViewById(R.id.username);
        photo =  (RoundAngleImageView) findViewById(R.id.photp);

        initRecyclerView();

        // initLoad limits this load to once per fragment instance, even if init runs again; later
        // refreshes come from loadServer.
        if(!initLoad) {
            loadData();
            initLoad = true;
        }
    }

    private void loadData(){

        // Name, photo and the role used to choose entries all come from this user.
        user = BBApplication.getInstance().getUser_2();

        setString2Text(username, user.getName());

        BBitmapUtil.glideLoadImg(getActivity(), photo, user.getPhoto());

        String config = YYUDALocal.getAppLocal(getContext(),CONFIG);

        try {
            if(!TextUtils.isEmpty(config)) {
                // A cached server configuration wins. Because json is a field, later calls that
                // find no cached configuration reuse the one already loaded instead of rereading
                // the asset.
                json = new JSONObject(config);
            }
            if(json == null) {
                StringBuffer sb = new StringBuffer();
                // Fallback to the configuration bundled in the app assets, read fully and decoded
                // as UTF-8.
                InputStream in = getContext().getAssets().open("appcenter.json");
                int length = in.available();
                byte[] buffer = new byte[length];
                while(true){
                    int read = in.read(buffer);
                    if(read == -1){
                        break;
                    }
                    sb.append(new String(buffer,0,read,"utf-8"));
                }
                in.close();
                json = new JSONObject(sb.toString());
            }
            if(listAppCentre == null) listAppCentre = new ArrayList<BBAPPCentre>();
            boolean b = updateAppcenterUi();
            // A true result means the role's list was empty, and the remote fetch below is
            // skipped; after a local load (or an exception) the server is asked for a newer one.
            if(b) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpDataAccessor.request("mobile/appcenter.json", new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                // The server version must be strictly newer: a local versionCode of 3 and a server
                // value of 4 replace the cache, while 3 against 3 does nothing. A missing
                // versionCode counts as 1 on either side.
                int old = BBPersonalFragmentNew.this.json.optInt("versionCode", 1);
                if(json.optInt("versionCode", 1) > old){
                    // The newer configuration is cached even without a "zgxh" key, but it is only
                    // shown now when that key is present; otherwise it takes effect the next time
                    // loadData reads the cache.
                    YYUDALocal.setAppLocal(getContext(), CONFIG, json.toString());
                    if(json.has("zgxh")){
                        BBPersonalFragmentNew.this.json = json;
                        // Cached web content is cleared so web entries load their current pages
                        // under the new configuration.
                        WebViewCacheInterceptorInst.getInstance().clearCache();
                        updateAppcenterUi();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Current app-centre configuration, holding one entry list per role under the keys zgxh,
     * organization and user.
     */
    JSONObject json;
    BBAPPCentreAdapter adapter;

    List<BBAPPCentre> listAppCentre;
    /**
     * Chooses the list for the role: pkid 99 uses "zgxh", group accounts (type 1) use
     * "organization", and everyone else uses "user". Returns true, leaving the grid unchanged,
     * when that key is missing or empty, and false after the parsed list has been shown.
     */
    private boolean updateAppcenterUi() {
        String zgxh = "";
        if(user.getPkid() == 99) // 管理员
            zgxh = json.optString("zgxh");
        else if(user.getType() == 1) // 团体账号
            zgxh = json.optString("organization");
        else // 普通用户
            zgxh = json.optString("user");

        if(TextUtils.isEmpty(zgxh)) return true;

        listAppCentre = new Gson().fromJson(zgxh, new TypeToken<List<BBAPPCentre>>(){}.getType());
        adapter.setNewData(listAppCentre);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View view) {
        // Handles only the fixed views that were given this fragment as their click listener;
        // app-centre entries are handled by the grid's item listener instead.
        switch (view.getId()){
            case R.id.user_edt:
                startActivity(new Intent(getActivity(), BBUserInfo.class));
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), BBAbout.class));
                break;

            case R.id.dzzh:
                startActivity(new Intent(getActivity(), BBElectronicCertificateActivity.class));
                break;
            case R.id.lipin_duihuan:
                startActivity(new Intent(getActivity(), BBDuihuanListActivity.class));
                break;
            case R.id.djzs:
                // The member list opens only for group accounts; for other types the tap does
                // nothing.
                if(user.getType() == 1) {
                    Intent intent = new Intent(getActivity(), BBNumberListActivity.class);
                    intent.putExtra("title", "会员列表");
                    startActivity(intent);
                }
                break;
            case R.id.xgmm:
                startActivity(new Intent(getActivity(), BBModifyPwdActivity.class));
                break;
            case R.id.quit:
                logout();
                break;
        }
    }

    private void logout() {
        logoutSuccess();
    }

    private void logoutSuccess() {
        // Nothing happens unless the user confirms; cancelling closes the dialog.
        ToastUtils.showDialogOkCancel(getContext(), R.mipmap.ic_launcher, "退出登录", "确认，将退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpDataAccessor instance = HttpDataAccessor.getInstance();
                instance.setUrl(Configure.getIP() + Configure.logoutSUser);
                // Fire-and-forget: the local logout below does not wait for the server's reply.
                instance.post(new HashMap(), new YYUDACallback() {
                    @Override
                    public void onError(String error) {}
                    @Override
                    public void onResult(JSONObject json) {}
                });
                // Opens the login screen, clears the login and auto-login flags, then finishes the
                // host activity.
                startActivity(new Intent(getActivity(), BBLogin.class));
                BBApplication.getInstance().setValue("isLogining", "false");
                YYUDALocal.setAppLocal(getActivity(), "_auto_", "false");
                getActivity().finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
    /**
     * Set once loadData has run from init, so re-initialisation does not reload.
     */
    private boolean initLoad;

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the user's details are refreshed from the server.
        if(!hidden){
            loadServer(user.getPkid());
        }
    }

    private void loadServer(int pkid) {
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + Configure.userDetailsUser);
        HashMap map = new HashMap();
        map.put("id", pkid);
        instance.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                // Only code "0" replaces the user. The new user is stored in BBApplication, and
                // loadData then redraws the name and photo and re-chooses the entry list in case
                // the role changed. Any other code leaves everything as it is.
                if(!json.optString("code").equals("1")) {
                    if(json.optString("code").equals("0")){
                        String string = json.optJSONObject("data").toString();
                        user = new Gson().fromJson(string,CSUser.class);
                        BBApplication.getInstance().setUser(user);
                        loadData();
                    }
                }
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbpersonal_new;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
