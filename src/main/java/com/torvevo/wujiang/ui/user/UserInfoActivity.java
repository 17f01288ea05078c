/*
 * Shows the signed-in user's profile and lets them edit nickname, email, gender, area and avatar,
 * and bind or change a phone number. onCreate and onResume load a User from SharedUser and
 * initUserInfo copies it into the views and into the string fields. The click handlers change
 * those fields, and onHeaderCompleteClick validates them and sends them to the server; on success
 * the User is written back to SharedUser and the screen closes. The avatar goes through a chooser
 * dialog, the camera or gallery, a crop step, a local JPEG file and an upload. Phone binding is a
 * chain of nested dialogs that ends in boundMobilephone or updateMobilephone, which log the user
 * out on success.
 */
package com.torvevo.wujiang.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.base.App;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.bean.SharedUser;
import com.torvevo.wujiang.bean.ThirdPlatform;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.bean.User.Sex;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.user.listeners.OnAreaPickedListener;
import com.torvevo.wujiang.utils.ImageLoaderInterface;
import com.torvevo.wujiang.utils.ToastUtils;
import com.torvevo.wujiang.utils.Utils;
import com.torvevo.wujiang.utils.ViewUtils;
import com.torvevo.wujiang.view.MyChangeAvatarDialog;
import com.torvevo.wujiang.view.MyChangeAvatarDialog.MyDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity {

    /**
     * Header confirm button; its click goes to onHeaderCompleteClick, which is registered on the
     * same id. onCreate makes it visible.
     */
    @ViewInject(R.id.huodong_uploadwork_ok)
    private ImageView submitUserInfo;

    // 头像
    @ViewInject(R.id.user_info_userAvatar)
    private ImageView user_info_userAvatar;
    // 昵称
    @ViewInject(R.id.changeUserNick_Edit)
    private EditText changeUserNick_Edit;
    // bind phone
    @ViewInject(R.id.bindPhone_text)
    private TextView bindPhone_text;
    // email
    @ViewInject(R.id.changeUserEmail_Edit)
    private EditText changeUserEmail_Edit;
    // 绑定第三方平台图标
    @ViewInject(R.id.user_icon_weixin)
    private ImageView iconWeixin;
    /**
     * Each platform icon starts hidden in initUserInfo and is shown only when a matching entry is
     * found in the user's bound platforms.
     */
    @ViewInject(R.id.user_icon_qq)
    private ImageView iconQQ;
    @ViewInject(R.id.user_icon_weibo)
    private ImageView iconWeibo;
    /**
     * Container for the platform icons; initUserInfo shows it only when the user has a bound
     * phone.
     */
    @ViewInject(R.id.bind_third_platform_layout)
    private ViewGroup bindThirdPlatformLayout;

    /**
     * Local copy of the profile. It is reread from SharedUser on every onResume, and both the save
     * and the avatar upload change it and write it back.
     */
    private User user;
    private SharedUser sharedUser;
    /**
     * Hidden in onCreate so that it never shows on this screen.
     */
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;
    @ViewInject(R.id.user_info_userArea)
    private TextView userInfoUserArea;
    /**
     * Filled only when the stored invitation code is non-empty; otherwise it keeps whatever the
     * layout gives it.
     */
    @ViewInject(R.id.tv_invitationCode)
    private TextView invitationCode_text;

    /**
     * Opens the binding screen. When the user comes back, onResume reloads the User, so any new
     * bindings show up in the icons.
     */
    @Event(R.id.user_layout_icon_weixin)
    private void onClickBindThirdPlatform(View view) {
        Intent intent = new Intent(this, ThirdPlatformBindActivity.class);
        startActivity(intent);
    }

    /**
     * The picked area is kept only in the belong fields and the label. Nothing is stored until
     * completeUserInfo sends it, and a later onResume reloads the saved area over it.
     */
    @Event(R.id.user_info_userArea)
    private void setUserArea(View v) {
        UserAddressPickerDialog addressPickerDialog = new UserAddressPickerDialog(this, new OnAreaPickedListener() {
            @Override
            public void getPickedArea(String province, String city, String county) {
                belongProvince = province;
                belongCity = city;
                belongCounty = county;
                // The parts are joined with no separator; for example, province "A", city "B" and
                // county "C" give the label "ABC".
                belongArea = belongProvince + belongCity + belongCounty;
                userInfoUserArea.setText(belongArea);
            }
        });

        // Anchors the picker to the bottom of the screen. After show(), the decor padding is
        // cleared and the width set to MATCH_PARENT so the sheet spans the full screen width;
        // onCreateDialog uses the same sequence.
        Window window = addressPickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        addressPickerDialog.show();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    // gender
    @ViewInject(R.id.male_Text)
    private TextView male_Text;
    @ViewInject(R.id.female_Text)
    private TextView female_Text;
    @ViewInject(R.id.unknowGender_Text)
    private TextView unknowGender_Text;
    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.usergenderselect)
    private LinearLayout usergenderselect;

    /**
     * Holds a theme style id at first, and then a colour resource id for the three known themes.
     * setUserGenderUi passes it to getColor.
     */
    private int currThemeColor;

    /**
     * False means the optional rows for email, area and address are collapsed; onClick flips it
     * after each toggle.
     */
    private boolean isCompleteDataOpen = false;
    @ViewInject(R.id.changeUserEmail)
    private RelativeLayout changeUserEmail;
    @ViewInject(R.id.changeUserArea)
    private RelativeLayout changeUserArea;
    @ViewInject(R.id.changeUserAddress)
    private RelativeLayout changeUserAddress;
    @ViewInject(R.id.completeData_Text)
    private TextView completeData_Text;
    @ViewInject(R.id.changeUserEmail_divideline)
    private View changeUserEmail_divideline;
    @ViewInject(R.id.user_info_userArea_divideline)
    private View changeUserArea_divideline;
    @ViewInject(R.id.changeUserAddress_divideline)
    private View changeUserAddress_divideline;

    /**
     * Working copies of the profile values. initUserInfo fills them, the pickers and handlers
     * change them, and completeUserInfo sends them.
     */
    private String userNick, belongProvince, belongCity, belongCounty, belongArea, userEmail, userGender, userphone,
            invitationCode;
    /**
     * Path that the camera app is asked to write its photo to; onActivityResult passes it to the
     * crop step.
     */
    private File userAvatarFile;
    /**
     * Passed to MyChangeAvatarDialog when it is built. onChangeUserAvatarClick sets it just before
     * showDialog.
     */
    private int type;
    /**
     * Used both as the managed-dialog id for showDialog and as the value stored in type.
     */
    private static final int CHOOSE_USERAVATAR_DIALOG = 1;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int AVATAR_FROM_TAKEPIC = 2;
    private static final int AVATAR_FROM_CHOOSEPIC = 3;
    private static final int CUT_PHOTO = 4;
    private MyChangeAvatarDialog myChangeAvatarDialog;
    /**
     * Set by createFiles; userAvatarPath stays empty until then, and uploadUserAvatarTask reads
     * that path, so createFiles has to run before any upload.
     */
    private File userAvatarFileUrl = null;
    private String userAvatarPath = "";
    /**
     * When a result comes back with this request code, onActivityResult reads the boolean extra
     * "isBindSuc" to update the phone label.
     */
    private static final int BINDPHONE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header title, meaning "personal settings".
        userHeaderText.setText("个人设置");
        userAddressAdd.setVisibility(View.GONE);
        submitUserInfo.setVisibility(View.VISIBLE);
        sharedUser = new SharedUser(this);
        user = sharedUser.readUserInfo();
        // Maps the saved theme style (default AppTheme) to its primary colour resource so the
        // gender buttons match the theme.
        currThemeColor = ConfigKeep.getThemeStyle(R.style.AppTheme);
        if (currThemeColor == R.style.AppTheme) {
            currThemeColor = R.color.colorPrimary;
        } else if (currThemeColor == R.style.AppTheme_blue) {
            currThemeColor = R.color.colorPrimary_blue;
        } else if (currThemeColor == R.style.AppTheme_yellow) {
            currThemeColor = R.color.colorPrimary_yellow;
        }

        // Styles the gender selector for the current theme; this runs before initUserInfo paints
        // the selected gender.
        ViewUtils.setColorToCurrentTheme3(usergenderselect);
        initUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the binding, address or other screens. Because initUserInfo
        // rewrites the edit boxes and fields, any unsaved edits are replaced by the stored values.
        user = sharedUser.readUserInfo();
        initUserInfo();
    }

    /**
     * Copies the stored User into the fields and views. Nickname and email are trimmed, so
     * getUsername and getEmail must not return null here.
     */
    private void initUserInfo() {
        imageLoader.displayImage(user.getPhotoUrl(), user_info_userAvatar, optionsPhoto);
        userNick = user.getUsername().trim();
        userEmail = user.getEmail().trim();
        belongProvince = user.getProvince();
        belongCity = user.getCity();
        belongCounty = user.getCounty();
        belongArea = belongProvince + belongCity + belongCounty;
        userphone = user.getPhone();
        invitationCode = user.getInvitationCode();
        // An empty nickname shows the prompt hint ("please enter a nickname") instead of setting
        // any text.
        if (TextUtils.isEmpty(userNick)) {
            changeUserNick_Edit.setHint("请输入昵称");
        } else {
            changeUserNick_Edit.setText(userNick);
        }
        userGender = user.getGender();
        // The gender is kept as a string. Sex.parse turns it back into the enum that drives the
        // button colours.
        setUserGenderUi(User.Sex.parse(userGender));
        // Any non-empty phone number counts as bound, which picks the "bound" or "bind phone"
        // label.
        if (null != userphone && userphone.length() > 0) {
            bindPhone_text.setText("手机已绑定");
        } else {
            bindPhone_text.setText("手机绑定");
        }
        if (null == userEmail || userEmail.length() == 0) {
            changeUserEmail_Edit.setHint("请输入邮箱");
        } else {
            changeUserEmail_Edit.setText(userEmail);
        }
        if (null == belongArea || belongArea.length() == 0) {
            userInfoUserArea.setText("");
        } else {
            userInfoUserArea.setText(belongArea);
        }
        // 绑定第三方平台
        if (user.isBindPhone()) {
            // Third-party bindings are shown only to users with a bound phone, as user.isBindPhone
            // reports it.
            bindThirdPlatformLayout.setVisibility(View.VISIBLE);
        } else {
            bindThirdPlatformLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(invitationCode)) {
            invitationCode_text.setText(invitationCode);
        }

        // All icons are reset first so that a platform unbound since the last load disappears.
        // Null entries or entries with a null type are skipped, and a platform listed twice just
        // sets VISIBLE again.
        iconWeixin.setVisibility(View.GONE);
        iconQQ.setVisibility(View.GONE);
        iconWeibo.setVisibility(View.GONE);
        List<ThirdPlatform> list = user.getBindThirdPlatforms();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ThirdPlatform platform = list.get(i);
                if (platform != null && platform.getPlatformType() != null) {
                    switch (platform.getPlatformType()) {
                    case WeiXin:
                        iconWeixin.setVisibility(View.VISIBLE);
                        break;
                    case QQ:
                        iconQQ.setVisibility(View.VISIBLE);
                        break;
                    case Weibo:
                        iconWeibo.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * The selected gender's button gets the theme colour as its background and white text; the
     * other two get a white background and theme-coloured text.
     */
    public void setUserGenderUi(Sex sex) {
        switch (sex) {
        case Male:
            male_Text.setBackgroundColor(getResources().getColor(currThemeColor));
            male_Text.setTextColor(getResources().getColor(R.color.usergender_white));
            female_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            female_Text.setTextColor(getResources().getColor(currThemeColor));
            unknowGender_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            unknowGender_Text.setTextColor(getResources().getColor(currThemeColor));
            break;
        case Female:
            male_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            male_Text.setTextColor(getResources().getColor(currThemeColor));
            female_Text.setBackgroundColor(getResources().getColor(currThemeColor));
            female_Text.setTextColor(getResources().getColor(R.color.usergender_white));
            unknowGender_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            unknowGender_Text.setTextColor(getResources().getColor(currThemeColor));
            break;
        case Unknow:
            male_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            male_Text.setTextColor(getResources().getColor(currThemeColor));
            female_Text.setBackgroundColor(getResources().getColor(R.color.usergender_white));
            female_Text.setTextColor(getResources().getColor(currThemeColor));
            unknowGender_Text.setBackgroundColor(getResources().getColor(currThemeColor));
            unknowGender_Text.setTextColor(getResources().getColor(R.color.usergender_white));
            break;

        default:
            break;
        }
    }

    /**
     * Toggles the optional email, area and address rows together with their dividers, and swaps
     * the arrow: down when collapsed, up when expanded.
     */
    @Event(R.id.completeData)
    private void onClick(View view) {
        if (isCompleteDataOpen) {
            changeUserEmail.setVisibility(View.GONE);
            changeUserEmail_divideline.setVisibility(View.GONE);
            changeUserArea.setVisibility(View.GONE);
            changeUserArea_divideline.setVisibility(View.GONE);
            changeUserAddress.setVisibility(View.GONE);
            changeUserAddress_divideline.setVisibility(View.GONE);
            Drawable openDraw = getResources().getDrawable(R.mipmap.downarrow);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to
            // its minimum size first; without this the arrow would not appear.
            openDraw.setBounds(0, 0, openDraw.getMinimumWidth(), openDraw.getMinimumHeight());
            completeData_Text.setCompoundDrawables(null, null, openDraw, null);
        } else {
            changeUserEmail.setVisibility(View.VISIBLE);
            changeUserEmail_divideline.setVisibility(View.VISIBLE);
            changeUserArea.setVisibility(View.VISIBLE);
            changeUserArea_divideline.setVisibility(View.VISIBLE);
            changeUserAddress.setVisibility(View.VISIBLE);
            changeUserAddress_divideline.setVisibility(View.VISIBLE);
            Drawable openDraw = getResources().getDrawable(R.mipmap.uparrow);
            openDraw.setBounds(0, 0, openDraw.getMinimumWidth(), openDraw.getMinimumHeight());
            completeData_Text.setCompoundDrawables(null, null, openDraw, null);
        }
        // Flipped after the views change, so the branch above is chosen from the state before this
        // click.
        isCompleteDataOpen = !isCompleteDataOpen;
    }

    @Event(R.id.user_modifyHeader)
    private void onChangeUserAvatarClick(View view) {
        // type is set before showDialog so that onCreateDialog can pass it to the avatar dialog.
        type = CHOOSE_USERAVATAR_DIALOG;
        showDialog(CHOOSE_USERAVATAR_DIALOG);
    }

    // bind phone
    @Event(R.id.bindPhone)
    private void onBindphoneClick(View view) {
        // A user with a bound phone gets the change-number flow; everyone else starts the
        // first-time binding flow.
        if (user.isBindPhone()) {
            ChangeBindPhoneDialog dialog = new ChangeBindPhoneDialog(this);
            dialog.show();
        } else {
            BindPhoneDialog dialog = new BindPhoneDialog(this);
            dialog.show();
        }
    }

    @Event(R.id.backiv)
    private void onClickBack(View view) {
        finish();
    }

    @Event(R.id.huodong_uploadwork_ok)
    private void onHeaderCompleteClick(View view) {
        // Nickname and email are read fresh from the edit boxes. Gender and area are already in
        // their fields from the pickers.
        userNick = changeUserNick_Edit.getText().toString().trim();
        userEmail = changeUserEmail_Edit.getText().toString().trim();

        // A nickname is required. The email may be blank, but if given it must pass
        // Utils.isValidEmail; otherwise a toast is shown and nothing is sent.
        if (!TextUtils.isEmpty(userNick)) {
            if (TextUtils.isEmpty(userEmail) || Utils.isValidEmail(userEmail)) {
                completeUserInfo();
            } else {
                showToast("邮箱格式不正确");
            }
        } else {
            showToast("请输入昵称");
        }
    }

    /**
     * Sends the whole profile under the stored user id, phone and password; a missing picture id
     * is sent as "0". The local User is updated and saved, and the screen closed, only when the
     * server reports success. The server's message is toasted either way.
     */
    private void completeUserInfo() {
        showDialog("正在保存，请稍候...");
        Api.completeUserInfo(String.valueOf(user.getUserId()), user.getPhone(), user.getPassword(), userNick,
                userGender, TextUtils.isEmpty(user.getPictureId()) ? "0" : user.getPictureId(), userEmail,
                belongProvince, belongCity, belongCounty, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Result r = JsonParser.getResult(result);
                            if (r.isSuccess()) {
                                user.setUsername(userNick);
                                user.setGender(userGender);
                                user.setEmail(userEmail);
                                user.setProvince(belongProvince);
                                user.setCity(belongCity);
                                user.setCounty(belongCounty);
                                sharedUser.writeUserInfo(user);
                                // The progress dialog is dismissed here and again in onFinished,
                                // so it also closes on the failure and exception paths.
                                dismissDialog();
                                finish();
                            } else {
                                dismissDialog();
                            }
                            showToast(r.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onFinished() {
                        dismissDialog();
                    }
                });
    }

    /**
     * Stores the chosen gender's string form and repaints the buttons from it. The value is only
     * sent when the user taps the confirm button.
     */
    @Event({ R.id.male_Text, R.id.female_Text, R.id.unknowGender_Text })
    private void onChangeGenderClick(View view) {
        switch (view.getId()) {
        case R.id.male_Text:
            userGender = Sex.Male.valueStr();
            break;
        case R.id.female_Text:
            userGender = Sex.Female.valueStr();
            break;
        case R.id.unknowGender_Text:
            userGender = Sex.Unknow.valueStr();
            break;
        default:
            break;
        }
        setUserGenderUi(Sex.parse(userGender));
    }

    @Event(R.id.changeUserAddress)
    private void changeUserAddress(View view) {
        Intent intent = new Intent(this, UserAddressActivity.class);
        startActivity(intent);
    }

    // ----------------------------------绑定手机-------------------------------
    // 绑定手机-0
    class BindPhoneExitDialog extends Dialog {

        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        BindPhoneExitDialog(Context context) {
            super(context, R.style.CommonDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View view = View.inflate(context, R.layout.dialog_user_phone_exist, null);
            setContentView(view);
            // Binds this dialog's own @ViewInject fields and @Event methods to the inflated view,
            // because the activity-level injection does not cover dialogs.
            x.view().inject(this, view);
        }

        @Event(R.id.btn_cancel)
        private void onClickCancel(View view) {
            dismiss();
        }

        @Event(R.id.btn_continue)
        private void onClickNext(View view) {
            dismiss();
            BindPhoneInputAuthCodeDialog dialog = new BindPhoneInputAuthCodeDialog(UserInfoActivity.this);
            dialog.setPhone(phone);
            dialog.setExist(true);
            dialog.show();
        }
    }

    // 绑定手机－1
    class BindPhoneDialog extends Dialog {

        @ViewInject(R.id.edit_phone)
        private EditText editPhone;
        private boolean isChange;

        public void setIsChange(boolean isChange) {
            this.isChange = isChange;
        }

        BindPhoneDialog(Context context) {
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View view = View.inflate(context, R.layout.dialog_user_bind_phone, null);
            setContentView(view);
            x.view().inject(this, view);
        }

        @Event(R.id.btn_next)
        private void onClickNext(View view) {
            final String phone = editPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请输入手机号");
            } else {
                showProgressDialog("请稍候...");
                Api.isMobilePhoneExist(phone, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            int resultCode = obj.getInt("suc");
                            // In bind mode the dialog closes on both results. In change mode it
                            // stays open when the number is taken, so the user can type a
                            // different one.
                            if (!isChange) {
                                if (1 == resultCode) {
                                    // 弹出输入验证码dialog
                                    BindPhoneInputAuthCodeDialog dialog = new BindPhoneInputAuthCodeDialog(UserInfoActivity.this);
                                    dialog.setPhone(phone);
                                    dialog.setExist(false);
                                    dialog.setIsChange(false);
                                    dialog.show();
                                } else {
                                    BindPhoneExitDialog dialog = new BindPhoneExitDialog(UserInfoActivity.this);
                                    dialog.setPhone(phone);
                                    dialog.show();
                                }
                                dismiss();
                            } else {
                                if (1 == resultCode) {
                                    dismiss();
                                    BindPhoneInputAuthCodeDialog dialog = new BindPhoneInputAuthCodeDialog(UserInfoActivity.this);
                                    dialog.setPhone(phone);
                                    dialog.setExist(false);
                                    dialog.setIsChange(true);
                                    dialog.show();
                                } else {
                                    UserInfoActivity.this.showToast("手机号已经注册，请更换手机号");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or failure, so the progress dialog never stays on
                        // screen.
                        super.onFinished();
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    // 绑定手机-2 获取验证码
    class BindPhoneInputAuthCodeDialog extends Dialog {
        @ViewInject(R.id.edit_auth_code)
        private EditText editAuthCode;
        @ViewInject(R.id.btn_send_auth_code)
        private TextView btnSendAuthCode;
        @ViewInject(R.id.btn_next)
        private TextView btnNext;
        /**
         * Length of the resend countdown, in seconds.
         */
        private static final int DEFAULT_WAIT_TIME = 60;

        private String phone;
        private boolean exist; // true 手机号已存在，绑定账号；false 绑定手机
        private boolean isChange;

        public void setIsChange(boolean isChange) {
            this.isChange = isChange;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        BindPhoneInputAuthCodeDialog(Context context) {
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View view = View.inflate(context, R.layout.dialog_user_bind_phone_input_authcode, null);
            setContentView(view);
            x.view().inject(this, view);
            // "Confirm binding" is shown when this is the last step (change or existing number).
            // "Next" is shown when a password dialog still follows.
            if (isChange) {
                btnNext.setText("确认绑定");
            } else {
                if (exist) {
                    btnNext.setText("确认绑定");
                } else {
                    btnNext.setText("下一步");
                }
            }
        }

        @Event(R.id.btn_send_auth_code)
        private void onClickSendAuthCode(View view) {
            // The countdown disables the button, so taps while it is running are ignored. onError
            // enables it again so the user can retry.
            if (btnSendAuthCode.isEnabled()) {
                String nodeCode = ConfigKeep.getNodeCode();
                showProgressDialog("正在发送验证码...");
                Api.getAuthCode(phone, nodeCode, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Result r = JsonParser.getResult(result);
                            if (r.isSuccess()) {
                                showToast("短信验证码已发送至:" + phone);
                                // Starts the countdown at once. The first message turns 60 into 59
                                // and shows "(59s)", and each later one, a second apart, counts
                                // down by one; the message carrying 1 ends it, so the button comes
                                // back after about 59 seconds.
                                startTiming(DEFAULT_WAIT_TIME, 0);
                            } else {
                                showToast(r.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if (btnSendAuthCode != null) {
                            btnSendAuthCode.setEnabled(true);
                        }
                    }
                });
            }
        }

        private static final int WHAT_REFRESH_TIME = 1;
        /**
         * Handler(Callback) uses the looper of the thread that builds the dialog. Each countdown
         * message reposts itself, and the chain stops only when the count reaches zero.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case WHAT_REFRESH_TIME:
                    int s = msg.arg1;
                    s--;
                    // The button travels in msg.obj, so the handler needs no field lookup.
                    TextView v = (TextView) msg.obj;
                    // When the count reaches zero, the button's label goes back to "get code" and
                    // it is enabled again; otherwise it shows the seconds left and schedules the
                    // next tick.
                    if (s == 0) {
                        v.setText("获取验证码");
                        v.setEnabled(true);
                    } else {
                        v.setText(String.format("(%ds)", s));
                        v.setEnabled(false);
                        startTiming(s, 1000);
                    }
                    break;
                }
                return false;
            }
        });

        /**
         * Queues one tick with s in arg1 and the target button in obj, sent after delay
         * milliseconds.
         */
        private void startTiming(int s, int delay) {
            Message msg = handler.obtainMessage(WHAT_REFRESH_TIME);
            msg.arg1 = s;
            msg.obj = btnSendAuthCode;
            handler.sendMessageDelayed(msg, delay);
        }

        @Event(R.id.btn_next)
        private void onClickNext(View view) {
            String authCode = editAuthCode.getText().toString();
            // An empty code only shows a toast and the dialog stays open. Otherwise the dialog
            // closes before the next step starts.
            if (TextUtils.isEmpty(authCode)) {
                ToastUtils.showToast("请输入短信验证码");
            } else {
                dismiss();
                if (isChange) {
                    updateMobilephone(phone, authCode);
                } else {
                    if (exist) {
                        boundMobilephone(phone, exist, authCode, null);
                    } else {
                        BindPhoneSetPwdDialog dialog = new BindPhoneSetPwdDialog(UserInfoActivity.this);
                        dialog.setPhone(phone);
                        dialog.setAuthCode(authCode);
                        dialog.setExist(exist);
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Links the phone to the account through its first valid third-party platform, sending that
     * platform's openid and type value. If there is no such platform, it only shows a toast. pwd
     * is null when binding to an existing number and holds the new password otherwise.
     */
    public void boundMobilephone(String phone, boolean exist, String authCode, String pwd) {
        User user = User.getInstance();
        ThirdPlatform platform = user.getFirstValidThirdPlatform();
        if (platform == null) {
            ToastUtils.showToast("当前没有绑定第三方账户");
        } else {
            String openid = platform.getOpenid();
            int platformFlag = platform.getPlatformType().value();
            showProgressDialog("正在绑定,请稍候...");
            Api.boundMobilephone(phone, openid, ConfigKeep.getNodeCode(), exist, authCode, pwd, platformFlag,
                    new CallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Result codes: 1 is success, which logs out and closes the screen; 0
                            // means the code failed; 2 means the user does not exist; any other
                            // value is a general failure.
                            int suc = JsonParser.boundOrRemoveBoundOpenid(result);
                            if (suc == 1) {
                                ToastUtils.showToast("绑定成功,需重新登录");
                                App app = App.getInstance();
                                User.logout(app);
                                UserInfoActivity.this.finish();
                            } else if (suc == 0) {
                                ToastUtils.showToast("验证码验证失败");
                            } else if (suc == 2) {
                                ToastUtils.showToast("用户不存在");
                            } else {
                                ToastUtils.showToast("绑定失败");
                            }
                        }

                        @Override
                        public void onFinished() {
                            // The progress dialog is dismissed whatever the outcome, since
                            // onFinished follows both success and error.
                            UserInfoActivity.this.dismissProgressDialog();
                            super.onFinished();
                        }
                    });
        }
    }

    // 更改绑定手机－1
    class ChangeBindPhoneDialog extends Dialog {

        ChangeBindPhoneDialog(Context context) {
            super(context, R.style.CommonDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View view = View.inflate(context, R.layout.dialog_user_change_bind_phone, null);
            setContentView(view);
            x.view().inject(this, view);
        }

        @Event({ R.id.btn_close, R.id.btn_change })
        private void onClickNext(View view) {
            if (view.getId() == R.id.btn_close) {
                dismiss();
            } else {
                dismiss();
                BindPhoneDialog dialog = new BindPhoneDialog(UserInfoActivity.this);
                dialog.setIsChange(true);
                dialog.show();
            }
        }
    }

    /**
     * Replaces the bound number for the current user id. It uses the same result codes as
     * boundMobilephone, and success also forces a logout so that the next login uses the new
     * number.
     */
    public void updateMobilephone(String phone, String authCode) {
        User user = User.getInstance();
        showProgressDialog("正在绑定,请稍候...");
        Api.updateMobilephone(user.getUserId(), phone, authCode, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int suc = JsonParser.boundOrRemoveBoundOpenid(result);
                if (suc == 1) {
                    ToastUtils.showToast("绑定成功,需重新登录");
                    App app = App.getInstance();
                    User.logout(app);
                    UserInfoActivity.this.finish();
                } else if (suc == 0) {
                    ToastUtils.showToast("验证码验证失败");
                } else if (suc == 2) {
                    ToastUtils.showToast("用户不存在");
                } else {
                    ToastUtils.showToast("绑定失败");
                }
            }

            @Override
            public void onFinished() {
                UserInfoActivity.this.dismissProgressDialog();
                super.onFinished();
            }
        });
    }

    // 绑定手机-3 设置密码
    class BindPhoneSetPwdDialog extends Dialog {

        private String phone;
        private String authCode;
        private boolean exist;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        @ViewInject(R.id.edit_pwd)
        private EditText editPwd;
        @ViewInject(R.id.edit_pwd2)
        private EditText editPwd2;

        BindPhoneSetPwdDialog(Context context) {
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View view = View.inflate(context, R.layout.dialog_user_bind_phone_set_pwd, null);
            setContentView(view);
            x.view().inject(this, view);
        }

        @Event(R.id.btn_bind)
        private void onClickBind(View view) {
            String pwd1 = editPwd.getText().toString();
            String pwd2 = editPwd2.getText().toString();

            // Checks run in order: first entry empty, second entry empty, then a mismatch. Each
            // case shows its own toast and keeps the dialog open.
            if (TextUtils.isEmpty(pwd1)) {
                ToastUtils.showToast("请输入密码");
            } else if (TextUtils.isEmpty(pwd2)) {
                ToastUtils.showToast("请再次输入密码");
            } else if (!pwd1.equals(pwd2)) {
                ToastUtils.showToast("两次输入密码不一致");
            } else {
                dismiss();
                boundMobilephone(phone, exist, authCode, pwd1);
            }
        }
    }

    /**
     * Builds and shows the avatar chooser for CHOOSE_USERAVATAR_DIALOG and returns super's result
     * for every id. Each option starts its activity for result and closes the chooser.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case CHOOSE_USERAVATAR_DIALOG:
            myChangeAvatarDialog = new MyChangeAvatarDialog(UserInfoActivity.this, R.style.MyDialogStyle,
                    new MyDialogListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                            case R.id.mydialog_takepic:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Makes sure the folder exists before the camera is told to write
                                // its photo there.
                                createDirAm();
                                userAvatarFile = new File(Environment.getExternalStorageDirectory(), "/am/useravatar.jpg");
                                // EXTRA_OUTPUT makes the camera write the full image to
                                // userAvatarFile, so the later result intent carries no picture
                                // and the crop reads that file instead.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userAvatarFile));
                                startActivityForResult(intent, AVATAR_FROM_TAKEPIC);
                                myChangeAvatarDialog.dismiss();
                                break;
                            case R.id.mydialog_choosepic:
                                // Gallery picker for any image type; the chosen image's Uri comes
                                // back in the result's data.
                                Intent it = new Intent(Intent.ACTION_PICK, null);
                                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(it, AVATAR_FROM_CHOOSEPIC);
                                myChangeAvatarDialog.dismiss();
                                break;
                            case R.id.mydialog_cancletext:
                                myChangeAvatarDialog.dismiss();
                                break;
                            }
                        }

                    }, type);

            // Same bottom-sheet layout as the area picker: bottom gravity, no decor padding, full
            // width and wrap-content height.
            Window window = myChangeAvatarDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            myChangeAvatarDialog.show();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case AVATAR_FROM_TAKEPIC:
                startPhotoZoom(Uri.fromFile(userAvatarFile));
                break;
            case AVATAR_FROM_CHOOSEPIC:
                // The picker returns the Uri in data, which is passed straight to the crop step.
                startPhotoZoom(data.getData());
                break;
            case CUT_PHOTO:
                if (data != null) {
                    setAvatarToView(data);
                }
                break;
            case BINDPHONE:
                // Reads the bind result flag, defaulting to false, and sets the phone label to
                // match.
                boolean isBindSuc = data.getBooleanExtra("isBindSuc", false);
                if (isBindSuc) {
                    bindPhone_text.setText("手机已绑定");
                } else {
                    bindPhone_text.setText("手机绑定");
                }
                break;
            }
        }
    }

    /**
     * The crop was started with return-data true, so the cropped bitmap arrives in the "data"
     * extra. It is written as a JPEG at quality 100 to the local file, which is then uploaded.
     */
    private void setAvatarToView(Intent data) {
        if (data != null) {
            Bitmap userAvatar = data.getParcelableExtra("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            userAvatar.compress(CompressFormat.JPEG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            createFiles(imageBytes);
            // 上传头像
            uploadUserAvatarTask();
        }
    }

    /**
     * Uploads the file at userAvatarPath for this user's node and id. On success it shows the new
     * accessUrl at once and saves the URL and pictureId to SharedUser right away, apart from the
     * main save; completeUserInfo later sends that pictureId.
     */
    private void uploadUserAvatarTask() {
        File file = new File(userAvatarPath);
        Api.uploadUserPhoto(file, ConfigKeep.getNode().getNodeCode(), user.getUserId() + "", new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj;
                String accessUrl, pictureId;
                try {
                    Result r = JsonParser.getResult(result);
                    if (r.isSuccess()) {
                        showToast("头像上传成功");
                        // filterData returns the response's payload object, which must contain
                        // both accessUrl and pictureId; a missing key raises JSONException, which
                        // is only logged.
                        obj = JsonParser.filterData(result);
                        accessUrl = obj.getString("accessUrl");
                        pictureId = obj.getString("pictureId");
                        ImageLoaderInterface.imageLoader.displayImage(accessUrl, user_info_userAvatar,
                                ImageLoaderInterface.optionsPhoto);
                        user.setPhotoUrl(accessUrl);
                        user.setPictureId(pictureId);
                        sharedUser.writeUserInfo(user);
                    } else {
                        showToast(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Writes the bytes to one fixed path, replacing the previous avatar each time. An IOException
     * is only logged, and the caller still goes on to upload.
     */
    private void createFiles(byte[] imageBytes) {
        createDirAm();
        userAvatarPath = "/sdcard/am/userphoto.jpg";
        userAvatarFileUrl = new File(userAvatarPath);
        try (FileOutputStream fos = new FileOutputStream(userAvatarFileUrl)) {
            fos.write(imageBytes);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 300 by 300 pixels and returned in the
     * result intent as a bitmap.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PHOTO);/* startActivityForResult此处是裁剪 */
    }

    /**
     * Creates the folder, and any missing parents, only if it is not there yet; createFiles and
     * the camera path both rely on it existing.
     */
    private void createDirAm() {
        String destDirName = "/sdcard/am";
        File dir = new File(destDirName);
        if (!dir.exists())
            dir.mkdirs();
    }
}
