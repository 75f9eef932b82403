/*
 * Parses a province list from a bundled JSON asset with Gson, then shows a dialog with three
 * equal-width wheels. The wheels are chained: moving the province refills the cities at their
 * first entry, and each city fill refills the counties at their first entry, so each lower wheel
 * indexes the lists of the values above it. On confirm the wheel values are read back into the
 * parsed objects and passed to the callback; a read or parse failure calls onAddressInitFailed and
 * shows no dialog.
 */
package com.beldavex.majiabao.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

/**
 * Loads the area data shipped with the app (assets/city.json) and lets the user pick a province,
 * city and county, starting at the given province and city.
 */
public class AddressPickTask {

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    /**
     * When true the county wheel is hidden and the callback gets a null county.
     */
    private boolean hideCounty;
    /**
     * Must be set before execute: both the failure path and the confirm button call it without a
     * null check.
     */
    private Callback callback;
    private List<Province> provinces;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView countyView;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Opens the picker at the province and city named. */
    public void execute(String... selected) {
        // try-with-resources closes the asset reader even when parsing throws.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException | JsonParseException e) {
            callback.onAddressInitFailed();
            return;
        }
        LinearLayout wheels = new LinearLayout(activity);
        provinceView = addWheel(wheels);
        cityView = addWheel(wheels);
        countyView = addWheel(wheels);
        countyView.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
        // An unknown or missing name maps to index 0, so the picker opens on the first province;
        // selected must still hold at least two entries, or the array access throws.
        int province = indexOf(provinces, selected[0]);
        provinceView.setItems(names(provinces), province);
        // Runs after the province wheel is set, because fillCities reads the province back from
        // provinceView.getValue().
        fillCities(indexOf(provinces.get(province).getCities(), selected[1]));
        // Listeners are attached only after the initial fill, so setting the preset values cannot
        // reset the preset city to 0.
        provinceView.setOnValueChangedListener((picker, oldValue, newValue) -> fillCities(0));
        cityView.setOnValueChangedListener((picker, oldValue, newValue) -> fillCounties());
        new AlertDialog.Builder(activity).setView(wheels).setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    City city = currentCity();
                    // A hidden county wheel or an empty county list gives null instead of an index
                    // lookup.
                    County county = hideCounty || city.getCounties().isEmpty() ? null
                            : city.getCounties().get(countyView.getValue());
                    callback.onAddressPicked(provinces.get(provinceView.getValue()), city, county);
                }).show();
    }

    private WheelView addWheel(LinearLayout row) {
        WheelView wheel = new WheelView(activity);
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fillCities(int selected) {
        cityView.setItems(names(provinces.get(provinceView.getValue()).getCities()), selected);
        fillCounties();
    }

    private void fillCounties() {
        countyView.setItems(names(currentCity().getCounties()), 0);
    }

    private City currentCity() {
        return provinces.get(provinceView.getValue()).getCities().get(cityView.getValue());
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        // indexOf gives -1 for a missing name; max clamps it to 0, the first entry.
        return Math.max(0, names(areas).indexOf(name));
    }
}
