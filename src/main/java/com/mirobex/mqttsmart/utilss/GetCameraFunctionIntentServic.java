/*
 * Runs on an IntentService worker thread, fetches a JSON project list over HTTP and updates a
 * local CameraModelDB with it. Each handled intent makes a new database helper and then one
 * blocking GET. Every entry in the "project" array is written by project_id: it is inserted when
 * no row exists yet and updated otherwise.
 */
package com.mirobex.mqttsmart.utilss;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.mirobex.mqttsmart.db.CameraModelDB;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraFunctionIntentServic extends IntentService {
	private static final String TAG = "GetCameraFunctionIntentServic";
	/**
	 * This field is set again for each intent in onHandleIntent, before httpget uses it.
	 */
	private  CameraModelDB db;
	public GetCameraFunctionIntentServic() {
		super("GetCameraFunctionIntentServic");
		Log.i(TAG, "=>IntentServiceSub");
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "=>onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "=>onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// IntentService handles one intent at a time on its own thread, so the blocking network
		// call here does not block the UI thread.
		Log.i(TAG, "IntentService 线程："+Thread.currentThread().getId());
		db = new CameraModelDB(this);
		httpget();
	}
	private void httpget(){
		String url = "http://device-config.example/Project";
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200 is ignored; nothing is stored and nothing is reported.
			if (code == 200) {
				HttpEntity entityResponse = response.getEntity();
				String resData = EntityUtils.toString(entityResponse);
				LogTools.LogWe(resData);
				try {
					JSONObject jsonObject = new JSONObject(resData);
					// A body with no "project" array throws JSONException, which is caught below,
					// so nothing is stored.
					JSONArray jsonArray = jsonObject.getJSONArray("project");
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject optJsonObject =  jsonArray.optJSONObject(i);
						String projectId = optJsonObject.optString("project_id");
						// optString gives "" for a missing key, so an entry without an id is
						// stored under "".
						String projectState = optJsonObject.optString("project_State");
						LogTools.LogWe("---------id:"+projectId+",state:"+projectState);
						// This insert-or-update keeps one row per project id; rows written before
						// a later JSON error stay in the database.
						if( null == db.getDBFunctionInfo(projectId)){
							db.saveDBFunctionInfo(projectId, projectState);
						}else{
							db.updateDBFunctionInfo(projectId, projectState);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
