/*
 * Hosts a two-tab message screen: tab 0 shows an alarm list child fragment and tab 1 an
 * information child fragment, both swapped into the rl_content container by setFragment. Three
 * broadcast receivers are registered once in initData and unregistered in onDestroy.
 * FiltrateReciver toggles the filter icon, while RedPointReciver and the presenter callback
 * showSummaryChange put a red badge on the consultation tab. The fields fragmentPosition and
 * isShowFiltrateView carry state between tab clicks and receivers. onResume refreshes the
 * no-network tip and the filter icon image.
 */
package com.mirobex.mqttsmart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.mvp.base.BaseMvpFragment;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.mvp.model.MessageModel;
import com.mirobex.mqttsmart.mvp.presenter.MessagePresenter;
import com.mirobex.mqttsmart.mvp.view.MessageView;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.RedPointView;

public class MessAgeFragment extends BaseMvpFragment<MessagePresenter, MessageView> implements MessageView {
    @BindView(R.id.tv_alarmmsg)
    TextView tvAlarmmsg;
    @BindView(R.id.tv_consultation)
    TextView tvConsultation;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    Unbinder unbinder;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.no_net_tip)
    View noNetLayout;
    /**
     * Child fragment currently shown in rl_content; it is passed to switchContent as the one being
     * replaced and reassigned from the result.
     */
    private Fragment mContent;
    /**
     * Created lazily in setFragment and cleared in onDestroyView, so a recreated view builds fresh
     * child instances.
     */
    private InformationFragment mInformationFragment;
    private MsgCenterFragment mMsgCenterFragment;
    private FiltrateShow filtrateShow = null;
    /**
     * Action FiltrateReciver listens for; it is public so other code can send it with a boolean
     * "show" extra.
     */
    public static String FILTRATE_RECIVER_ACTION = "FILTRATE.RECIVER.ACTION";
    private FiltrateReciver mFiltrateReciver;
    private RedPointReciver mRedPointReciver;
    /**
     * Action whose broadcasts make RedPointReciver add the badge to the consultation tab.
     */
    public static String REDPOINT_RECIVER_ACTION = "REDPOINT.RECIVER.ACTION";
    private int fragmentPosition = 0; // 0=msgcenterFragment,1=informationFragment
    /**
     * Last "show" value FiltrateReciver received; when the user returns to tab 0, the icon is made
     * visible again only if this is true.
     */
    private boolean isShowFiltrateView = false;
    public ImageView ivFiltrate;
    /**
     * Badge on the consultation tab; a new instance replaces it on each red-point event, and it is
     * hidden when tab 1 is opened.
     */
    private RedPointView badgeView;


    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        LogTools.print("MessAgeFragment setContentView");
        // Binding must come before the lines below, which read the bound tab views.
        unbinder = ButterKnife.bind(this, view);
        ivFiltrate = (ImageView) view.findViewById(R.id.iv_filtrate);
        if ("MQTT".equalsIgnoreCase("genius") ||
                "MQTT".equalsIgnoreCase("mqtt")) {
            // This branch shows only the alarm tab, hides the consultation tab and makes both
            // non-clickable, leaving the alarm list as the only content.
            tvAlarmmsg.setVisibility(View.VISIBLE);
            tvAlarmmsg.setClickable(false);
            tvConsultation.setVisibility(View.GONE);
            tvConsultation.setClickable(false);
        }
        return view;
    }

    @Override
    public MessagePresenter bindPresenter() {
        return new MessagePresenter(new MessageModel());
    }

    @Override
    public void initData() {
        // Each receiver is created and registered only while its field is null, so repeated
        // initData calls never register a second copy.
        if (mRedPointReciver == null) {
            mRedPointReciver = new RedPointReciver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(REDPOINT_RECIVER_ACTION);
            getActivity().registerReceiver(mRedPointReciver, intentFilter);
        }
        if (mFiltrateReciver == null) {
            mFiltrateReciver = new FiltrateReciver();
            IntentFilter filtrateFilter = new IntentFilter();
            filtrateFilter.addAction(FILTRATE_RECIVER_ACTION);
            getActivity().registerReceiver(mFiltrateReciver, filtrateFilter);
        }
        if (filtrateShow == null) {
            filtrateShow = new FiltrateShow();
            IntentFilter filtrateIntentFilter = new IntentFilter();
            filtrateIntentFilter.addAction("com.message.filtrate");
            getActivity().registerReceiver(filtrateShow, filtrateIntentFilter);
        }
        // Shows the alarm list first; the direct onResume call then sets the no-network tip and
        // filter icon straight away.
        setFragment(0);
        fragmentPosition = 0;// 第一次进入默认为告警页面
        onResume();
    }

    @Override
    public void setListenner() {
        ivFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filtering applies only to the alarm list; a click does nothing before that child
                // fragment exists.
                if (mContent != null && mMsgCenterFragment != null) {
                    mMsgCenterFragment.goFiltrate();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Quotes around the SSID are stripped first; for example "\"IPCAM\"" becomes IPCAM, which
        // starts with IPC, so the tip is shown.
        if (WifiUtils.getCurrentSSIDName(getContext()).replace("\"", "").startsWith("IPC")) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
        }
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogTools.print(MsgFireareHelper.getHelper(getActivity()).isAllDzChosen()
                        + "======" + MsgFireareHelper.getHelper(getActivity()).isAllCameraChosen());
                // The no_filtrate image appears only when both isAllDzChosen and isAllCameraChosen
                // are true; any narrower choice shows yes_filtrate.
                if (MsgFireareHelper.getHelper(getActivity()).isAllDzChosen()
                        && MsgFireareHelper.getHelper(getActivity()).isAllCameraChosen()) {
                    ivFiltrate.setImageDrawable(getResources().getDrawable(R.drawable.no_filtrate));
                } else {
                    ivFiltrate.setImageDrawable(getResources().getDrawable(R.drawable.yes_filtrate));
                }
            }
        });

    }


    @Override
    public void onFragmentRusume() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogTools.print("Msg 生命周期 onDestroyView()");
        // Dropping the child references makes setFragment create new ones for the next view.
        mMsgCenterFragment = null;
        mInformationFragment = null;
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTools.print("Msg 生命周期 onDestroy()");
        // The null checks cover receivers that initData never created; each one is unregistered
        // from the activity it was registered with.
        if (mFiltrateReciver != null) {
            getActivity().unregisterReceiver(mFiltrateReciver);
        }
        if (mRedPointReciver != null) {
            getActivity().unregisterReceiver(mRedPointReciver);
        }
        if (filtrateShow != null) {
            getActivity().unregisterReceiver(filtrateShow);
        }
    }

    @Override
    public void onKeyBack() {

    }

    @OnClick({R.id.tv_alarmmsg, R.id.tv_consultation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alarmmsg:// 告警消息
                setFragment(0);
                fragmentPosition = 0;
                tvAlarmmsg.setTextColor(getResources().getColor(R.color.colorWhite));
                tvConsultation.setTextColor(getResources().getColor(R.color.colorWhitelight));
                // The icon reappears on the alarm tab only if the last filter broadcast asked for
                // it.
                if (isShowFiltrateView) {
                    ivFiltrate.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_consultation:// 资讯
                setFragment(1);
                fragmentPosition = 1;
                tvAlarmmsg.setTextColor(getResources().getColor(R.color.colorWhitelight));
                tvConsultation.setTextColor(getResources().getColor(R.color.colorWhite));
                // Opening information clears unread state in three places: the shared result's
                // change flag, the main radio group's message dot, and this tab's badge.
                ivFiltrate.setVisibility(View.GONE);
                if (IHomeMainActivity.mNewInterFaceResult != null)
                    IHomeMainActivity.mNewInterFaceResult.setChange(false);
                if (IHomeMainActivity.ahm_radiogroup != null)
                    IHomeMainActivity.ahm_radiogroup.shwoMessageRedPoint(false);
                if (badgeView != null && badgeView.isShown())
                    badgeView.hide();
                break;
        }
    }

    /**
     * Position 0 selects the alarm list and 1 the information page; any other value swaps nothing
     * but still schedules the radio group animation 200 ms later.
     */
    public void setFragment(int position) {
        LogTools.print("切换fragment position=" + position);
        switch (position) {
            case 0:
                if (mMsgCenterFragment == null) {
                    LogTools.print("生成新的mMsgCenterFragment");
                    mMsgCenterFragment = new MsgCenterFragment();
                }
                mContent = switchContent(getFragmentManager(), mContent, mMsgCenterFragment, R.id.rl_content);
                break;
            case 1:
                if (mInformationFragment == null) {
                    LogTools.print("生成新的mInformationFragment");
                    mInformationFragment = new InformationFragment();
                }
                mContent = switchContent(getFragmentManager(), mContent, mInformationFragment, R.id.rl_content);
                break;
        }
        // new Handler() uses the calling thread's looper, so setFragment must run on a thread with
        // a looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LogTools.print("scrollR:" + FinalConstants.radiogroupFlag);
                IHomeMainActivity.ahm_radiogroup.showAnimation();
            }
        }, 200);
    }

    /*******************************************广播*********************************************/
    /**
     * 接收告警过滤
     */
    public class FiltrateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "show" extra counts as false and hides the icon.
            if (intent.getBooleanExtra("show", false)) {
                isShowFiltrateView = true;
                // The icon is shown only while the alarm tab is current; isShowFiltrateView keeps
                // the request for a later tab switch.
                if (ivFiltrate != null && fragmentPosition == 0) {
                    ivFiltrate.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LogTools.print("scrollR:" + FinalConstants.radiogroupFlag);
                            IHomeMainActivity.ahm_radiogroup.showAnimation();
                        }
                    }, 200);
                }
            } else {
                isShowFiltrateView = false;
                if (ivFiltrate != null) {
                    ivFiltrate.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 红点
     */
    private class RedPointReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is added only while the consultation tab is visible, and a new
            // RedPointView is built each time.
            if (tvConsultation.getVisibility() == View.VISIBLE) {
                badgeView = new RedPointView(getActivity(), tvConsultation, 2);
                badgeView.show();
            }
        }
    }

    public class FiltrateShow extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void showSummaryChange(NewInterFaceResult newInterFaceResult) {
        // Presenter callback: it shows the badge whenever the summary reports a change, without
        // the visibility check RedPointReciver makes.
        if (newInterFaceResult.isChange()) {
            badgeView = new RedPointView(getActivity(), tvConsultation, 2);
            badgeView.show();
        }
    }
}
