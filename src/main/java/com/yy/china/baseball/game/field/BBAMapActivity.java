/*
 * Offers two routes to one answer: a name search whose results fill a list, and a form of name
 * plus coordinates. search starts an asynchronous POI search with this activity as listener,
 * onPoiSearched fills the adapter, and a tap on a row hands that PoiItem to answer. useTypedPlace
 * checks the form and builds a PoiItem itself. answer is the one place that sets a result, and it
 * then closes the screen.
 */
package com.yy.china.baseball.game.field;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.RxToast;

import java.util.List;

/**
 * 选择场地位置: picks the place of a field and answers 1222 with it as the Parcelable "poiItem".
 * There is no map view: the place is searched by name (AMap POI search, optionally within a
 * city) and picked from the results, or typed in by name and coordinates.
 */
public class BBAMapActivity extends BBActivity implements PoiSearch.OnPoiSearchListener {
    public static final int RESULT_POI = 1222;

    private EditText keywordEdit, cityEdit, nameEdit, latitudeEdit, longitudeEdit;
    private PoiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_amap_select);
        initActionBar("选择位置");
        keywordEdit = findViewById(R.id.keyword);
        cityEdit = findViewById(R.id.city);
        nameEdit = findViewById(R.id.name);
        latitudeEdit = findViewById(R.id.latitude);
        longitudeEdit = findViewById(R.id.longitude);
        findViewById(R.id.search).setOnClickListener(v -> search());
        findViewById(R.id.use_place).setOnClickListener(v -> useTypedPlace());

        RecyclerView recList = initLinearRec_list(R.id.rec_list);
        adapter = new PoiAdapter(null);
        recList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds the PoiItems of the last search, so the cast holds.
                answer((PoiItem) adapter.getItem(position));
            }
        });
    }

    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            RxToast.warning("请输入场地名称");
            return;
        }
        // The progress dialog shown here is removed in onPoiSearched on every outcome.
        closeKeyBoard(context, keywordEdit);
        showProgressDialog("");
        // The text of the city box becomes the search city; each search builds a new PoiSearch.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", cityEdit.getText().toString().trim()));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        removeProgressDialog();
        // A failing code or a null result keeps the old list and puts the code in the toast.
        if (code != AMapException.CODE_AMAP_SUCCESS || result == null) {
            RxToast.error("搜索失败（" + code + "）");
            return;
        }
        List<PoiItem> pois = result.getPois();
        if (pois == null || pois.isEmpty()) {
            RxToast.info("没有找到相关地点");
        }
        // Reached also when nothing was found, so the list is replaced and earlier results don't
        // linger.
        adapter.setNewData(pois);
    }

    /**
     * Only keyword searches are made here, so single-item lookups have nothing to handle.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    /**
     * A place typed in by hand: its name, and latitude and longitude in degrees.
     */
    private void useTypedPlace() {
        String name = nameEdit.getText().toString().trim();
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(latitudeEdit.getText().toString());
            longitude = Double.parseDouble(longitudeEdit.getText().toString());
        } catch (NumberFormatException e) {
            // NaN marks unparsable input; the range checks below reject it.
            latitude = longitude = Double.NaN;
        }
        // Written as !(abs <= limit) rather than abs > limit because every comparison with NaN is
        // false; e.g. latitude 95 fails the range, and non-numeric text fails as NaN.
        if (TextUtils.isEmpty(name) || !(Math.abs(latitude) <= 90) || !(Math.abs(longitude) <= 180)) {
            RxToast.warning("请输入地点名称和正确的经纬度");
            return;
        }
        PoiItem poiItem = new PoiItem("", new LatLonPoint(latitude, longitude), name, "");
        poiItem.setProvinceName("");
        // The typed city is kept as the place's city name, as search results carry theirs.
        poiItem.setCityName(cityEdit.getText().toString().trim());
        answer(poiItem);
    }

    private void answer(PoiItem poiItem) {
        Intent data = new Intent();
        data.putExtra("poiItem", poiItem);
        // RESULT_POI is the result code itself, not RESULT_OK, so the caller has to compare
        // against 1222.
        setResult(RESULT_POI, data);
        context.finish();
    }

    private static class PoiAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        PoiAdapter(List<PoiItem> data) {
            super(R.layout.bb_amap_poi_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PoiItem item) {
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.snippet, item.getProvinceName() + " " + item.getCityName() + " " + item.getSnippet());
        }
    }
}
