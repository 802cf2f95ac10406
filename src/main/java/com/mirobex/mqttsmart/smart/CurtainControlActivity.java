/*
 * Base screen for controlling one curtain device. onCreate rebuilds the device record from intent
 * extras and the local database, picks a target address and binds SmartHomeService. Once the
 * binder arrives, the device is added to the service's UDP check line and a timer starts a status
 * poll every two seconds. Each outgoing packet, poll or command, is built by getCurtainPacket and
 * registered with the shared cycleListener. The listener's count of null packets drives the
 * timeout callback that subclasses install.
 */
package com.mirobex.mqttsmart.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mirobex.mqttsmart.GlobalActivity;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class CurtainControlActivity extends GlobalActivity
{
	public SmartHomeService.AutoBinder autoBinder;

	protected static final String TAG = "CurtainControlActivity";
	private OneDev dev;

	public InetAddress conip;

	public int conport;

	public int connectStatus;

	/**
	 * Eight-byte form of dev.mac, made at the end of onCreate and passed to every packet command.
	 */
	private byte[] mac;

	/**
	 * Number of null packets delivered to cycleListener; it is only ever incremented.
	 */
	private int reCount;

	private OnCurtainStateCallback callback;

	public void setOnCurtainStateCallback( OnCurtainStateCallback callback )
	{
		this.callback = callback;
	}

	private void userBindService()
	{
		Intent service = new Intent( this, SmartHomeService.class );
		bindService( service, connection, Context.BIND_AUTO_CREATE );
	}

	private void userUnbindService()
	{
		unbindService( connection );
	}

	/**
	 * Binding callbacks arrive on the main thread after onCreate has returned. So dev is already
	 * filled from the database when addOneDev runs, even though binding starts before
	 * getFromDatabase.
	 */
	private ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected( ComponentName name, IBinder service )
		{
			Log.d( TAG, "绑定成功" );

			autoBinder = ( SmartHomeService.AutoBinder )service;

			autoBinder.getUdpCheckLine().addOneDev( dev );

			// periodic status polling of the curtain
			if ( timer != null )
			{
				timer.schedule( task, 500, 2000 );
			}
		}

		@Override
		public void onServiceDisconnected( ComponentName name )
		{
			autoBinder = null;
		}
	};

	/**
	 * Trace: null packets 1 to 10 only raise reCount to 10. The eleventh finds reCount at 10 and
	 * calls OnTimeOut, and because the count never goes down, each later null calls it again.
	 * Non-null packets are printed and leave the count alone.
	 */
	private OnRecvListener cycleListener = new OnRecvListener()
	{

		@Override
		public void OnRecvData( PacketCheck packet )
		{

			if ( packet != null )
			{
				System.out.println( packet );
			} else
			{
					if(reCount>=10){
					if ( callback != null )
					{

							callback.OnTimeOut();

					}

				}

				reCount++;
			}
		}
	};


	Timer timer = new Timer();

	/**
	 * Runs on the Timer's own thread. A poll made before the binder exists is built but not
	 * queued.
	 */
	TimerTask task = new TimerTask()
	{
		public void run()
		{
			CurtainControlPacket packet = getCurtainPacket();
			packet.packetCheck( mac, cycleListener );
			if ( autoBinder != null )
			{
				autoBinder.addPacketToSend( packet );
			}
		}
	};



	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Intent intent = getIntent();

		dev = new OneDev();

		dev.mac = intent.getLongExtra( "mac", 0l );
		dev.type = intent.getByteExtra( "type", ( byte )0 );
		dev.ver = intent.getByteExtra( "ver", ( byte )0 );
		int back=intent.getIntExtra("back",0);


		userBindService();
		dev.getFromDatabase( dev.mac,this );

		// The string form of an InetAddress can carry a host-name prefix before the slash, so a
		// substring test is used rather than comparing the whole text.
		if ( dev.remoteip.toString().contains( "255.255.255.255" ) )
		{
			try
			{
				conip = InetAddress.getByName( "255.255.255.255" );
				conport = 5880;
			} catch ( UnknownHostException e )
			{
				e.printStackTrace();
			}
		} else
		{
			conip = dev.remoteip;
			conport = dev.remoteport;
		}

		Log.e( TAG, conip + ":" + conport );

		mac = DataExchange.longToEightByte( dev.mac );

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the status poll before the service is unbound.
		timer.cancel();
		userUnbindService();
	}

	protected CurtainControlPacket getCurtainPacket()
	{
		// Each packet takes its address and remote setting from dev itself and gets importance
		// level 2.
		CurtainControlPacket packet = new CurtainControlPacket( dev.getIp(), dev.getPort() );
		packet.setPacketRemote( dev.getDevRemote() );
		packet.setImportance( 2 );
		return packet;
	}

	/**
	 * autoBinder is null until the service has connected; an open, close or pause tapped before
	 * that is dropped, as the poll is.
	 */
	public void sendCurtainOn()
	{
		CurtainControlPacket packet = getCurtainPacket();
		packet.curtainOn( mac, cycleListener );
		if ( autoBinder != null )
			autoBinder.addPacketToSend( packet );
	}

	public void sendCurtainOff()
	{
		CurtainControlPacket packet = getCurtainPacket();
		packet.curtainOff( mac, cycleListener );
		if ( autoBinder != null )
			autoBinder.addPacketToSend( packet );

	}

	public void sendCurtainStop()
	{
		CurtainControlPacket packet = getCurtainPacket();
		packet.curtainStop( mac, cycleListener );
		if ( autoBinder != null )
			autoBinder.addPacketToSend( packet );

	}

	public void sendCurtainProgress( int progress )
	{
		CurtainControlPacket packet = getCurtainPacket();
		packet.curtainProgress( mac, progress, cycleListener );
		autoBinder.addPacketToSend( packet );

	}
	public void sendCurtainReboot(){
		CurtainControlPacket packet=getCurtainPacket();
		packet.curtainReboot(mac,cycleListener);
		autoBinder.addPacketToSend(packet);
	}

	public interface OnCurtainStateCallback
	{
		public void OnTimeOut();
	}

}
