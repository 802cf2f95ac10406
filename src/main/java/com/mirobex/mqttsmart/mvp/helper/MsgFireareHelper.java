/*
 * Keeps the alarm-filter settings of the message center. Which dz values and camera uids are
 * checked is stored as rows through MyDBUtils, and per-user flags are kept in shared preferences.
 * getHelper must run first, because it sets the static database handle and context that every
 * other method uses. saveDZ and saveSS add rows on background threads, and the getAll methods
 * later join the stored values into comma-separated strings split by their isCheck flag. Most
 * preference keys start with the current user id, read from the "userid" preference.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;

import com.mirobex.mqttsmart.bean.db.MsgFieareDz;
import com.mirobex.mqttsmart.bean.db.MsgFieareUid;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

public class MsgFireareHelper {
    public static MsgFireareHelper helper;
    private static MyDBUtils myDBUtils;
    public static Context mContext;

    /**
     * Only the first call's context and database handle are kept; later calls return the same
     * instance and ignore their argument.
     */
    public static MsgFireareHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (MsgFireareHelper.class) {
                if (helper == null) {
                    helper = new MsgFireareHelper();
                    myDBUtils = MyDBUtils.getDbUtils(context);
                    mContext = context;
                }
            }
        }
        return helper;
    }

    /**
     * 保存唯一dz的集合
     * @param dz
     */
    public void saveDZ(final List<MsgCenterDeatilsBean> dz){
        // Runs on a new thread and returns at once, so a getAllDz call made right after may not
        // see the new rows yet. Each dz is looked up first and saved only when absent, with the
        // current time and true as constructor arguments, so rows already stored keep their flag.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < dz.size(); i++) {
                    MsgFieareDz fieareDz = myDBUtils.findSingleBean(MsgFieareDz.class, "dz", dz.get(i).getDz());
                    if (fieareDz==null){
                        fieareDz = new MsgFieareDz(System.currentTimeMillis(), dz.get(i).getDz(), true);
                        myDBUtils.save(fieareDz);
                    }
                }
            }
        }.start();
    }

    /**
     * 保存新的uid
     *
     * @param ss
     */
    public void saveSS(final List<String> ss) {
        // Same pattern as saveDZ, for camera uids: rows already present are left unchanged, so an
        // earlier check choice survives a refresh of the list.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < ss.size(); i++) {
                    MsgFieareUid myUid = myDBUtils.findSingleBean(MsgFieareUid.class, "uid", ss.get(i));
                    if (myUid==null){
                        myUid = new MsgFieareUid(System.currentTimeMillis(), ss.get(i), true);
                        myDBUtils.save(myUid);
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike the flags further down, the "allUid" and "allDz" keys carry no user-id prefix, so all
     * accounts on the device share them; both default to "0".
     */
    public String getUidState() {
        return MySharedPreferenceUtil.getString(mContext, "allUid", "0");
    }
    /**
     *
     * @return 获取是否全选了设备  全选为1  没有选为0
     */
    public String getDzState() {
        return MySharedPreferenceUtil.getString(mContext, "allDz", "0");
    }

    /**
     * 更新是 是否全选了设备
     *  全选了  更新状态为1 子布局展示 选中
     *  状态为0 就是没有选中
     * @param dzState
     */
    public void updateDzState(String dzState){
        MySharedPreferenceUtil.putString(mContext, "allDz", dzState);
    }

    public void updateUidState(String uidState){
        MySharedPreferenceUtil.putString(mContext, "allUid", uidState);
    }

    /**
     *
     * @return 获取没有被选中的 摄像头的id
     */
    public String getAllUid() {
        // Joins the uid of every row whose isCheck is false with commas and no trailing comma:
        // rows "a", "b", "c" give "a,b,c". No rows, or a null list, give an empty string.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        List<MsgFieareUid> list = myDBUtils.findList(MsgFieareUid.class, "isCheck", false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getUid());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        LogTools.print("getAllUid=" + sb.toString());
        return sb.toString();
    }

    /**
     * 获取所有被选中相机的uid
     * @return
     */
    public String getAllUidChoose(){
        // Same join as getAllUid, but over rows whose isCheck is true.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        List<MsgFieareUid> list = myDBUtils.findList(MsgFieareUid.class, "isCheck", true);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getUid());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        LogTools.print("getAllUid=" + sb.toString());
        return sb.toString();
    }

    /**
     * 获取没有被选中的  dz
     *
     * @return
     */
    public String getAllDz() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        List<MsgFieareDz> list = myDBUtils.findList(MsgFieareDz.class, "isCheck", false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getDz());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        LogTools.print("getAllDz=" + sb.toString());
        return sb.toString();
    }

    /**
     * 获取所有被选中dz   告警为高亮的dz
     * @return
     */
    public String getAllDzChoose(){
        // Same join over dz rows whose isCheck is true; the log line reuses the getAllDz label.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        List<MsgFieareDz> list = myDBUtils.findList(MsgFieareDz.class, "isCheck", true);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getDz());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        LogTools.print("getAllDz=" + sb.toString());
        return sb.toString();
    }


    /**
     * 告警筛选设置的状态是否改变过
     *
     * @param isChange
     */
    public void setChange(boolean isChange) {
        // The key is the user id followed by "msgFireare", so each account keeps its own changed
        // flag; getChange returns false until one is stored.
        MySharedPreferenceUtil.putBoolean(mContext, getUserid()+"msgFireare", isChange);
    }

    public boolean getChange() {
        return MySharedPreferenceUtil.getBoolean(mContext, getUserid()+"msgFireare", false);
    }

    /**
     * 是否全选Dz  用于展示Dz是选中状态还是全部未选中
     *
     * @return
     */
    public boolean isAllDzChosen() {
        // Returns true when nothing is stored yet for this user. The log line reads the same key
        // with default false, so in that case it prints false.
        LogTools.print("isAllDzChosen:" + MySharedPreferenceUtil.getBoolean(mContext, getUserid()+"isAllDzChosen", false));
        return MySharedPreferenceUtil.getBoolean(mContext, getUserid()+"isAllDzChosen", true);
    }

    public void setAllDzChosen(boolean isAllDzChosen) {
        LogTools.print("setAllDzChosen:" + (isAllDzChosen));
        MySharedPreferenceUtil.putBoolean(mContext,getUserid()+ "isAllDzChosen", isAllDzChosen);
    }

    /**
     * 此摄像头 全选标志  默认全选
     * @return
     */
    public boolean isAllCameraChosen(){
        // Same defaults as isAllDzChosen: true is returned for a user who never stored a choice.
        LogTools.print("isAllCameraChosen:" + MySharedPreferenceUtil.getBoolean(mContext,getUserid()+ "isAllCameraChosen", false));
        return MySharedPreferenceUtil.getBoolean(mContext, getUserid()+"isAllCameraChosen", true);
    }

    /**
     * 保存摄像头全选状态
     * @param isAllCameraChosen
     */
    public void setAllCameraChosen(boolean isAllCameraChosen) {
        LogTools.print("setAllCameraChosen:" + (isAllCameraChosen));
        MySharedPreferenceUtil.putBoolean(mContext,getUserid()+ "isAllCameraChosen", isAllCameraChosen);
    }

    /**
     * 保存 获取消息中心  告警的红点状态
     *
     * @return
     */
    public String getRedPointString() {
        // Per-user string, empty until setRedPointString stores one.
        LogTools.print("getRedPointString:" + (MySharedPreferenceUtil.getString(mContext,getUserid()+ "RedPointString", "")));
        return MySharedPreferenceUtil.getString(mContext, getUserid()+"RedPointString", "");
    }

    public void setRedPointString(String redPointString) {
        LogTools.print("setRedPointString:" + (redPointString));
        MySharedPreferenceUtil.putString(mContext,getUserid() + "RedPointString", redPointString);
    }

    /**
     * Read on every call, so changing the stored user id at once redirects every prefixed key
     * above.
     */
    private String getUserid(){
        return MySharedPreferenceUtil.getString(mContext,"userid","");
    }
}
