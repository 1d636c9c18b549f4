/*
 * Loads one paper-certificate order by id, fills the order, applicant and address lines and the
 * two delivery fields from the reply, and lets the user post a delivery when the status allows it.
 * onCreate wires the views and requests the detail. deliver checks both fields, asks for
 * confirmation and posts them. Both requests go through loadServer, whose closePage flag chooses
 * between rendering the returned order and finishing the screen. The views and paperId are shared
 * by these steps.
 */
package com.yy.china.baseball.certificate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBAddress;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.certificate.bean.BBOrder;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 证书发货: the association ships the paper certificate of order "paperId": it sees the order,
 * its applicant and address, and enters the delivery company and tracking number. A paid order
 * (status 1) can be shipped; a shipped one (status 2) only shows its delivery.
 */
public class BBDeliveryPagerActivity extends BBActivity {
    /**
     * Order id from the intent, or -1 when the extra is missing; it is posted as-is in both
     * requests.
     */
    private int paperId;
    private TextView certificateView, orderView, userView, addressView, statusView;
    private EditText companyEdit, deliveryNoEdit;
    private View deliverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_delivery_pager);
        initActionBar("证书发货");
        paperId = getIntent().getIntExtra("paperId", -1);
        certificateView = findViewById(R.id.certificate);
        orderView = findViewById(R.id.order);
        userView = findViewById(R.id.user);
        addressView = findViewById(R.id.address);
        statusView = findViewById(R.id.status);
        companyEdit = findViewById(R.id.deliveryCompanyName);
        deliveryNoEdit = findViewById(R.id.deliveryNo);
        deliverButton = findViewById(R.id.deliver);
        // showData later sets this button's visibility from the order status.
        deliverButton.setOnClickListener(v -> deliver());
        HashMap<String, Object> params = new HashMap<>();
        params.put("paperId", paperId);
        // With closePage false, a successful reply is rendered by showData and the screen stays
        // open.
        loadServer(Configure.getPaperDetailtURL, params, false);
    }

    private void deliver() {
        // The texts are read before the dialog opens and the lambda captures them, so the values
        // posted are the ones checked here even if the fields change while the dialog is up.
        String company = companyEdit.getText().toString();
        String deliveryNo = deliveryNoEdit.getText().toString();
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(deliveryNo)) {
            RxToast.warning("请填写快递公司和快递单号");
            return;
        }
        // Only the OK listener posts; the cancel listener does nothing, so the typed values stay
        // in the fields.
        showDialogOkCancel("确认已发货？", (dialog, which) -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("paperId", paperId);
            params.put("deliveryCompanyName", company);
            params.put("deliveryNo", deliveryNo);
            loadServer(Configure.deliveryPagetURL, params, true);
        }, (dialog, which) -> {
        });
    }

    /**
     * With closePage a success closes the screen, otherwise the returned order is shown.
     */
    private void loadServer(String url, HashMap<String, Object> params, boolean closePage) {
        showProgressDialog("");
        HttpDataAccessor yyuda = HttpDataAccessor.getInstance();
        yyuda.setUrl(Configure.getIP() + url);
        yyuda.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" is success and "1" shows the server's message; any other code only
                // closes the progress dialog.
                if (response.optString("code").equals("0")) {
                    if (closePage) {
                        RxToast.info("已发货");
                        context.finish();
                    } else {
                        showData(response.optJSONObject("data"));
                    }
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        });
    }

    /**
     * The order detail carries the order itself with its "certificate", "user" and "address".
     */
    private void showData(JSONObject data) {
        // A reply without a data object leaves the views as they were laid out.
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        // Gson maps the top-level fields onto BBOrder. optString returns the nested certificate,
        // user and address objects as JSON text, and each is parsed on its own below.
        BBOrder order = gson.fromJson(data.toString(), BBOrder.class);
        setString2Text(orderView, "订单号：" + order.getOrder());
        // Example: status 2 shows as shipped and 1 as paid; any other value, including 0, shows as
        // unpaid.
        setString2Text(statusView, order.getStatus() == 2 ? "已发货" : order.getStatus() == 1 ? "已付款" : "未付款");
        String certificate = data.optString("certificate");
        // optString returns an empty string for an absent key, so that block is skipped and the
        // view keeps its layout text.
        if (!TextUtils.isEmpty(certificate)) {
            setString2Text(certificateView, gson.fromJson(certificate, BBCertifica.class).getName());
        }
        String user = data.optString("user");
        if (!TextUtils.isEmpty(user)) {
            CSUser csUser = gson.fromJson(user, CSUser.class);
            setString2Text(userView, csUser.getName() + "  " + csUser.getCell());
        }
        String address = data.optString("address");
        if (!TextUtils.isEmpty(address)) {
            BBAddress bbAddress = gson.fromJson(address, BBAddress.class);
            setString2Text(addressView, bbAddress.getName() + "  " + bbAddress.getPhone() + "\n"
                    + bbAddress.getProvince() + " " + bbAddress.getCity() + " " + bbAddress.getAddress());
        }
        // Both fields are filled from the order, so a shipped order shows the company and number
        // that were entered.
        setString2Text(companyEdit, order.getDeliveryCompanyName());
        setString2Text(deliveryNoEdit, order.getDeliveryNo());
        // Only a paid order that is not shipped yet can be shipped.
        boolean canDeliver = order.getStatus() == 1;
        companyEdit.setEnabled(canDeliver);
        deliveryNoEdit.setEnabled(canDeliver);
        deliverButton.setVisibility(canDeliver ? View.VISIBLE : View.GONE);
    }
}
