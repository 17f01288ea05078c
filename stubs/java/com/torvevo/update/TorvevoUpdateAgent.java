/*
 * Stand-in for the maker's update module. It asks the update address (through the server setting
 * of Api.ReqParams) for {"versionCode", "versionName", "url", "note"} and offers a newer version
 * in a dialog; OK opens the url. Errors are ignored.
 */
package com.torvevo.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.listener.CallBack;

import org.json.JSONObject;
import org.xutils.x;

public class TorvevoUpdateAgent {

    public static final String UPDATE_URL = "http://app.example:8080/update/latest";

    public static void update(final Context context) {
        x.http().get(new Api.ReqParams(UPDATE_URL), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int current = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (json.getInt("versionCode") > current) {
                        showDialog(context, json.optString("versionName"), json.optString("note"),
                                json.getString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void showDialog(final Context context, String versionName, String note, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(note)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
