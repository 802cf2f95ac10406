/*
 * Fills the four window labels with the names of the first four cameras in
 * LocalCameraData.listItems whose pppp_status is 2. It rebuilds the shared
 * ConstantDividerDao.playFourCount list and statusLists map to match, so other code can see which
 * camera sits in which window. The order of playFourCount is the window order, and statusLists
 * maps each chosen did to its status.
 */
package com.mirobex.mqttsmart.activity;

import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ConstantDividerDao;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;

import java.util.Map;

/**
 * The four-window view of the online cameras (extra "enteractivity", "maintofour" from home): the first four online
 * cameras go into the windows, listed in ConstantDividerDao.playFourCount with their status in statusLists.
 */
public class IFourPlayActivity extends BaseActivity {
    /**
     * Label ids in window order; the length of this array caps how many cameras are taken.
     */
    private static final int[] CELLS = {R.id.afp_cell1, R.id.afp_cell2, R.id.afp_cell3, R.id.afp_cell4};

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_four_play_home);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Both shared collections are cleared first, so a second pass does not append to the
        // cameras of a previous run.
        ConstantDividerDao.playFourCount.clear();
        ConstantDividerDao.statusLists.clear();
        for (Map<String, Object> camera : LocalCameraData.listItems) {
            Integer status = (Integer) camera.get("pppp_status");
            // Skips cameras with no status or a status other than 2, and skips every camera once
            // four windows are filled. With six online cameras, for example, the fifth and sixth
            // are skipped.
            if (status == null || status != 2 || ConstantDividerDao.playFourCount.size() == CELLS.length) continue;
            String did = (String) camera.get("cameraid");
            ((TextView) findViewById(CELLS[ConstantDividerDao.playFourCount.size()])).setText((String) camera.get("camera_name"));
            ConstantDividerDao.playFourCount.add(did);
            ConstantDividerDao.statusLists.put(did, status);
        }
    }

    @Override
    public void setListenner() {
    }
}
