package com.mirobex.mqttsmart.mk.widgts;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.devicesetting.WebActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home screen's pop-up advert that an MQTT push left (picture "mqtt_push_pop_img", link "mqtt_push_pop_link"). It
 * shows over the anchor as soon as it is made, and only when there is a picture; a tap opens the link, the cross closes it.
 */
public class PopAdvertWindow extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final String link;

    public PopAdvertWindow(Activity activity, View anchor) {
        super(View.inflate(activity, R.layout.pop_advert_home, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        link = MySharedPreferenceUtil.getMqttPushInformation(activity, "mqtt_push_pop_link");
        String img = MySharedPreferenceUtil.getMqttPushInformation(activity, "mqtt_push_pop_img");
        if (TextUtils.isEmpty(img)) return;
        ImageView picture = getContentView().findViewById(R.id.pa_img_iv);
        picture.setOnClickListener(this);
        getContentView().findViewById(R.id.pa_close_iv).setOnClickListener(this);
        ImageLoader.getInstance().displayImage(img, picture);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pa_img_iv && !TextUtils.isEmpty(link)) {
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra("web_link_string", link));
        }
        dismiss();
    }
}
