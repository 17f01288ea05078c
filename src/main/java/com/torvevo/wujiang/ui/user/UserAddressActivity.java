/*
 * Lists the current member's shipping addresses from the server. It opens an AlertDialog form to
 * add an address, or to edit, delete or set a listed one as the default. The rows are rebuilt from
 * each getUserAddresses response. Every change request goes through the shared reload callback,
 * which shows the server's message and calls load() again on success. The form's area comes from
 * UserAddressPickerDialog and is held in a three-element array until a form button is pressed.
 */
package com.torvevo.wujiang.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.user.listeners.OnAreaPickedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 收货地址：列出当前用户的地址，可新增；点一条可修改、删除或设为默认。
 */
@ContentView(R.layout.activity_user_list)
public class UserAddressActivity extends BaseActivity {

    @ViewInject(R.id.user_list_title)
    private TextView title;
    @ViewInject(R.id.user_list)
    private LinearLayout list;
    @ViewInject(R.id.user_list_add)
    private View addButton;
    /**
     * The user id as a string, read once in onCreate and used for listing, adding and editing.
     */
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("收货地址");
        addButton.setVisibility(View.VISIBLE);
        memberId = String.valueOf(User.getInstance().getUserId());
        load();
    }

    private void load() {
        Api.getUserAddresses(memberId, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The parsed data must hold a "list" array of address objects. If the key is
                    // missing, a JSONException is thrown before removeAllViews, so the old rows
                    // stay and the error is only logged.
                    JSONArray array = JsonParser.filterData(result).getJSONArray("list");
                    list.removeAllViews();
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject address = array.getJSONObject(i);
                        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_user_row, list, false);
                        // The first line shows name, phone and a [默认] mark when status is 1. The
                        // second line joins province, city, county and street with no separator.
                        // optString gives an empty string for any missing field.
                        row.setText(address.optString("nice") + "  " + address.optString("phone")
                                + (address.optInt("status") == 1 ? "  [默认]" : "") + "\n" + address.optString("province")
                                + address.optString("city") + address.optString("county") + address.optString("address"));
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The parsed JSONObject of this row is handed over, so the form
                                // reads the same keys that built the row.
                                edit(address);
                            }
                        });
                        list.addView(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // every change shows the server's message and, when it succeeded, lists the addresses again
    private final CallBack<String> reload = new CallBack<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                // A response that getResult cannot parse is only logged, so no toast appears and
                // the list is not reloaded.
                Result r = JsonParser.getResult(result);
                showToast(r.getMsg());
                if (r.isSuccess()) {
                    load();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Event(R.id.user_list_add)
    private void onClickAdd(View view) {
        edit(null);
    }

    /**
     * The form of a new address (null) or of a listed one, which can also be deleted or made the default.
     */
    private void edit(final JSONObject address) {
        // A new address starts from an empty JSONObject, so every optString below returns an empty
        // string and the form opens blank. The address parameter itself stays null to mark the add
        // case for the buttons.
        final JSONObject shown = address == null ? new JSONObject() : address;
        View form = View.inflate(this, R.layout.dialog_user_address_edit, null);
        final TextView name = form.findViewById(R.id.address_name);
        final TextView phone = form.findViewById(R.id.address_phone);
        final TextView detail = form.findViewById(R.id.address_detail);
        final TextView area = form.findViewById(R.id.address_area);
        // An array lets the picker's anonymous listener change the values. It starts with the
        // stored province, city and county, so saving without opening the picker sends the old
        // area back.
        final String[] picked = {shown.optString("province"), shown.optString("city"), shown.optString("county")};
        name.setText(shown.optString("nice"));
        phone.setText(shown.optString("phone"));
        detail.setText(shown.optString("address"));
        area.setText(picked[0] + picked[1] + picked[2]);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAddressPickerDialog(context, new OnAreaPickedListener() {
                    @Override
                    public void getPickedArea(String province, String city, String county) {
                        picked[0] = province;
                        picked[1] = city;
                        picked[2] = county;
                        area.setText(province + city + county);
                    }
                }).show();
            }
        });
        // One listener serves all three buttons and tells them apart by which. The field texts are
        // read when a button is pressed, so what was typed into the form is what gets sent.
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String id = shown.optString("addressId");
                String nice = name.getText().toString(), tel = phone.getText().toString();
                String place = detail.getText().toString();
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The delete and default buttons are added only for a listed address, so the
                    // id on these two paths comes from that address.
                    Api.deleteUserAddress(id, reload);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Api.setupDefaultAddress("1", id, reload);
                } else if (address == null) {
                    Api.addUserAddress(memberId, nice, tel, picked[0], picked[1], picked[2], place, reload);
                } else {
                    Api.editUserAddress(memberId, id, nice, tel, picked[0], picked[1], picked[2], place, reload);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(form).setPositiveButton("保存", onButton);
        // A listed address gets 删除 and 设为默认 beside 保存, while a new one gets only 保存.
        if (address != null) {
            builder.setNegativeButton("删除", onButton).setNeutralButton("设为默认", onButton);
        }
        builder.show();
    }
}
