package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.ScreenUtils;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists TF card recordings grouped by date and lets the user step between dates in a three-slot
 * strip. Higher groupList indices are drawn on the left and lower ones on the right. The slot
 * holding the selected date uses colour tc_55 with its label disabled. Selectable neighbours use
 * tc_b0afaf and stay enabled.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface,
        SurfaceViewLayout.MediaPlayViewCallBack,MediaPlayerModel.MediaPlayCallBack{
    private Context mContext;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    // 时间日期顺序
    private ArrayList<String> groupList;
    /**
     * Keyed by the same strings as groupList; the recordings of the selected date are looked up
     * here by that key.
     */
    private Map<String,ArrayList<PlayBackBean>> childMap;
    /**
     * Keeps the last matched list, so a date with no entry in childMap leaves the previously
     * selected date's recordings on screen.
     */
    private ArrayList<PlayBackBean> currentMapValue;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    /**
     * Index into groupList of the selected date. The arrow methods read it at its old value and
     * move it only at the end.
     */
    private int currentIndex;

    private TextView atp_title_center_tv;//屏幕中部日期标签
    private TextView atp_leftarrow_tv;//左侧显示日期标签
    private TextView atp_rightarrow_tv;//右侧显示日期标签
    private ImageView atp_leftarrow_iv;//左侧日期按钮
    private ImageView atp_rightarrow_iv;//右侧显示日期按钮
    private ListView atp_listview;

    /** 横竖屏切换 */
    protected void onOptionsFullScreen() {
        // Only landscape and portrait are handled; any other orientation leaves the window and the
        // requested orientation untouched.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏-竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            // full(false) also drops FLAG_LAYOUT_NO_LIMITS, so the portrait layout is kept within
            // the screen again.
            full(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏-横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full(true);
        }
    }
    //横竖屏全屏显示切换
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen edges, so the
            // landscape view can cover the whole display.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * @fun  动态设置布局
     */
    private void setCandaterLinear(boolean islimit) {
        // A fresh LayoutParams replaces whatever the right date label had. Only the two
        // wrap_content sizes and the left margin survive; any gravity or weight from the layout
        // file is lost.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (islimit) {
            layoutParams.leftMargin=0;
        }else{
            // The 30dp margin is converted to pixels for the current screen density.
            layoutParams.leftMargin= ScreenUtils.dipConvertPx(mContext,30.0f);
        }
        atp_rightarrow_tv.setLayoutParams(layoutParams);
    }

    /**
     * @fun  刷新时间日期左显示
     */
    private void refreshArrowLeft() {
        // Moves the selection one date to the left, to currentIndex + 1. Any exception is only
        // printed. Because currentIndex is incremented late, a throw before that point leaves the
        // index where it was.
        try {
            //无后面数据
            if (currentIndex+1>groupList.size()-1){
                return;
            }
            String firstLetterLeft = groupList.get(currentIndex + 1);
            // Recomputed on every move, so the flag never carries over from the previous date.
            if (firstLetterLeft.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }

            // With exactly two dates the guard above means currentIndex is 0 here. The new
            // selection, index 1, goes in the left slot and the right slot is blanked.
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (groupList!=null && groupList.size()==2){
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                // A date key is shown as characters 4 and 5, a dash, then the rest; a key
                // "12345678" is shown as "56-78".
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setEnabled(true);
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
            }else{
                //左侧还有至少两条日期
                if (currentIndex + 2 <= groupList.size() - 1) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                } else if (currentIndex + 1 == groupList.size() - 1) {
                    //最后一个
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 1).substring(6));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                }
            }
            // Linear scan by equals. If no key matches, currentMapValue keeps its previous list.
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (firstLetterLeft.equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            // A new adapter is set on every move rather than changing the old adapter's data.
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            // Incremented only after every read above, all of which use the old index.
            currentIndex++;
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterLeft.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 时间日期刷新操作  右边
     */
    private void refreshArrowRight() {
        // Moves the selection one date to the right, to currentIndex - 1, mirroring
        // refreshArrowLeft.
        try {
            if (currentIndex - 1 < 0) {
                return;
            }
            String firstLetterRight = groupList.get(currentIndex - 1);
            if (firstLetterRight.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }

            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            // The selection becomes index 0, the rightmost date, so the right slot holds it and is
            // disabled. Left and centre show the two dates above it.
            if (currentIndex - 1 == 0) {
                //下一个
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setEnabled(true);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
            } else {
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 2).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
            }
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (firstLetterRight.equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterRight.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
            // Decremented last, so an exception anywhere above leaves the index unchanged.
            currentIndex--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 时间日期刷新操作 中间
     */
    private void refreshArrowCent() {
        // Handles a tap on the centre label, which is enabled only while the selection sits in an
        // edge slot; the tap brings the selection into the centre. If currentIndex is at neither
        // end, only the list of the current date is reloaded.
        try {
            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (groupList!=null && groupList.size()==2){
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                        + groupList.get(currentIndex-1).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                // Unlike the arrow methods, the index moves before the list lookup below, so the
                // lookup reads the new selection.
                currentIndex--;
            }else{
                // A selection at the highest index moves one step right into the centre.
                if (currentIndex == groupList.size() - 1) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 2).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex--;
                } else if (currentIndex == 0) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex+1).substring(4, 6) + "-"
                            + groupList.get(currentIndex+1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    // Moved before the lookup below, as in the other branches.
                    currentIndex++;
                }
            }
            String firstLetterDisPlay = groupList.get(currentIndex);
            if (firstLetterDisPlay.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (groupList.get(currentIndex).equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterDisPlay.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 用给定的日期文本刷新时间日期链的显示
     * */
    private void refreshArrowResult(String resultStr) {
        // Redraws the strip around currentIndex without moving it. resultStr is shown as given in
        // the selected slot instead of a formatted key.
        try {
            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            // Checked before the currentIndex tests, so a single date never reaches the index + 1
            // lookups.
            if (groupList.size() == 1) {
                // 1（不可选）
                //  中       右
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                atp_leftarrow_tv.setText("");
                atp_title_center_tv.setText(resultStr);
                atp_title_center_tv.setEnabled(false);
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            } else if (currentIndex == 0) {

                // Two dates at index 0: the selection is drawn in the centre with the other date
                // on the left and the right slot blank.
                if (groupList!=null && groupList.size()==2){
                    //    仅存2条期            不可选
                    //中间数据无用，只需考虑左右
                    //            左           中           右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(resultStr);
                    atp_title_center_tv.setEnabled(false);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                }else{
                    // 2(可选)      1（不可选）
                    // 左           中        右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    // More than two dates at index 0: the selection sits in the disabled right
                    // slot, with index + 1 in the centre and index + 2 on the left.
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(resultStr);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                }
            } else if (currentIndex == groupList.size() - 1) {
                // A selection at the highest index sits in the disabled left slot.
                if (groupList!=null && groupList.size()==2){
                                 //      2（可选）
                    //  左(不可选)   中        右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(resultStr);
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    // 3            2（可选）  1（不可选）
                    // 左(不可选)   中          右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(resultStr);
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 2).substring(6));
                    // More than two dates, so index - 2 exists and the right slot stays
                    // selectable.
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                }
            } else {
                //        可选数据      可选数据      可选数据
                //      左         中            右
                //    可选可选     可选         可选
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                // A selection strictly between the ends is centred, with index + 1 on the left and
                // index - 1 on the right.
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(resultStr);
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
