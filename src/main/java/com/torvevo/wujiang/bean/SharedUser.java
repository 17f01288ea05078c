/*
 * Saves the current user as one JSON string under the key "user" in the private "shared_user"
 * preferences file, and rebuilds a User from it. writeUserInfo serializes a User field by field,
 * writeUserJson stores a server JSON object unchanged, and readUserInfo parses either one back
 * using the same field names. Reads never throw: a missing or unparsable entry yields a fresh
 * User, whose userId of 0 means not logged in.
 */
package com.torvevo.wujiang.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把当前用户以 JSON 存在 SharedPreferences 里。
 */
public class SharedUser {

    private static final String PREFS = "shared_user";
    private static final String KEY = "user";

    private SharedPreferences prefs;

    public SharedUser(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存的用户（或数据损坏）时返回一个未登录的空用户。
     */
    public User readUserInfo() {
        User user = new User();
        // The null default lets a missing entry be told apart from stored text.
        String text = prefs.getString(KEY, null);
        if (text == null) {
            return user;
        }
        try {
            JSONObject json = new JSONObject(text);
            // optInt gives 0 when the key is absent, so a stored object without userId reads back
            // as not logged in.
            user.setUserId(json.optInt("userId"));
            // optString with no fallback gives an empty string for an absent key; the fields below
            // that pass an explicit null fallback stay null instead.
            user.setUsername(json.optString("username"));
            user.setEmail(json.optString("email"));
            user.setPhotoUrl(json.optString("photoUrl", null));
            user.setProvince(json.optString("province"));
            user.setCity(json.optString("city"));
            user.setCounty(json.optString("county"));
            user.setPhone(json.optString("phone", null));
            user.setPassword(json.optString("password", null));
            user.setPictureId(json.optString("pictureId", null));
            user.setInvitationCode(json.optString("invitationCode", null));
            // A missing gender becomes "0", the Unknow value.
            user.setGender(json.optString("gender", User.Sex.Unknow.valueStr()));
            user.setBindPhone(json.optBoolean("bindPhone"));
            JSONArray array = json.optJSONArray("thirdPlatforms");
            if (array != null) {
                List<ThirdPlatform> platforms = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // sends control to the catch block.
                    JSONObject item = array.getJSONObject(i);
                    // A missing or unrecognized platform code, such as 0, gives a null type here
                    // instead of an error; getFirstValidThirdPlatform later skips such entries.
                    platforms.add(new ThirdPlatform(ThirdPlatform.PlatformType.valueOf(item.optInt("platform")),
                            item.optString("openid")));
                }
                user.setBindThirdPlatforms(platforms);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns a brand new User, which discards any fields already copied from the partly
            // parsed JSON.
            return new User();
        }
        return user;
    }

    // memberLogin 的 data.content，字段与这里保存的一致
    public void writeUserJson(JSONObject json) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // readUserInfo already sees this value.
        prefs.edit().putString(KEY, json.toString()).apply();
    }

    public void writeUserInfo(User user) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", user.getUserId());
            json.put("username", user.getUsername());
            json.put("email", user.getEmail());
            // org.json's put with a null value removes the key, so null fields are simply absent
            // and take their read fallbacks.
            json.put("photoUrl", user.getPhotoUrl());
            json.put("province", user.getProvince());
            json.put("city", user.getCity());
            json.put("county", user.getCounty());
            json.put("phone", user.getPhone());
            json.put("password", user.getPassword());
            json.put("pictureId", user.getPictureId());
            json.put("invitationCode", user.getInvitationCode());
            json.put("gender", user.getGender());
            json.put("bindPhone", user.isBindPhone());
            // With no list, no thirdPlatforms key is written, so readUserInfo leaves the list
            // null.
            if (user.getBindThirdPlatforms() != null) {
                JSONArray array = new JSONArray();
                for (ThirdPlatform platform : user.getBindThirdPlatforms()) {
                    JSONObject item = new JSONObject();
                    // A null type is stored as 0, which PlatformType.valueOf(int) maps back to
                    // null on read.
                    item.put("platform", platform.getPlatformType() == null ? 0 : platform.getPlatformType().value());
                    item.put("openid", platform.getOpenid());
                    array.put(item);
                }
                json.put("thirdPlatforms", array);
            }
            prefs.edit().putString(KEY, json.toString()).apply();
        } catch (JSONException e) {
            // On failure nothing is written and the previous entry stays in place.
            e.printStackTrace();
        }
    }
}
