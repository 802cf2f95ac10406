/*
 * Runs CloudDeal.requestCloud against the cloud answers that StandIns serves. Each call to
 * request() names the subscribed uid, appending any extra fields held in cloud. It then saves an
 * IsSupportCS row for that uid, sets the user id, the auth key and CloudStorageActivity.uid, and
 * starts the deal, collecting error codes and clips from its callback. request() waits for
 * MSG_FILE_OVER or MSG_MAP_ERROR and fails unless the former arrived. The tests then check the
 * clip files, their database records, their order and the addresses asked for.
 */
package com.mirobex.mqttsmart.mvp.helper;

import static com.mirobex.mqttsmart.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirobex.mqttsmart.activity.CloudStorageActivity;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/** CloudDeal.requestCloud against the cloud stand-in: the newest clips of a subscribed camera are downloaded and recorded. */
@RunWith(RobolectricTestRunner.class)
public class CloudDealTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String uid = "VSTA333333CCCCC";
    /** Extra fields of the camera's subscription, e.g. its own clips. */
    private String cloud = "";

    /** The clips downloaded for the newest numFile segments, once the deal reports it is over. */
    private List<VideoDbBean> request(int numFile, boolean order) throws Exception {
        // cloud is appended as it stands, so it must be empty or start with a comma, e.g.
        // ,"clips":{...}.
        StandIns.cloud("/_test/cloud", "{\"uid\":\"" + uid + "\"" + cloud + "}");
        MyDBUtils.getDbUtils(ctx).save(new IsSupportCS(uid));
        MySharedPreferenceUtil.putString(ctx, "userid", "u1");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "key";
        CloudStorageActivity.uid = uid;
        // Copy-on-write lists, because the callback may fire on another thread while waitFor reads
        // them.
        List<Integer> msgs = new CopyOnWriteArrayList<>();
        List<VideoDbBean> clips = new CopyOnWriteArrayList<>();
        // numFile limits how many of the newest segments are fetched, and order asks for them
        // oldest first; the 7 and the other flags are passed as given.
        CloudDeal.getIns().requestCloud(ctx, uid, 7, new CloudDeal.RxMsg<Integer>() {
            @Override
            public void onErrorMsg(Integer code) {
                msgs.add(code);
            }

            @Override
            public void onSuccessMsg(VideoDbBean video) {
                clips.add(video);
            }
        }, true, numFile, false, order);
        waitFor(() -> msgs.contains(CloudDeal.MSG_FILE_OVER) || msgs.contains(CloudDeal.MSG_MAP_ERROR));
        // The list of codes is the failure text, so a map error shows every code received.
        assertTrue(msgs.toString(), msgs.contains(CloudDeal.MSG_FILE_OVER));
        return clips;
    }

    @Test
    public void downloadsTheNewestClipIntoTheVideoFolderAndRecordsIt() throws Exception {
        List<VideoDbBean> clips = request(1, false);
        assertEquals(1, clips.size());
        File f = new File(clips.get(0).getFilePath());
        assertTrue(f.getPath(), f.length() > 32 && f.getPath().contains("/WSDK/VIDEO/USER") && f.getPath().contains(uid));
        // The database looks the clip up by its file name without .H264.
        String name = f.getName().replace(".H264", "");
        assertNotNull(MyDBUtils.getDbUtils(ctx).findSingleVideo(name));
    }

    @Test
    public void inOrderTheNewestClipsComeOldestFirst() throws Exception {
        List<VideoDbBean> clips = request(2, true);
        assertEquals(2, clips.size());
        // Paths compare as strings; the earlier one must come first, and the second file must also
        // hold more than 32 bytes.
        assertTrue(clips.get(0).getFilePath() + " " + clips.get(1).getFilePath(),
                clips.get(0).getFilePath().compareTo(clips.get(1).getFilePath()) < 0 && new File(clips.get(1).getFilePath()).length() > 32);
    }

    @Test
    public void aClipJoinedToTheOneBeforeIsAskedForByItsOwnStart() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The UTC hour one hour back, formatted as year-month-day:hour, which is the key the clips
        // map uses.
        String hour = f.format(new Date(System.currentTimeMillis() - 3600000L));
        // Two clips in that hour, the second, 0031-0100, following straight on from the first.
        cloud = ",\"clips\":{\"" + hour + "\":[\"0000-0030\",\"0031-0100\"]}";
        assertEquals(1, request(1, false).size());
        String asked = StandIns.cloud("/_test/requests?path=/cloudstorage/getaddress", null);
        // The recorded getaddress requests must name the second clip by its own start, the hour
        // followed by _00_31_0100, not by the first clip's start.
        assertTrue(asked, asked.contains(hour + "_00_31_0100"));
    }
}
