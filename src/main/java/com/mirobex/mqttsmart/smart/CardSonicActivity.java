/*
 * Lists the cameras from a LAN search passed in the intent and lets the user bind one of them with
 * a password. onCreate reads the maps under "listobj", collects their cameraid values for the
 * list, and merges each map into LANCamera.localCameraIp. The view's callbacks feed the model,
 * whose answers come back through bindFail and bindSuc. onDestroy resets isFinish and releases the
 * model.
 */
package com.mirobex.mqttsmart.smart;

import android.os.Bundle;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.mk.addcamerasearch.model.INetSearchCameraModel;
import com.mirobex.mqttsmart.mk.addcamerasearch.model.NetSearchCameraModel;
import com.mirobex.mqttsmart.mk.addcamerasearch.view.INetSearchCameraView;
import com.mirobex.mqttsmart.mk.addcamerasearch.view.NetSearchCameraView;
import com.mirobex.mqttsmart.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The LAN cameras a search found ("listobj"); picking one checks the password typed against the camera and adds it.
 * Result 20 when a camera was added. isFinish is true while the screen is open.
 */
public class CardSonicActivity extends GlobalActivity implements INetSearchCameraView.INetSearchCameraViewCallBack,
        INetSearchCameraModel.INetSearchCameraModelCallBack {
    public static boolean isFinish;
    private NetSearchCameraView view;
    private NetSearchCameraModel model;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinish = true;
        view = new NetSearchCameraView(this);
        view.setINetSearchCameraViewCallBack(this);
        setContentView(view);
        model = new NetSearchCameraModel(this);
        model.setINetSearchCameraModelCallBack(this);
        // Expects a List of maps holding a String under "cameraid", the shape that
        // BridgeService.SearchResult builds.
        List<Map<String, Object>> found = (List<Map<String, Object>>) getIntent().getSerializableExtra("listobj");
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> m : found) {
            ids.add((String) m.get("cameraid"));
            // contains uses map equality, so a map with the same keys and values already stored is
            // not added again.
            if (!LANCamera.localCameraIp.contains(m)) LANCamera.localCameraIp.add(m);
        }
        model.CallBackSearchResult(null, null, null);
        view.refreshListCameraView(ids);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = false;
        model.relase();
    }

    @Override
    public void backActivity() {
        finish();
    }

    /**
     * Both back and search-again just close this screen; no new search is started here.
     */
    @Override
    public void searchCameraAgain() {
        finish();
    }

    @Override
    public void bindCamera(int cameraType, String cameraId, String cameraPsw) {
        // The camera type from the view is dropped; only the id and password reach the model.
        model.bindCamera(cameraId, cameraPsw);
    }

    @Override
    public void refreshCameList(List<String> cameraList) {
    }

    @Override
    public void outTimeSearch() {
    }

    @Override
    public void bindFail(int errorCode) {
        // Every error code shows the wrong-password message, posted to the UI thread.
        runOnUiThread(() -> ToastUtils.showToast(this, R.string.pppp_status_wrongpwd));
    }

    @Override
    public void bindSuc(String did) {
        // setResult runs before finish so the caller receives 20.
        runOnUiThread(() -> {
            setResult(20);
            finish();
        });
    }
}
