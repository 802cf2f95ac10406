/*
 * Displays stored data-traffic totals, today and this month for Wi-Fi and mobile, read from
 * SharedFlowData and formatted as MB, GB or T text. onCreate binds views in findview, then fills
 * them in getData. Tapping either reset label opens a confirmation dialog that zeroes the matching
 * pair of counters and calls getData again, so the screen shows the new values.
 */
package com.mirobex.mqttsmart.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.SharedFlowData;

import java.text.DecimalFormat;

public class MFlowCountActivity extends GlobalActivity implements OnClickListener {
	private TextView tv_todaystst, current_wifi, current_3g,month_wifi,
			month_3g, tv_monthstst;
	private Context con;
	/**
	 * Hold the values last read in getData; the labels show the same numbers.
	 */
	private float g3current = 0,wificurrent=0,g3month=0,wifimonth=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_flow_count_layout);
		BaseApplication.getInstance().addActivity(this);
		con = getApplicationContext();
		findview();
		getData();
	}

	/**
	 * Must run after findview, since it writes into the bound TextViews.
	 */
	private void getData() {
		g3current = SharedFlowData.getSharedPreference3gFlowData(con);
		current_3g.setText(ChangeSize(g3current));
		wificurrent = SharedFlowData.getSharedPreferencewifiFlowData(con);
		current_wifi.setText(ChangeSize(wificurrent));

		g3month = SharedFlowData.getSharedPreference3gMonthFlowData(con);
		month_3g.setText(ChangeSize(g3month));
		wifimonth = SharedFlowData.getSharedPreferencewifiMonthFlowData(con);
		month_wifi.setText(ChangeSize(wifimonth));

	}
	
	/**
	 * The stored value is treated as MB: 2048 gives "2.00GB" and 3,145,728 gives "3.00T". Both
	 * bounds are strict, so exactly 1024 prints "1024.00MB" and exactly 1,048,576 also falls to
	 * the MB branch.
	 */
	private String ChangeSize(float data) {
    	String gb = "GB";
    	String formart = "T";
    	String mb = "MB";
    	String date;
    	if (data>1024 && data<1024*1024) {
    	    float fg = data / 1024;
    		date= FloatToString(fg) + gb;
    	}else if (data>1024*1024) {
    	    float fg = data / 1024 / 1024;
    		date= FloatToString(fg) + formart;
    	}else {
    		date= FloatToString(data) + mb;
    	}
    	return date;
    }
	private String FloatToString(float f) {
	       // "##0.00" keeps at least one integer digit and two decimals, so 0.5 gives "0.50"; the
	       // decimal separator follows the default locale.
	       DecimalFormat df = new DecimalFormat("##0.00");
	       String s = df.format(f);
	       return s;
    }

	private void findview() {
		current_wifi = (TextView) findViewById(R.id.current_wifi);
		current_3g = (TextView) findViewById(R.id.current_3g);
		month_wifi = (TextView) findViewById(R.id.month_wifi);
		month_3g = (TextView) findViewById(R.id.month_3g);
		RelativeLayout tv_back = (RelativeLayout)findViewById(R.id.back);
		tv_todaystst = (TextView) findViewById(R.id.tv_todaystst);
	    tv_monthstst = (TextView) findViewById(R.id.tv_monthstst);
	    tv_todaystst.setOnClickListener(this);
	    tv_monthstst.setOnClickListener(this);
	    tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_todaystst:
			// Code 1 selects today's counters and code 2 the monthly ones in showClearDialog.
			showClearDialog(1, getResources().getString(R.string.cameraset_setdefaultvalue)+getResources().getString(R.string.camera_main_flow_this)+"?");
			break;
		case R.id.tv_monthstst:
			showClearDialog(2, getResources().getString(R.string.cameraset_setdefaultvalue)+getResources().getString(R.string.camera_main_flow_moth)+"?");
			break;
		}
	}
	/**
	 * wh picks which pair the OK button zeroes; any other value only reloads the display.
	 */
	private void showClearDialog(final int wh, String title) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(title).setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Log.e("vst",wh+"");
						Log.e("vst",arg1+"");
						if (wh == 1) {
							SharedFlowData.setSharedPreferencewifiFlowData(0.0, con);
							SharedFlowData.setSharedPreference3gFlowData(0.0, con);
						} else if (wh == 2) {
							SharedFlowData.setSharedPreferencewifiMonthFlowData(0.0, con);
							SharedFlowData.setSharedPreference3gMonthFlowData(0.0, con);
						}
						// Reloads every label so the zeroed pair shows 0.00MB.
						getData();
					}
				})
				.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();
	}
	
}
