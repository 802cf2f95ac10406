/*
 * Drives one camera's cloud-storage screen the way a user reaches it. open() binds BridgeService,
 * builds the camera's settings screen and clicks its cloud entry, then builds CloudStorageActivity
 * from the intent that click started. Each test first shapes the StandIns cloud through its /_test
 * paths (an injected failure, a subscribed uid, a 30-day plan) and then polls the screen's views,
 * because its loads finish after setup returns. The StandIns rule wraps every test.
 */
package com.mirobex.mqttsmart.activity;

import static com.mirobex.mqttsmart.testsupport.Screens.bound;
import static com.mirobex.mqttsmart.testsupport.Screens.started;
import static com.mirobex.mqttsmart.testsupport.Screens.toast;
import static com.mirobex.mqttsmart.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.results.JsPayParams;
import com.mirobex.mqttsmart.mvp.model.CloudModel;
import com.mirobex.mqttsmart.mvp.presenter.CloudPresenter;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The cloud screen of one camera, opened from its settings, against the cloud stand-in: unpaid state and its order, a subscribed camera's clips. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageActivityTest {
    @Rule
    public StandIns standIns = new StandIns();

    /** The camera's settings screen opens its cloud screen. */
    private static CloudStorageActivity open(String uid) {
        bound(BridgeService.class);
        Intent s = new Intent(RuntimeEnvironment.getApplication(), SCameraSettingMainActivity.class).putExtra("cameraid", uid)
                .putExtra("camera_name", "Garden").putExtra("camera_pwd", "admin1234");
        // The cloud screen is built from the intent this click started, so it receives exactly the
        // extras the settings screen chose to pass on, not the ones put on the settings intent
        // here.
        Robolectric.buildActivity(SCameraSettingMainActivity.class, s).setup().get().findViewById(R.id.sm_cloud).performClick();
        return Robolectric.buildActivity(CloudStorageActivity.class, started(CloudStorageActivity.class)).setup().get();
    }

    @Test
    public void unpaidCameraShowsNotSubscribedAndItsPurchaseOpensThePayScreenWithAnOrder() throws Exception {
        CloudStorageActivity a = open("VSTA111111AAAAA");
        String expected = a.getString(R.string.cloud_not_subscribed);
        // The status text only arrives after the screen has asked the cloud about the camera, so
        // it is polled for rather than checked at once.
        waitFor(() -> expected.contentEquals(((TextView) a.findViewById(R.id.tv_cloud_status)).getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cloud_buy).getVisibility());
        // An order the cloud fails is told as a network failure; the next one goes through.
        StandIns.cloud("/_test/fail", "{\"path\":\"/D004/order\",\"code\":500}");
        a.findViewById(R.id.btn_cloud_buy).performClick();
        toast(R.string.net_connetcion_falie);
        a.findViewById(R.id.btn_cloud_buy).performClick();
        // The order reaches CloudStoragePayActivity as the serialized "info" extra. Its order id
        // must appear in the cloud's state text, which shows the order was stored on the cloud and
        // not only built on the device.
        JsPayParams info = (JsPayParams) started(CloudStoragePayActivity.class).getSerializableExtra("info");
        assertTrue(StandIns.cloud("/_test/state", null).contains("\"" + info.getOrderId() + "\""));
        assertTrue(info.getPrice() > 0);
    }

    @Test
    public void subscribedCameraLoadsDaysAndClipsAndPlaysATappedClip() throws Exception {
        // Registering the uid with no type gives a subscribed camera on the 7-day cycle, which the
        // seven day views and is7DayCycle confirm.
        StandIns.cloud("/_test/cloud", "{\"uid\":\"VSTA222222BBBBB\"}");
        CloudStorageActivity a = open("VSTA222222BBBBB");
        LinearLayout days = a.findViewById(R.id.ll_cloud_days), segments = a.findViewById(R.id.ll_cloud_segments);
        // Waiting for the first segment view means the screen's own load has finished before the
        // day count and the buy button's visibility are checked.
        waitFor(() -> segments.getChildCount() > 0);
        assertEquals(7, days.getChildCount());
        assertTrue(CloudStorageActivity.is7DayCycle);
        assertEquals(View.GONE, a.findViewById(R.id.btn_cloud_buy).getVisibility());
        // Tapping the first clip starts playback. A drawable on the video ImageView shows that a
        // frame arrived, and the WSDK/VIDEO folder under external storage must exist afterwards.
        segments.getChildAt(0).performClick();
        ImageView video = a.findViewById(R.id.iv_cloud_video);
        waitFor(() -> video.getDrawable() != null);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/VIDEO");
        assertTrue(dir.isDirectory());
    }

    @Test
    public void aDayOutsideTheCycleTellsItIsOutOfRange() throws Exception {
        // Type "30" gives a 30-day plan, so the day strip must hold 30 views.
        StandIns.cloud("/_test/cloud", "{\"uid\":\"VSTA444444DDDDD\",\"type\":\"30\"}");
        CloudStorageActivity a = open("VSTA444444DDDDD");
        LinearLayout days = a.findViewById(R.id.ll_cloud_days), segments = a.findViewById(R.id.ll_cloud_segments);
        // The screen's own load of its newest day shares the model's fields, so it must be done first.
        waitFor(() -> segments.getChildCount() > 0);
        assertEquals(30, days.getChildCount());
        // A second presenter over the shared CloudModel singleton is attached to the same screen,
        // so its answer appears as a toast there.
        CloudPresenter p = new CloudPresenter(CloudModel.getmCloudModel());
        p.attachMvpView(a);
        // 40 days back is 40 × 86,400,000 = 3,456,000,000 ms, which lies outside the 30-day cycle.
        // The 40L keeps the product a long, because it exceeds the int range.
        p.loadMapFromDate(a, "VSTA444444DDDDD", System.currentTimeMillis() - 40L * 86400000, false);
        toast(R.string.cloud_out_of_range);
    }
}
