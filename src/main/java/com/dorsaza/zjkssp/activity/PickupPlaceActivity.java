/*
 * Lets the user pick a place name, either by choosing a live POI suggestion or by confirming the
 * typed text, and returns it to the caller. On start it reverse-geocodes the device's current
 * point and fills the field with the city name, which in turn starts the first search. Each
 * non-empty edit cancels the running search and starts a new one around that same point, and the
 * results refill the list that the adapter shares. Choosing a suggestion or pressing OK ends the
 * activity with result code 11 and the extras "weizhi" and "jsCallBack", the latter copied
 * unchanged from the launching intent.
 */
package com.dorsaza.zjkssp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.zhangjiakoussp.adapter.PoiInfoAdapter;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.dorsaza.zjksspk.R;
import com.tencent.map.geolocation.TencentLocationManager;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.OnGetPoiResultListener;
import com.fenvalio.android.maps.PoiInfo;
import com.fenvalio.android.maps.PoiSearch;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;

import java.util.ArrayList;

public class PickupPlaceActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener {

    private MapView mapView;// 天地图
    private EditText address;
    private TextView head;
    private Button ib_ok;
    /**
     * Only setStart changes this flag; it chooses the title, hint and icon.
     */
    private boolean isStart;// 是否修改起点，默认修改终点

    private PoiSearch poi;
    /**
     * The adapter holds this same list, so the click position indexes it directly and it must be
     * refilled in place, not replaced.
     */
    private ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
    private PoiInfoAdapter poiInfoAdapter;
    private PoiInfo startGeoPoint;
    private PoiInfo endGeoPoint;
    private ListView cityList;
    private ListView addressList;
    private TencentLocationManager locationManager;
    private View inflate;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_view_input_address);

        doThings();
    }

    private void doThings() {
        initView();
        geo();
    }

    private void initView() {
        mapView = findViewById(R.id.map);
        findViewById(R.id.ib_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        head = findViewById(R.id.et_head);
        findViewById(R.id.img_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                address.setText(null);
            }
        });
        ib_ok = findViewById(R.id.ib_ok);
        address = findViewById(R.id.setaddress_editText);
        cityList = findViewById(R.id.setCity_list);
        addressList = findViewById(R.id.setAddress_list);
        poiInfoAdapter = new PoiInfoAdapter(this, list);
        poi = new PoiSearch(this, new OnGetPoiResultListener() {
            @Override
            public void OnGetPoiResult(ArrayList<PoiInfo> poiList, ArrayList<PoiSearch.ProvinceInfo> data, String keyword, int error) {
                // A null result is ignored, so the previous suggestions stay on screen.
                if (poiList == null) {
                    return;
                }
                list.clear();
                list.addAll(poiList);
                addressList.setAdapter(poiInfoAdapter);
                poiInfoAdapter.notifyDataSetChanged();
            }
        }, mapView);
        poi.setCount(10);
        address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field starts no search and leaves the old suggestions in place.
                if (!TextUtils.isEmpty(address.getText())) {
                    poi.cancelSearch();
                    // Any running search is cancelled before the new one starts, and every search
                    // is centred on the point held by LocalService.
                    poi.search(address.getText().toString(), LocalService.getMyGeoPoint(), 20000);

                }
            }
        });
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the suggestion's name is returned, not its coordinates.
                intent.putExtra("weizhi", list.get(position).mStrName);
                intent.putExtra("jsCallBack", getIntent().getStringExtra("jsCallBack"));
                setResult(11, intent);
                PickupPlaceActivity.this.finish();
            }
        });
        ib_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the typed text exactly as it is, and it may be empty.
                intent.putExtra("weizhi", address.getText().toString());
                intent.putExtra("jsCallBack", getIntent().getStringExtra("jsCallBack"));
                setResult(11, intent);
                PickupPlaceActivity.this.finish();
            }
        });
    }

    public void setHead(String head) {
        this.head.setText(head);
    }

    /**
     * @param isStart 是否修改起点
     */
    public void setStart(boolean isStart) {
        this.isStart = isStart;
        if (this.isStart) {
            head.setText("请输入出发地");
            address.setHint("请输入出发地");
            setDrawLeft(address, R.drawable.schedule_star_icon);
        } else {
            head.setText("请输入目的地");
            address.setHint("请输入目的地");
            setDrawLeft(address, R.drawable.schedule_end_icon);
        }
        address.setText(null);
    }

    /**
     * The activity is passed to TGeoDecode and implements its result listener, so the answer
     * arrives in onGeoDecodeResult.
     */
    private void geo() {
        TGeoDecode mGeoDecode = new TGeoDecode(this);
        mGeoDecode.search(LocalService.getMyGeoPoint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending search while the screen is not in the foreground.
        if (poi != null) {
            poi.cancelSearch();
        }
    }

    private void setDrawLeft(EditText et, int img) {
        Drawable drawable = getResources().getDrawable(img);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        et.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onGeoDecodeResult(TGeoAddress address, int error) {
        String str = "";
        // Any nonzero error is logged and the field is left unchanged.
        if (error != 0) {
            Log.e("", "获取地址失败！");
            return;
        }
        str += "最近的poi名称:" + address.getPoiName() + "\n";
        str += "最近poi的方位:" + address.getPoiDirection() + "\n";
        str += "最近poi的距离:" + address.getPoiDistance() + "\n";
        str += "城市名称:" + address.getCity() + "\n";
        str += "全称:" + address.getFullName() + "\n";
        str += "最近的地址:" + address.getAddress() + "\n";
        str += "最近地址的方位:" + address.getAddrDirection() + "\n";
        str += "最近地址的距离:" + address.getAddrDistance() + "\n";
        str += "最近的道路名称:" + address.getRoadName() + "\n";
        str += "最近道路的距离:" + address.getRoadDistance();
        System.out.println(str);
        // Only the city name reaches the field; the detailed text above is just printed. Setting
        // the text fires afterTextChanged, which starts a POI search for that city name.
        this.address.setText(address.getCity());
    }

}
