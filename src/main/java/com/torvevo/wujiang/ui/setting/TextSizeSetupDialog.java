/*
 * An AlertDialog holding a single-choice ListView, where NAMES and ZOOMS are parallel arrays. On
 * creation, the item whose zoom equals the stored value is checked, with 100 as the default.
 * Tapping an item saves its zoom, reports it to the listener and closes the dialog.
 */
package com.torvevo.wujiang.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvevo.wujiang.common.ConfigKeep;

/**
 * 字体大小：小/中/大/特大 对应网页文字缩放 85/100/115/130。
 * 选中后先存入 ConfigKeep，再通知监听者。
 */
public class TextSizeSetupDialog extends AlertDialog {

    private static final String[] NAMES = new String[]{"小", "中", "大", "特大"};
    /**
     * Must keep the same length and order as NAMES, since one index picks both the label and the
     * stored zoom.
     */
    private static final int[] ZOOMS = new int[]{85, 100, 115, 130};

    public TextSizeSetupDialog(Context context, final onTextSizeSetupChangeListener listener) {
        super(context);
        setTitle("字体大小");
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, NAMES));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With nothing stored, 100 checks "中". A stored value outside ZOOMS, such as 90, leaves no
        // item checked.
        int current = ConfigKeep.getTextZoom(100);
        for (int i = 0; i < ZOOMS.length; i++) {
            if (ZOOMS[i] == current) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfigKeep.setTextZoom(ZOOMS[position]);
                // Called with no null check, so a listener must be passed to the constructor.
                listener.onTextSizeSetupChange(ZOOMS[position]);
                dismiss();
            }
        });
        setView(listView);
    }

    public interface onTextSizeSetupChangeListener {
        void onTextSizeSetupChange(int textZoom);
    }
}
