/*
 * Lists one category's devices in a grid and opens the matching screen when one is tapped. setData
 * turns a JSON array of device objects into maps, and onCreate then builds the adapter over that
 * list, binding showName to the label and the resolved image id to the picture. The adapter keeps
 * the list it was given in onCreate, so setData has to be called before the fragment is created; a
 * later call replaces the field with a new list the adapter does not hold. The click handler reads
 * the same field and picks an activity from typeid and categoryid.
 */
package com.solvidex.yconion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvidex.base.MyApplication;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.TriangleActivity;
import com.solvidex.yconion.activity.StartSearchActivity;
import com.solvidex.yconion.activity.focus.FocusMainActivity;
import com.solvidex.yconion.activity.lasagna.LasagnaMainActivity;
import com.solvidex.yconion.activity.toastlight.WifiSearchActivity;
import com.solvidex.yconion.adapter.CategoryItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCommentFragment extends Fragment {

    private GridView mGridView;
    private CategoryItemAdapter mAdapter;
    private ArrayList<HashMap<String, Object>> deviceDatas;
    private OnDataLoadedListener onDataLoadListener;

    /**
     * Maps the icon key from the JSON to a drawable id; a key not in this table puts null under
     * img.
     */
    private static final HashMap<String, Object> CATEGORY_IMAGES = new HashMap<String, Object>() {
        {
            put("img1", R.mipmap.img_category1);
            put("img2", R.mipmap.img_category2);
            put("img3", R.mipmap.img_category3);
            put("img4", R.mipmap.img_category4);
            put("img5", R.mipmap.img_category5);
            put("img6", R.mipmap.img_category6);
            put("img7", R.mipmap.img_category7);
            put("img8", R.mipmap.img_category8);
            put("img9", R.mipmap.img_category9);
            put("img10", R.mipmap.img_category10);
            put("img11", R.mipmap.img_category11);
            put("img12", R.mipmap.img_category12);
            put("img13", R.mipmap.img_category13);
            put("img14", R.mipmap.img_category14);
            put("img15", R.mipmap.img_category15);
            put("img16", R.mipmap.img_category16);
            put("img17", R.mipmap.img_category17);
            put("img18", R.mipmap.img_category18);
            put("img19", R.mipmap.img_category19);
            put("img20", R.mipmap.img_category20);
            put("img21", R.mipmap.img_category21);
            put("img22", R.mipmap.img_category22);
            put("img23", R.mipmap.img_category23);
            put("img24", R.mipmap.img_category24);
            put("img25", R.mipmap.img_category25);
            put("img26", R.mipmap.img_category26);
            put("img27", R.mipmap.img_category27);
            put("img28", R.mipmap.img_category28);
            put("img29", R.mipmap.img_category29);
            put("img30", R.mipmap.img_category30);
            put("img31", R.mipmap.img_category31);
            put("img32", R.mipmap.img_category32);
            put("img33", R.mipmap.img_category33);
            put("img34", R.mipmap.img_category34);
            put("img35", R.mipmap.img_category35);
            put("img36", R.mipmap.img_category36);
            put("img37", R.mipmap.img_category37);
            put("img38", R.mipmap.img_category38);
            put("img39", R.mipmap.img_category39);
            put("img40", R.mipmap.img_category40);
            put("img41", R.mipmap.img_category41);
            put("img42", R.mipmap.img_category42);
            put("img43", R.mipmap.img_category43);
            put("img50", R.mipmap.img_category_50);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置页卡的布局
        View view = inflater.inflate(R.layout.fragment_category_comment, null);

        mGridView = view.findViewById(R.id.gridview);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener((adapterView, view1, i, l) -> {
            HashMap<String, Object> data = deviceDatas.get(i);
            // The two ids are read separately; if either value is missing or not an Integer, the
            // cast fails and that id stays 0.
            int type = 0;
            int subType = 0;
            try {
                type = (int)data.get("typeid");
            } catch (Exception e) {
            }

            try {
                subType = (int)data.get("categoryid");
            } catch (Exception e) {
            }
            // The order of tests matters: typeid 7, 6 and 5 open their own screens, but typeid 3
            // does so only with categoryid 3. For example, typeid 3 with categoryid 2 falls
            // through to the search screen.
            if (type == 7) { //三角板
                Intent intent = new Intent(getContext(), TriangleActivity.class);
                intent.putExtra("showName", (String) data.get("showName"));
                startActivity(intent);

            } else if (type == 6) {
                Intent intent = new Intent(getContext(), LasagnaMainActivity.class);
                intent.putExtra("showName", (String) data.get("showName"));
                startActivity(intent);
            } else if (type == 3 && subType == 3) {
                Intent intent = new Intent(getContext(), WifiSearchActivity.class);
                intent.putExtra("showName", (String) data.get("showName"));
                startActivity(intent);
            } else if (type == 5) {
                Intent intent = new Intent(getContext(), FocusMainActivity.class);
                intent.putExtra("showName", (String) data.get("showName"));
                startActivity(intent);
            } else { //其它设备进入搜索界面
                // The search screen gets every field of the entry, including the image id and both
                // numeric ids, since it has no other source for them.
                Intent intent = new Intent(getContext(), StartSearchActivity.class);
                intent.putExtra("name", (String) data.get("name"));
                intent.putExtra("bleName", (String) data.get("ble"));
                intent.putExtra("image", (int) data.get("img"));
                intent.putExtra("icon", (String) data.get("icon"));
                intent.putExtra("type", type);
                intent.putExtra("subType",subType);
                intent.putExtra("showName", (String) data.get("showName"));
                startActivity(intent);
            }


        });

        return view;
    }

    public void setData(JSONArray devices) {

        // Builds a new list on every call rather than clearing the old one.
        deviceDatas = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            HashMap<String, Object> deviceData = new HashMap<>();
            // All fields are read inside one try and the map is added last. An object missing any
            // key, or with a non-integer id, is logged and left out rather than added half-filled.
            try {
                JSONObject jobj = devices.getJSONObject(i);
                deviceData.put("name", jobj.getString("name"));
                deviceData.put("ble", jobj.getString("ble"));
                // The image id is resolved here from the icon key, while the raw key is kept too
                // for the search screen.
                deviceData.put("img", CATEGORY_IMAGES.get(jobj.getString("icon")));
                deviceData.put("icon", jobj.getString("icon"));
                deviceData.put("categoryid", jobj.getInt("categoryid"));
                deviceData.put("typeid", jobj.getInt("typeid"));
                deviceData.put("showName", jobj.getString("showName"));
                deviceDatas.add(deviceData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /*
    数据加载方法
     */
    private void initData() {

        // The adapter gets deviceDatas as it stands now, with the application context and the
        // showName and img keys bound to the two item views in that order.
        mAdapter = new CategoryItemAdapter(
                MyApplication.getContext(),
                deviceDatas,
                R.layout.item_category,
                new String[]{"showName", "img"},
                new int[]{R.id.category_name, R.id.category_img}
        );
    }

    /**
     * Stores the callback; CategoryFragment registers one for each page it instantiates.
     */
    public void setOnDataLoadListener(OnDataLoadedListener listener) {
        this.onDataLoadListener = listener;
    }

    interface OnDataLoadedListener {
        void onDataLoaded();
    }
}
