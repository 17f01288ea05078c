/*
 * Models a member and gives static access to the current one, which getInstance re-reads from
 * SharedUser on each call rather than caching it. A userId above 0 counts as logged in, and logout
 * overwrites the stored entry with a blank User whose id is 0. Sex maps genders to the strings
 * "1", "2" and "0" kept in gender. username and email never hold null, because their setters
 * replace null with an empty string.
 */
package com.torvevo.wujiang.bean;

import android.content.Context;

import com.torvevo.wujiang.base.App;

import java.util.List;

/**
 * 会员。当前用户保存在 SharedUser 中，userId 大于 0 表示已登录。
 */
public class User {

    public enum Sex {
        Male("1"), Female("2"), Unknow("0");

        private final String value;

        Sex(String value) {
            this.value = value;
        }

        public String valueStr() {
            return value;
        }

        public static Sex parse(String value) {
            for (Sex sex : values()) {
                // equals on the constant's own value accepts a null argument, which falls through
                // to Unknow.
                if (sex.value.equals(value)) {
                    return sex;
                }
            }
            return Unknow;
        }
    }

    private int userId;
    /**
     * Starts as "", matching what setUsername stores for null.
     */
    private String username = "";
    private String email = "";
    private String photoUrl;
    private String province;
    private String city;
    private String county;
    private String phone;
    private String password;
    private String pictureId;
    private String invitationCode;
    private String gender = Sex.Unknow.valueStr();
    private boolean bindPhone;
    private List<ThirdPlatform> bindThirdPlatforms;

    /**
     * 当前用户，未登录时为一个空用户，不会为 null。
     */
    public static User getInstance() {
        // Each call builds a new SharedUser on the application context and parses the stored JSON,
        // so changes to the returned object are not kept until it is passed to writeUserInfo.
        return new SharedUser(App.getInstance()).readUserInfo();
    }

    public static boolean isAlreadyLogined() {
        return getInstance().isLogined();
    }

    public static void logout(Context context) {
        // The blank User is saved with userId 0, empty username and email, gender "0" and
        // bindPhone false; its null fields are left out of the JSON, so the next read returns a
        // logged-out user.
        new SharedUser(context).writeUserInfo(new User());
    }

    public boolean isLogined() {
        return userId > 0;
    }

    /**
     * Returns the first bound platform whose code was recognized; entries with a null type are
     * skipped, and null is returned when the list is null or has no valid entry.
     */
    public ThirdPlatform getFirstValidThirdPlatform() {
        if (bindThirdPlatforms != null) {
            for (ThirdPlatform platform : bindThirdPlatforms) {
                if (platform.getPlatformType() != null) {
                    return platform;
                }
            }
        }
        return null;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        // Unlike setUsername, null is kept as is; Sex.parse turns null into Unknow.
        this.gender = gender;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public List<ThirdPlatform> getBindThirdPlatforms() {
        return bindThirdPlatforms;
    }

    public void setBindThirdPlatforms(List<ThirdPlatform> bindThirdPlatforms) {
        this.bindThirdPlatforms = bindThirdPlatforms;
    }
}
