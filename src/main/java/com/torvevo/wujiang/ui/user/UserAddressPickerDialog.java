/*
 * Shows three linked Spinners for province, city and county, filled from the asset area.json
 * parsed into one JSONObject in onCreate. Picking a province refills the cities and, through
 * fillCities, the counties. Picking a city refills only the counties. OK passes the three selected
 * strings to the listener and dismisses, while cancel only dismisses.
 */
package com.torvevo.wujiang.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.user.listeners.OnAreaPickedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 省、市、县（区）三级地区选择，数据来自 assets/area.json：{"省":{"市":["县", ...]}}。
 * 确定时把选中的三项交给 OnAreaPickedListener 并关闭。
 */
public class UserAddressPickerDialog extends Dialog {

    @ViewInject(R.id.address_picker_province)
    private Spinner provinceSpinner;
    @ViewInject(R.id.address_picker_city)
    private Spinner citySpinner;
    @ViewInject(R.id.address_picker_county)
    private Spinner countySpinner;

    private OnAreaPickedListener listener;
    /**
     * The parsed tree: province names map to objects, whose city names map to arrays of county
     * names. Every fill method reads from it.
     */
    private JSONObject areas;

    public UserAddressPickerDialog(Context context, OnAreaPickedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_picker);
        // Binds the @ViewInject fields and @Event handlers to the views from setContentView, so it
        // has to run after that call.
        x.view().inject(this, getWindow().getDecorView());
        try {
            Scanner scanner = new Scanner(getContext().getAssets().open("area.json"), "UTF-8");
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            areas = new JSONObject(scanner.useDelimiter("\\A").next());
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> provinces = new ArrayList<String>();
        // Province names are the keys of the top-level object.
        Iterator<String> keys = areas.keys();
        while (keys.hasNext()) {
            provinces.add(keys.next());
        }
        provinceSpinner.setAdapter(newAdapter(provinces));
        // The cities and counties are filled once directly, for the first province the new adapter
        // selects, before the listeners are attached below.
        fillCities();
        provinceSpinner.setOnItemSelectedListener(onItemSelectedListener);
        citySpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == provinceSpinner) {
                fillCities();
            } else {
                fillCounties();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private ArrayAdapter<String> newAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private JSONObject selectedProvince() {
        // Returns the object under the selected province name. optJSONObject returns null when
        // that key holds no object.
        return areas.optJSONObject((String) provinceSpinner.getSelectedItem());
    }

    /**
     * Replacing the city adapter resets the city selection, so the counties are rebuilt for the
     * new city straight away.
     */
    private void fillCities() {
        List<String> cities = new ArrayList<String>();
        Iterator<String> keys = selectedProvince().keys();
        while (keys.hasNext()) {
            cities.add(keys.next());
        }
        citySpinner.setAdapter(newAdapter(cities));
        fillCounties();
    }

    private void fillCounties() {
        // The city is looked up inside the currently selected province, so the county list always
        // follows the province and city spinners together.
        JSONArray array = selectedProvince().optJSONArray((String) citySpinner.getSelectedItem());
        List<String> counties = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            counties.add(array.optString(i));
        }
        countySpinner.setAdapter(newAdapter(counties));
    }

    @Event(R.id.address_picker_ok)
    private void onClickOk(View view) {
        // Passes the displayed names unchanged. getSelectedItem gives null for a spinner with no
        // items.
        listener.getPickedArea((String) provinceSpinner.getSelectedItem(),
                (String) citySpinner.getSelectedItem(), (String) countySpinner.getSelectedItem());
        dismiss();
    }

    @Event(R.id.address_picker_cancel)
    private void onClickCancel(View view) {
        dismiss();
    }
}
