/*
 * Shows a day-by-day forecast. onCreate sets the header, adds a vertical list into the page's
 * content frame and asks WeatherApi for the city named in the intent. On success each parsed day
 * becomes one line of text, and the back button closes the page.
 */
package com.torvevo.wujiang.ui.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.api.WeatherApi;
import com.torvevo.wujiang.bean.Weather;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 天气：extra "cityCode" 可以是城市名或天气城市代码，逐天显示日期、最低/最高温度和天气。
 */
@ContentView(R.layout.activity_simple_page)
public class WeatherActivity extends BaseActivity {

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @ViewInject(R.id.simple_page_content)
    private FrameLayout content;

    private LinearLayout daysLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("天气");
        // The day list is created in code and placed in the layout's content frame; the padding
        // numbers are pixels, not dp.
        daysLayout = new LinearLayout(this);
        daysLayout.setOrientation(LinearLayout.VERTICAL);
        daysLayout.setPadding(32, 16, 32, 16);
        content.addView(daysLayout);
        WeatherApi.getCurrentWeatherByCityName(getIntent().getStringExtra("cityCode"), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                for (Weather weather : JsonParser.getWeatherDays(result)) {
                    TextView tv = new TextView(context);
                    tv.setPadding(0, 16, 0, 16);
                    tv.setTextSize(16);
                    // A day with date D, minimum 12 and maximum 20 reads "D  12/20°  " followed by
                    // its weather text.
                    tv.setText(weather.getDate() + "  " + weather.getMintemp1() + "/" + weather.getTemp1() + "°  " + weather.getNow_text());
                    daysLayout.addView(tv);
                }
            }
        });
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}
