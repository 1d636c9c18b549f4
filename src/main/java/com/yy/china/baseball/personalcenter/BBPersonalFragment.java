/*
 * Builds the personal-centre screen, showing or hiding entries by the logged-in user's role and
 * opening the matching activity when an entry is tapped. init binds the views and decides the
 * administrator-only entries. onStart re-reads the current user from BBApplication and relabels or
 * reveals entries for group accounts (type 1) or ordinary users. onClick dispatches on view id and
 * reads that same user field, which onHiddenChanged can also replace with a fresh copy from the
 * server. Logout asks for confirmation, fires a server logout, clears local login flags, opens the
 * login screen and finishes the host activity.
 */
package com.yy.china.baseball.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBAbout;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.administrator.BBGroupAdministrator;
import com.yy.china.baseball.certificate.BBAddressList;
import com.yy.china.baseball.certificate.BBApplyRefundSigningUpList;
import com.yy.china.baseball.certificate.BBCertificateList;
import com.yy.china.baseball.certificate.BBOrderList;
import com.yy.china.baseball.certificate.BBXHApplyRefundSigningUpList;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.angleimageView.RoundAngleImageView;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.luckymonkeypanel.BBDuihuanListActivity;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.pay.BBMyMoney;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.sportsactivities.BBMySportsActList;
import com.yy.china.baseball.sportsactivities.BBSportsActList;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BBPersonalFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class BBPersonalFragment extends BBFragment implements View.OnClickListener {

    private RoundAngleImageView photo;

    private TextView username;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Captions of the second and third entries; onStart relabels them for group accounts.
     */
    private TextView tv_dzzh,tv_grcj,tv_djzs;

    private View user_edt,dzzh,grcj,djzs,xgmm, quit;
    private View act;
    private ImageView dengjizhengshu_icon;
    private ImageView gerenchengji_icon;
    private View actagree;

    /**
     * party and gly are swapped by role in init: administrators see gly instead of party.
     */
    private View party, gly;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
/**
 * Current user, assigned in onStart and replaced by loadServer; onClick reads its type and
 * parentId to decide what a tap does.
 */
private CSUser user;
    public BBPersonalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void init(){


        // Binds every view this fragment uses; only the entries wired here or in onStart report
        // taps to onClick.
        user_edt = findViewById(R.id.user_edt);
        dzzh = findViewById(R.id.dzzh);
        grcj = findViewById(R.id.grcj);
        djzs = findViewById(R.id.djzs);
        tv_dzzh = (TextView) findViewById(R.id.tv_dzzh);
        tv_grcj = (TextView) findViewById(R.id.tv_grcj);
        tv_djzs = (TextView) findViewById(R.id.tv_djzs);
        xgmm = findViewById(R.id.xgmm);
        quit = findViewById(R.id.quit);
        party = findViewById(R.id.party);
        gly = findViewById(R.id.gly);
        act = findViewById(R.id.act);
        actagree = findViewById(R.id.actagree);

        username = (TextView) findViewById(R.id.username);

        photo = (RoundAngleImageView) findViewById(R.id.photp);

        dengjizhengshu_icon = (ImageView) findViewById(R.id.dengjizhengshu_icon);
        gerenchengji_icon = (ImageView) findViewById(R.id.gerenchengji_icon);
        user_edt.setOnClickListener(this);
        dzzh.setOnClickListener(this);
        grcj.setOnClickListener(this);
        djzs.setOnClickListener(this);
        xgmm.setOnClickListener(this);
        quit.setOnClickListener(this);

        if(BBApplication.getInstance().getUser_2().getPkid()==99) {// 管理员
            // Administrators (pkid 99) get the group-administration and activity-approval entries
            // instead of the party entry, and only they get click handling for those two.
            party.setVisibility(View.GONE);
            gly.setVisibility(View.VISIBLE);
            actagree.setVisibility(View.VISIBLE);
            actagree.setOnClickListener(this);
            gly.setOnClickListener(this);
        }else{

            // Every non-administrator account loses the tksq entry.
            findViewById(R.id.tksq).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case opens one activity; ids whose views were never given this listener simply
        // never reach this switch.
        switch (view.getId()){
            case R.id.zsgl:
                startActivity(new Intent(getActivity(), BBCertificateList.class));
                break;
            case R.id.my_address:
                startActivity(new Intent(getActivity(), BBAddressList.class));
                break;
            case R.id.order:
                startActivity(new Intent(getActivity(), BBOrderList.class));
                break;
            case R.id.lipin_duihuan:
                startActivity(new Intent(getActivity(), BBDuihuanListActivity.class));
                break;

            case R.id.qianbao:
                startActivity(new Intent(getActivity(), BBMyMoney.class));
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), BBAbout.class));
                break;
            case R.id.user_edt:
                startActivity(new Intent(getActivity(), BBUserInfo.class));
                break;
            case R.id.dzzh:
                startActivity(new Intent(getActivity(), BBElectronicCertificateActivity.class));
                break;
            case R.id.grcj:
                // grcj and djzs lead to the sub-group and member lists only for group accounts
                // (type 1); for any other type the tap does nothing.
                if(user.getType() == 1) {
                    Intent intent = new Intent(getActivity(), BBNumberTuanListActivity.class);
                    intent.putExtra("title", "下级团体");
                    startActivity(intent);
                }
                break;
            case R.id.djzs:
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
            case R.id.tklb:
                startActivity(new Intent(getActivity(), BBApplyRefundSigningUpList.class));
                break;
            case R.id.tksq:
                startActivity(new Intent(getActivity(), BBXHApplyRefundSigningUpList.class));
                break;
            case R.id.party:
                // A positive parentId means the user already belongs to a group, so that group's
                // profile is shown by its pkid with the exit option; zero or less offers a dialog
                // that opens BBSearch in party mode with request code 1234.
                if(user.getParentId() > 0){
                    Intent intent = new Intent(getActivity(), BBUserInfo.class);
                    intent.putExtra("title", getActivity().getResources().getString(R.string.tthy_name));
                    intent.putExtra("party", "party");
                    intent.putExtra("exit", true);
                    intent.putExtra("pkid", user.getParentId());
                    startActivity(intent);
                }else {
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
                break;
            case R.id.myAct:
                // searchType 2 together with the title selects the list of activities the user
                // signed up for.
                Intent intent = new Intent(getActivity(), BBMySportsActList.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("title", "我报名的活动");
                startActivity(intent);
                break;
            case R.id.act:
                startActivity(new Intent(getActivity(), BBSportsActList.class));
                break;
            case R.id.gly:
                startActivity(new Intent(getActivity(), BBGroupAdministrator.class));
                break;
            case R.id.actagree:
                // Opens the same activity list as the act entry, but with searchType 2 and a
                // different title.
                Intent intent1 = new Intent(getActivity(), BBSportsActList.class);
                intent1.putExtra("searchType", 2);
                intent1.putExtra("title", "活动");
                startActivity(intent1);
                break;
        }
    }

    private void logout() {
        logoutsuccess();
    }

    private void logoutsuccess() {
        // Nothing is cleared until the user confirms; cancelling closes the dialog with no effect.
        ToastUtils.showDialogOkCancel(getContext(), R.mipmap.ic_launcher, "退出登录", "确认，将退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpDataAccessor instance = HttpDataAccessor.getInstance();
                instance.setUrl(Configure.getIP() + Configure.logoutSUser);
                // The logout request is fire-and-forget: both callbacks are empty, and the local
                // logout below runs without waiting for the server.
                instance.post(new HashMap(), new YYUDACallback() {
                    @Override
                    public void onError(String error) {}
                    @Override
                    public void onResult(JSONObject json) {}
                });
                // Starts the login screen, clears the login and auto-login flags so the next
                // launch does not sign in again, then finishes the host activity.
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


    @Override
    public void onStart() {
        super.onStart();
        // Re-reading the user on every start picks up any user that loadServer stored in
        // BBApplication while the fragment was hidden.
        user = BBApplication.getInstance().getUser_2();
        setString2Text(username, user.getName());
        // Group accounts get the sub-group and member captions and icons and the act entry; every
        // other type loses the party entry and gets myAct instead.
        if(user.getType() == 1 ){
            tv_grcj.setText("下级团体");
            tv_djzs.setText("会员列表");
            tv_djzs.setVisibility(View.VISIBLE);
            dengjizhengshu_icon.setImageResource(R.drawable.huiyuanliebiao);
            gerenchengji_icon.setImageResource(R.drawable.xiajituanti);
            act.setVisibility(View.VISIBLE);
            act.setOnClickListener(this);

        }else {
            party.setVisibility(View.GONE);
            findViewById(R.id.myAct).setVisibility(View.VISIBLE);
            findViewById(R.id.myAct).setOnClickListener(this);
        }

    }

    public void onButtonPressed(Uri uri) {
        // Forwards to the host activity only while attached; after onDetach this does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity.
        mListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbpersonal;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the user's details are reloaded from the server
        // by pkid.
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
                // Only code "0" is used: the data object becomes the new user and is stored in
                // BBApplication. Code "1" and any other code leave the current user unchanged. The
                // views are not redrawn here; onStart shows the new values the next time it runs.
                if(!json.optString("code").equals("1")) {
                    if(json.optString("code").equals("0")){
                        String string = json.optJSONObject("data").toString();
                        user = new Gson().fromJson(string,CSUser.class);
                        BBApplication.getInstance().setUser(user);
                    }
                }
            }
            @Override
            public void onError(String error) {
            }
        });
    }
}
