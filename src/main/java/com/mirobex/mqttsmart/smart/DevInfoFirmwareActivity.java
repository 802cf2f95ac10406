/*
 * Read-only screen that shows the "version" and "hardware" strings from its launching intent; the
 * back icon closes it.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

public class DevInfoFirmwareActivity extends GlobalActivity
{
	private static final String TAG= "DevInfoReNameActivity";
	private Context mContext;
	private TextView versionView,hardwareView;
	private String devName,newDevName,mac;
	private CharSequence text;
	private RelativeLayout btnName;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_firmware_upgrade_yg );
		mContext=this;

		// The sysver view shows the "version" extra and the appver view shows the "hardware"
		// extra. A missing extra shows as empty text.
		versionView=(TextView)findViewById(R.id.sysver);
		hardwareView=(TextView)findViewById(R.id.appver);

		ImageView back=(ImageView)findViewById(R.id.tv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent=getIntent();
		String versionString=intent.getStringExtra("version");
		String hardwareString=intent.getStringExtra("hardware");
		versionView.setText(versionString);
		hardwareView.setText(hardwareString);
	}

}
