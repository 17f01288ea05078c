/*
 * Static accessors over the private "config" preferences file, which is fetched again through the
 * application context on each call. The selected node is stored as two strings, code and name, and
 * each falls back to its 吴江区 default on its own, so a stored code without a stored name still
 * reads back with the name 吴江区. The getters for first open, home city, city id, text zoom and
 * theme take the caller's default for the case where nothing is stored. Writes use apply, which
 * updates memory at once and writes to disk later.
 */
package com.torvevo.wujiang.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvevo.wujiang.base.App;
import com.torvevo.wujiang.bean.Node;

/**
 * The app's stored settings. The node defaults to the app's own node, 吴江区.
 */
public class ConfigKeep {

    private static final String NAME = "config";

    private static final String KEY_NODE_CODE = "nodeCode";
    private static final String KEY_NODE_NAME = "nodeName";
    private static final String KEY_FIRST_OPEN = "firstOpen";
    private static final String KEY_HOME_CITY = "homeCity";
    private static final String KEY_HOME_CITY_ID = "homeCityId";
    private static final String KEY_TEXT_ZOOM = "textZoom";
    private static final String KEY_THEME_STYLE = "themeStyle";

    public static final String DEFAULT_NODE_CODE = "e35363ed-59d8-4ac0-acb5-72e189880ccb";
    public static final String DEFAULT_NODE_NAME = "吴江区";

    /**
     * No instance is cached here; Android returns the same SharedPreferences object for a given
     * name within a process, so repeated calls stay cheap.
     */
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Node getNode() {
        Node node = new Node();
        node.setNodeCode(getNodeCode());
        node.setName(sp().getString(KEY_NODE_NAME, DEFAULT_NODE_NAME));
        return node;
    }

    public static void setNode(Node node) {
        // Both keys go through one editor, so code and name are applied together.
        sp().edit().putString(KEY_NODE_CODE, node.getNodeCode())
                .putString(KEY_NODE_NAME, node.getName()).apply();
    }

    public static String getNodeCode() {
        return sp().getString(KEY_NODE_CODE, DEFAULT_NODE_CODE);
    }

    /**
     * true once the change-city prompt has been dealt with in this launch.
     */
    public static void setFirstOpen(boolean firstOpen) {
        sp().edit().putBoolean(KEY_FIRST_OPEN, firstOpen).apply();
    }

    public static boolean isFirstOpen(boolean def) {
        return sp().getBoolean(KEY_FIRST_OPEN, def);
    }

    public static String getHomeCity(String def) {
        return sp().getString(KEY_HOME_CITY, def);
    }

    public static void setHomeCity(String homeCity) {
        sp().edit().putString(KEY_HOME_CITY, homeCity).apply();
    }

    public static int getHomeCityId(int def) {
        return sp().getInt(KEY_HOME_CITY_ID, def);
    }

    public static void setHomeCityId(int homeCityId) {
        sp().edit().putInt(KEY_HOME_CITY_ID, homeCityId).apply();
    }

    /** WebView text zoom in percent */
    public static int getTextZoom(int def) {
        return sp().getInt(KEY_TEXT_ZOOM, def);
    }

    public static void setTextZoom(int textZoom) {
        sp().edit().putInt(KEY_TEXT_ZOOM, textZoom).apply();
    }

    /** R.style.AppTheme, AppTheme_blue or AppTheme_yellow */
    public static int getThemeStyle(int def) {
        return sp().getInt(KEY_THEME_STYLE, def);
    }
}
