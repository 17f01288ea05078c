/*
 * Offers to switch the home area to the user's current location. init shows the county name, or
 * the city name when the county is empty or 全部, in the message. Closing only sets the first-open
 * flag in ConfigKeep. Confirming also stores saveAddress and the column id as the home city, then
 * broadcasts ACTION_CITY_CHANGE so listeners can react.
 */
package com.torvevo.wujiang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.common.ConfigKeep;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 *
 * 地址切换
 *
 */
public class ChangeCityDialog extends Dialog {

    /**
     * Intent action sent after the user accepts the switch; receivers registered for this string
     * are notified.
     */
    public static final String ACTION_CITY_CHANGE = "action.CITY_CHANGE";

    private Context mContext;
    private TextView dialog_message;
    private Column column;//保存该地址的栏目
    private String saveAddress;//保存的地址


    /**
     * Only this constructor sets column and saveAddress, which init and the confirm handler both
     * read.
     */
    public ChangeCityDialog(Context context,Column column,String saveAddress) {
        super(context);
        mContext = context;
        this.column=column;
        this.saveAddress=saveAddress;
        init();
    }

    public ChangeCityDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    protected ChangeCityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    private String district;

    /**
     * 初始化
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false); // 外部点击不取消
        View view = getLayoutInflater().inflate(R.layout.change_city_column_notice, null);
        dialog_message=(TextView)view.findViewById(R.id.city_message);
        String localCity;
        // Falls back to the city when the county is blank or is the all-county entry, e.g. county
        // 全部 with city X shows X.
        if(isThirdAll(column.getLocalCounty())){
            localCity=column.getLocalCity();
        }else{
            localCity=column.getLocalCounty();
        }
        dialog_message.setText("您现在位置在"+localCity+"，是否切换至" + localCity);
        setContentView(view);
        x.view().inject(this, view);
    }

    /**
     * 判断是否是全部栏目
     */
    private boolean isThirdAll(String district) {
        // isEmpty covers both null and zero length, so equals is never reached with null.
        return TextUtils.isEmpty(district)||district.equals("全部");
    }


    @Event(R.id.btn_close)
    private void onClickClose(View v) {
        dismiss();
        ConfigKeep.setFirstOpen(true);
    }

    @Event(R.id.btn_ok)
    private void onClickOk(View v) {
        dismiss();
        // The values are saved before the broadcast is sent, so any receiver that reads ConfigKeep
        // sees the new home city.
        ConfigKeep.setHomeCity(saveAddress);
        ConfigKeep.setHomeCityId(column.getId());
        ConfigKeep.setFirstOpen(true);
        Intent intent =new Intent(ACTION_CITY_CHANGE);
        getContext().sendBroadcast(intent);
    }


}
