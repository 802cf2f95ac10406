/*
 * Turns peer-to-peer connection status codes into display text and starts camera connections
 * through the native library. connectByService takes the lowercased device id's four-character
 * prefix and uses it to pick a service string, a local-lookup value and a final flag for
 * NativeCaller.StartPPPPExt. getConnectPPPString repeats the same prefix-to-service mapping
 * without connecting, so the two tables must be changed together. Low-power devices stored under
 * the "DB1" model are refused before any native call unless their recorded state is 21.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;
import android.util.Log;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.WifiUtils;

import vstc2.nativecaller.NativeCaller;

public class DisplayStatusUtil {
	/**
	 * 返回连接状态对应的文字
	 * @param status
	 * @param context
	 * @return
     */
	public static String displayStatus(int status,Context context) {
		// Codes 0 to 7 each pick their own string resource; any other value, negative ones
		// included, falls to the default branch, so status 9 shows pppp_status_unknown.
		int stringId = 0;
		switch(status) {
			case 0:
				stringId = R.string.pppp_status_connecting;
				break;
			case 1:
				stringId = R.string.pppp_status_initialing;
				break;
			case 2:
				stringId = R.string.pppp_status_online;
				break;
			case 3:
				stringId = R.string.pppp_status_connect_failed;
				break;
			case 4:
				stringId = R.string.pppp_status_disconnect;
				break;
			case 5:
				stringId = R.string.pppp_status_invalid_id;
				break;
			case 6:
				stringId = R.string.device_not_on_line;
				break;
			case 7:
				stringId = R.string.pppp_status_connect_timeout;
				break;
			default:
				stringId = R.string.pppp_status_unknown;
				break;
		}
		// The text comes from the caller's context resources, so it follows the current locale.
		return context.getResources().getString(stringId);
	}
	
	/**
	 * Returns -1 when a low-power device is refused; otherwise it returns whatever StartPPPPExt
	 * returns. The device id must be non-null, since every branch calls toLowerCase on it.
	 */
	public static int connectByService(String did, String psw,Context context) {
		Log.d("mk","connectByService  did"+did);
		// The refusal applies only when the stored model is "DB1" and the id has an entry in
		// LowerPowerDevices; ids with no entry go on to connect.
		if ("DB1".equals(MySharedPreferenceUtil.getModel(context, did))) {
			if (LocalCameraData.LowerPowerDevices.containsKey(did)) {
				if (LocalCameraData.LowerPowerDevices.get(did) != 21) {
					return -1;
				}
			}
		}

		int result = 0;
		// The lookup value starts at 1 and becomes 63 when the phone's current Wi-Fi SSID starts
		// with "IPC". Quote characters are removed first so the prefix test sees the bare name.
		int getlocalip = 1;
		String name = WifiUtils.getCurrentSSIDName(context).replace("\"", "");
		if( name.startsWith("IPC") )
			getlocalip = 63;

		// The prefixes are matched without regard to case, and no two of them overlap, so their
		// order does not change the result. Only the vsta, vstd, vstc and vstb branches and the
		// fallback branch use the SSID-based value; every other branch passes a fixed 1.
		if (did.toLowerCase().startsWith("vsta"))
		{
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---vsta---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,getlocalip,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.vstaservice,0);

		}
		else if (did.toLowerCase().startsWith("elso"))
		{
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---elso---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.elsoservice,0);

		}
		else if (did.toLowerCase().startsWith("elsa"))
		{
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---elsa---NativeCaller.StartPPPPExt---did="+did);

			// The elsa, ross, vstd and vstf branches pass 1 as the last argument; every other
			// branch passes 0.
			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.elsaservice,1);
			LogTools.api("elsa----"+result);
		}
		else if (did.toLowerCase().startsWith("russ"))
		{
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---russ---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.russservice,
					0);
		}
		else if (did.toLowerCase().startsWith("ross"))
		{
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---ross---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.rossservice,1);
		}
		else if (did.toLowerCase().startsWith("vstd")) {
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---vstd---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,getlocalip,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.vstdservice,1);
		}else if (did.toLowerCase().startsWith("vste")) {
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---vste---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.vsteservice,0);
		}else if (did.toLowerCase().startsWith("vstf")) {
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---vstf---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.vstfservice,1);
		}else if (did.toLowerCase().startsWith("vstg")){
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---vstf---NativeCaller.StartPPPPExt---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,1,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.vstgservice,0);
		}else if (did.toLowerCase().startsWith("vstc")) {
			// vstc and vstb share p2pservice. For example, "VSTC123456" lowercases to
			// "vstc123456", so it takes this branch and gets 63 when the SSID is "IPC_cam".
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---NativeCaller.StartPPPP---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,getlocalip,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.p2pservice,0);
		} else if (did.toLowerCase().startsWith("vstb")){
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---NativeCaller.StartPPPP---did="+did);

			result = NativeCaller.StartPPPPExt(did,
					"admin",
					psw,getlocalip,
					MySharedPreferenceUtil.getString(context, "userid",""),
					Custom.p2pservice,0);
		}
		else {
			LogTools.info("PUSH-VIEW", "PushPlayModel---connectByService---NativeCaller.StartPPPP---did="+did);

			// Ids with no known prefix still connect, with an empty service string.
			result = NativeCaller.StartPPPPExt(did, "admin",
					psw,getlocalip,
					MySharedPreferenceUtil.getString(context, "userid",""), "",0);
		}
		return result;
	}
	
	/**
	 * Uses the same prefix order and service strings as connectByService and returns "" for an
	 * unknown prefix, which matches the fallback connection there.
	 */
	public static String getConnectPPPString( String did){
		if (did.toLowerCase().startsWith("vsta")) return Custom.vstaservice;
		else if (did.toLowerCase().startsWith("elso")) return Custom.elsoservice;
		else if (did.toLowerCase().startsWith("elsa")) return Custom.elsaservice;
		else if (did.toLowerCase().startsWith("russ")) return Custom.russservice;
		else if (did.toLowerCase().startsWith("ross")) return Custom.rossservice;
		else if (did.toLowerCase().startsWith("vstd")) return Custom.vstdservice;
		else if (did.toLowerCase().startsWith("vste")) return Custom.vsteservice;
		else if (did.toLowerCase().startsWith("vstf")) return Custom.vstfservice;
		else if (did.toLowerCase().startsWith("vstg")) return Custom.vstgservice;
		else if (did.toLowerCase().startsWith("vstc")) return Custom.p2pservice;
		else if (did.toLowerCase().startsWith("vstb")) return Custom.p2pservice;
		else  return "";
	}
}
