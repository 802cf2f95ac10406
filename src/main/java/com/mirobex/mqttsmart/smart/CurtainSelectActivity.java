/*
 * Curtain screen with open, close and pause buttons. Each tap first drives the curtain animation,
 * then sends the matching command through the inherited send methods. A settings icon opens the
 * device detail screen, and a RESULT_OK return from that screen closes this one too.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.controller.CurtaionAnimControl;

import elle.home.database.OneDev;

public class CurtainSelectActivity extends CurtainControlActivity
{

	private ImageView btnPause,btnOpen,btnClose;
	private ImageView imgAni;
	private CurtaionAnimControl cAnimControl;
	private String devname;
	private long mac;
	private byte type;
	private Context mContext;
	private ImageView setting_iv;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// super.onCreate reads the device, binds the service and prepares polling before any
		// button here can be tapped.
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_curtain );
		mContext=this;
		Intent intent=getIntent();
		// These fields are separate from the parent's private byte-array mac. They only feed the
		// OneDev handed to the detail screen.
		mac=intent.getLongExtra("mac",0l);
		type=intent.getByteExtra("type",(byte)0);
		devname=intent.getStringExtra("devname");

		imgAni = ( ImageView )findViewById( R.id.image_animation );
		btnPause = ( ImageView )findViewById( R.id.curtain_pause );
		btnOpen = ( ImageView )findViewById( R.id.curtain_open );
		btnClose = ( ImageView )findViewById( R.id.curtain_close );
		setting_iv= (ImageView) findViewById(R.id.setting_iv);
		setting_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext ,SmartWifiSingleGoodsDetailActivity.class);
				OneDev dev = new OneDev();
				dev.mac = mac;
				dev.type = type;
				dev.devname = devname;
				// The OneDev passed here has only mac, type and devname set. The putExtra call
				// compiles only because OneDev is Serializable or Parcelable.
				intent.putExtra("dev",dev);
				startActivityForResult(intent,1006);
			}
		});

		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cAnimControl = new CurtaionAnimControl( imgAni );

		btnPause.setOnClickListener( new onClick() );
		btnOpen.setOnClickListener( new onClick() );
		btnClose.setOnClickListener( new onClick() );

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1006&&RESULT_OK==resultCode)finish();
	}

	/**
	 * One listener class serves all three buttons and dispatches on the view id; an id outside the
	 * three cases does nothing.
	 */
	class onClick implements View.OnClickListener
	{

		@Override
		public void onClick( View v )
		{
			switch ( v.getId() )
			{
				case R.id.curtain_pause:
					cAnimControl.pauseAnim();
					sendCurtainStop();
					break;
				case R.id.curtain_open:
					cAnimControl.openCurtainReset();
					sendCurtainOn();
					break;
				case R.id.curtain_close:
					cAnimControl.closeCurtainReset();
					sendCurtainOff();
					break;
			}
		}
	}
}
