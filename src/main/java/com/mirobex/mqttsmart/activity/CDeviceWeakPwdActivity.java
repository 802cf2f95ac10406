/*
 * Shows the list of devices with weak passwords that the caller passed in the "weak" extra, with
 * the list adapter given one fifth of the display width. Tapping a device whose status is "2"
 * opens CDeviceWeakPwdSettingActivity with that device's password, id, name and status, and other
 * entries ignore taps. Either back control returns RESULT_OK to the caller and closes the screen.
 */
package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.adapter.WeakPasswordAdapter;
import com.mirobex.mqttsmart.bean.WeakPassWordBean;

import java.util.ArrayList;

public class CDeviceWeakPwdActivity extends GlobalActivity implements View.OnClickListener {
	/*
	 * 定义控件
	 */
	private Context context;
	private WeakPasswordAdapter adapter;
	private ListView LvWeak;
	private RelativeLayout rlBack;
	private ImageView ivBack;
	/**
	 * Device entries read once from the launching intent in getData, which must run before
	 * findView builds the adapter.
	 */
	private ArrayList<WeakPassWordBean> items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_weakpwd_setting);
		context = this;
		// Registers this screen with the application's activity list.
		BaseApplication.getInstance().addActivity(this);
		getData();
		findView();
	}
	private void getData() {
		items = this.getIntent().getParcelableArrayListExtra("weak");
	}
    private void findView() {
    	rlBack = (RelativeLayout) findViewById(R.id.rlback);
    	ivBack = (ImageView) findViewById(R.id.ivback);

        LvWeak = (ListView) findViewById(R.id.lv_weak_pwd);
        adapter = new WeakPasswordAdapter(CDeviceWeakPwdActivity.this, items, this.getWindowManager().getDefaultDisplay().getWidth()/5);
        LvWeak.setAdapter(adapter);  
        /*
         * 设置点击事件的监听器
         */
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        LvWeak.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
            	// Only status "2" opens the settings screen, so pppp_status is always the integer
            	// 2 here.
            	if(items.get(position).getStatu().equals("2")){
	            	Intent intent = new Intent(context,CDeviceWeakPwdSettingActivity.class);
	    			intent.putExtra("camera_pwd", items.get(position).getPwd());
	    			intent.putExtra("cameraid", items.get(position).getDid());
	    			intent.putExtra("camera_name", items.get(position).getName());
	    			intent.putExtra("pppp_status", Integer.parseInt(items.get(position).getStatu()));
	    			context.startActivity(intent);
	    			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            	}
            }
        });
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.rlback:
    	case R.id.ivback:
			// The result carries no data; the caller only learns that the screen was closed
			// through a back control.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
    }
}
