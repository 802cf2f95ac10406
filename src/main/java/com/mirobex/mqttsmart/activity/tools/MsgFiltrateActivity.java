/*
 * Builds the message filter from MsgFireareHelper. initData adds one check box per camera id and
 * per alarm type: checked for the chosen lists and unchecked for the full lists. Each box keeps
 * its key in its tag. save uses that tag to find the matching database rows and write the box's
 * state to them. save then updates the helper's all-chosen flags and states, calls
 * setChange(true), and answers RESULT_OK.
 */
package com.mirobex.mqttsmart.activity.tools;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.bean.db.MsgFieareDz;
import com.mirobex.mqttsmart.bean.db.MsgFieareUid;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.utils.msg.MsgDzUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The message filter: one check box per camera and per alarm type seen; Save stores the choice
 * (MsgFireareHelper) and answers RESULT_OK.
 */
public class MsgFiltrateActivity extends BaseActivity {
    private LinearLayout llCamera;
    private LinearLayout llType;
    private MsgFireareHelper helper;
    /**
     * Boxes in the order they were added, so save walks the same entries that are shown.
     */
    private final List<CheckBox> cameraBoxes = new ArrayList<>();
    private final List<CheckBox> typeBoxes = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_msg_filtrate);
    }

    @Override
    public void initView() {
        llCamera = findViewById(R.id.ll_filtrate_camera);
        llType = findViewById(R.id.ll_filtrate_type);
    }

    @Override
    public void initData() {
        helper = MsgFireareHelper.getHelper(this);
        // Chosen entries are added checked, then the full list unchecked, each in list order.
        for (String uid : split(helper.getAllUidChoose())) add(llCamera, cameraBoxes, uid, name(uid), true);
        for (String uid : split(helper.getAllUid())) add(llCamera, cameraBoxes, uid, name(uid), false);
        for (String dz : split(helper.getAllDzChoose())) add(llType, typeBoxes, dz, MsgDzUtils.getDZ(this, dz), true);
        for (String dz : split(helper.getAllDz())) add(llType, typeBoxes, dz, MsgDzUtils.getDZ(this, dz), false);
    }

    /** The distinct entries of a comma list. */
    private static Set<String> split(String list) {
        // An empty string gives an empty set, whereas String.split on "" would give one empty
        // entry. LinkedHashSet keeps first-seen order and drops repeats; for example, "a,b,a"
        // gives a and b.
        return new LinkedHashSet<>(Arrays.asList(list.isEmpty() ? new String[0] : list.split(",")));
    }

    private static String name(String uid) {
        String name = LocalCameraData.getCameraName(uid);
        // Falls back to the uid when getCameraName returns an empty name.
        return name.isEmpty() ? uid : name;
    }

    private void add(LinearLayout parent, List<CheckBox> boxes, String key, String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        // The tag holds the uid or type key that save matches against the "uid" or "dz" column.
        box.setTag(key);
        box.setText(text);
        box.setChecked(checked);
        parent.addView(box);
        boxes.add(box);
    }

    @Override
    public void setListenner() {
        findViewById(R.id.btn_filtrate_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        MyDBUtils db = MyDBUtils.getDbUtils(this);
        boolean allCameras = true;
        boolean allTypes = true;
        for (CheckBox box : cameraBoxes) {
            // Every row with this uid takes the box's state; a key with no rows changes nothing.
            for (MsgFieareUid row : db.findList(MsgFieareUid.class, "uid", box.getTag())) {
                row.setCheck(box.isChecked());
                db.saveOrUpdate(row);
            }
            // Stays true only while every box is checked; with no camera boxes at all, it stays
            // true.
            allCameras &= box.isChecked();
        }
        for (CheckBox box : typeBoxes) {
            for (MsgFieareDz row : db.findList(MsgFieareDz.class, "dz", box.getTag())) {
                row.setCheck(box.isChecked());
                db.saveOrUpdate(row);
            }
            allTypes &= box.isChecked();
        }
        // Each flag is stored twice: as a boolean, and as the "1" or "0" state below.
        helper.setAllCameraChosen(allCameras);
        helper.setAllDzChosen(allTypes);
        helper.updateUidState(allCameras ? "1" : "0");
        helper.updateDzState(allTypes ? "1" : "0");
        helper.setChange(true);
        setResult(RESULT_OK);
        finish();
    }
}
