/*
 * Shows alarm logs for three months, each in its own collapsible section with a paging list. A
 * refresh asks MsgCenterPresenter for summaries, and showOrderList then delivers each month's day
 * keys. Those keys reset the three adapters and set a page quota. pump then requests one day at a
 * time until each month's quota is met or its days run out. Each day's rows come back through
 * showDataList or showDataListFailed, which advance the cursor and call pump again, so reads stay
 * strictly serial. View callbacks hop to the main thread and do nothing once the view is
 * destroyed. Broadcasts trigger refreshes, redraw a month after a picture loads, and toggle the
 * parent's filter button.
 */
package com.mirobex.mqttsmart.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.tools.MsgFiltrateActivity;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.bean.results.RecentlyBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mvp.base.BaseMvpFragment;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.mvp.model.MsgCenterModel;
import com.mirobex.mqttsmart.mvp.presenter.MsgCenterPresenter;
import com.mirobex.mqttsmart.mvp.view.MsgCenterView;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import pl.droidsonroids.gif.GifImageView;

/**
 * The alarm message centre: loads the last three months' logs (MsgCenterPresenter) and lists them by month, newest
 * day first, a page of rows at a time; pull to refresh, a filter screen, and the loading / empty views.
 */
public class MsgCenterFragment extends BaseMvpFragment<MsgCenterPresenter, MsgCenterView> implements MsgCenterView {
    /**
     * Static and readable by other classes; set from preferences in initData.
     */
    public static String userid;
    /**
     * While true, refresh only stops the spinner; loginOtherPalce clears it.
     */
    public static boolean isMsgDataLoading;
    /**
     * pump issues no read while this is false; both day-result callbacks set it back to true.
     */
    public static boolean isNotLoading = true;
    /** Set when the user opens the tab: the next "no messages" result is also told in a toast. */
    public static boolean isCanShowToast;
    /** A row picture is ready; int extra "type" is the month list to redraw. */
    public static final String ADAPTER_RECIVER_ACTION = "MSGCENTER.ADAPTER.RECIVER.ACTION";
    /**
     * Received here to reload everything through refresh.
     */
    public static final String MSGREFRESH_ACTION = "MSGCENTER.MSGREFRESH.ACTION";
    private static final int FILTRATE_REQUEST = 1;
    /**
     * Rows requested per month on the first load and on each load-more.
     */
    private static final int PAGE = 20;
    /** MessAgeFragment.FILTRATE_RECIVER_ACTION: shows (extra "show") the filter button. */
    private static final String FILTRATE_ACTION = "FILTRATE.RECIVER.ACTION";

    RelativeLayout rlNodata;
    GifImageView gifLoad;
    ProgressBar pbProgrssbar;
    TextView tvLoadProgress;
    LinearLayout headView;
    RelativeLayout alarmEmpty;
    TextView tvRecently1;
    TextView tvRecently2;
    TextView tvRecently3;
    LoadMoreListView elvListview1;
    LoadMoreListView elvListview2;
    LoadMoreListView elvListview3;
    LinearLayout llRecently1;
    LinearLayout llRecently2;
    LinearLayout llRecently3;
    LinearLayout llListContent;
    LinearLayout llAll;
    SwipeRefreshLayout srl;
    private Unbinder unbinder;
    private MsgDbHelper helper;
    private LoadMoreListView[] lists;
    private LinearLayout[] sections;
    /**
     * Indexed by month 0..2, matching lists, sections, days, next and want.
     */
    private final RecentlyLogAdapter[] adapters = new RecentlyLogAdapter[3];
    /**
     * Each month's day keys in display order; showOrderList rebuilds them and showNoData empties
     * them.
     */
    private final List<List<String>> days = new ArrayList<>();
    /** Per month: index of the next day to read, and rows still wanted in this page. */
    private final int[] next = new int[3];
    private final int[] want = new int[3];
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Registered in initData and unregistered in onDestroyView.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MSGREFRESH_ACTION.equals(intent.getAction())) {
                refresh();
            } else {
                int type = intent.getIntExtra("type", -1);
                // Types outside 0..2 are ignored, so a missing extra (-1) does nothing.
                if (type >= 0 && type < 3) adapters[type].notifyDataSetChanged();
            }
        }
    };

    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_msg_center, null);
        unbinder = ButterKnife.bind(this, view);
        // Built after binding, because the view fields stay null until ButterKnife.bind runs.
        lists = new LoadMoreListView[]{elvListview1, elvListview2, elvListview3};
        sections = new LinearLayout[]{llRecently1, llRecently2, llRecently3};
        return view;
    }

    @Override
    public MsgCenterPresenter bindPresenter() {
        return new MsgCenterPresenter(new MsgCenterModel());
    }

    @Override
    public void initData() {
        userid = MySharedPreferenceUtil.getString(getActivity(), "userid", "");
        isNotLoading = true;
        helper = new MsgDbHelper(getActivity());
        days.clear();
        // Each adapter is given its month index, and days gets one empty list per month so
        // days.get(m) is valid before data arrives.
        for (int i = 0; i < 3; i++) {
            adapters[i] = new RecentlyLogAdapter(getActivity(), i);
            lists[i].setAdapter(adapters[i]);
            days.add(new ArrayList<String>());
        }
        IntentFilter filter = new IntentFilter(ADAPTER_RECIVER_ACTION);
        filter.addAction(MSGREFRESH_ACTION);
        getActivity().registerReceiver(receiver, filter);
        List<String> uids = new ArrayList<>();
        // Hands every local camera id to MsgFireareHelper.saveSS before the first load.
        for (Map<String, Object> camera : LocalCameraData.listItems) uids.add((String) camera.get("cameraid"));
        MsgFireareHelper.getHelper(getActivity()).saveSS(uids);
        refresh();
    }

    @Override
    public void setListenner() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        for (int i = 0; i < 3; i++) {
            final int month = i;
            lists[i].setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Reaching the end of one month asks for another page for that month only;
                    // pump still serves earlier months first if they want rows.
                    want[month] = PAGE;
                    pump();
                }
            });
        }
    }

    /** Fetches the summaries and logs again, unless a load is running or nobody is signed in. */
    private void refresh() {
        String authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // An authkey of null or "-1" counts as signed out and clears the lists to the no-data
        // view; while a load runs, only the spinner stops.
        if (isMsgDataLoading || authkey == null || authkey.equals("-1")) {
            srl.setRefreshing(false);
            if (!isMsgDataLoading) showNoData();
            return;
        }
        presenter.getAbstract(getActivity(), userid);
    }

    public void goFiltrate() {
        startActivityForResult(new Intent(getActivity(), MsgFiltrateActivity.class), FILTRATE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a confirmed filter, the presenter reloads from the local database instead of the
        // server.
        if (requestCode == FILTRATE_REQUEST && resultCode == Activity.RESULT_OK) presenter.loadDataFormDb(helper);
    }

    public void onViewClicked(View view) {
        // Any id other than the first two titles toggles the third month.
        int month = view.getId() == R.id.tv_recently_1 ? 0 : view.getId() == R.id.tv_recently_2 ? 1 : 2;
        lists[month].setVisibility(lists[month].getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Reads the next day of the first month that still wants rows; one read at a time. */
    private void pump() {
        // When isNotLoading is false a day read is in flight, so this call returns and that read's
        // callback will pump again.
        if (!isNotLoading) return;
        for (int m = 0; m < 3; m++) {
            // Picks the first month with both unmet quota and unread days; with want = {0, 20, 20}
            // and days left in month 1, month 1's next day is read.
            if (want[m] > 0 && next[m] < days.get(m).size()) {
                presenter.getOrderList(helper, days.get(m).get(next[m]), m, next[m]);
                return;
            }
        }
        // Reached only when nothing more is wanted or available: sections with rows are shown and
        // the rest hidden.
        boolean any = false;
        for (int m = 0; m < 3; m++) {
            boolean rows = adapters[m].getCount() > 0;
            sections[m].setVisibility(rows ? View.VISIBLE : View.GONE);
            any |= rows;
        }
        // The empty-alarm view appears only when day keys exist but no row loaded; rlNodata covers
        // the case of no days at all.
        boolean daysKnown = !days.get(0).isEmpty() || !days.get(1).isEmpty() || !days.get(2).isEmpty();
        alarmEmpty.setVisibility(!any && daysKnown ? View.VISIBLE : View.GONE);
    }

    private void ui(Runnable r) {
        // Runs inline on the main thread and posts otherwise, so presenter callbacks can arrive on
        // any thread.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private boolean gone() {
        // True after onDestroyView clears unbinder.
        return unbinder == null || srl == null;
    }

    @Override
    public void showDataList(final List<MsgCenterDeatilsBean> dataList, final String str_title, final int length, final int endIndex) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Reopened before the gone check, so the gate is released even when the view is
                // gone.
                isNotLoading = true;
                if (gone()) return;
                List<String> month = days.get(length);
                // A result for a day no longer at that position is dropped and the next read
                // starts instead, for example after a refresh replaced the list.
                if (endIndex >= month.size() || !month.get(endIndex).equals(str_title)) {
                    pump();
                    return;
                }
                adapters[length].addDay(dataList);
                // A copy of the rows is handed to MsgFireareHelper.saveDZ.
                MsgFireareHelper.getHelper(getActivity()).saveDZ(new ArrayList<>(dataList));
                next[length] = endIndex + 1;
                // The quota drops by the row count: a day of 25 rows against 20 wanted leaves -5,
                // so that month stops until load-more sets it to 20 again.
                want[length] -= dataList.size();
                pump();
            }
        });
    }

    @Override
    public void showDataListFailed(final int length, final int endIndex) {
        ui(new Runnable() {
            @Override
            public void run() {
                isNotLoading = true;
                if (gone()) return;
                // A failed day is skipped: the cursor moves past it without touching the quota, so
                // the next day is tried.
                next[length] = endIndex + 1;
                pump();
            }
        });
    }

    @Override
    public void hideProgress() {
        ui(new Runnable() {
            @Override
            public void run() {
                if (gone()) return;
                headView.setVisibility(View.GONE);
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void showProgress(final int startIndex) {
        ui(new Runnable() {
            @Override
            public void run() {
                if (gone()) return;
                headView.setVisibility(View.VISIBLE);
                // startIndex is used directly as the bar's progress and in the message.
                pbProgrssbar.setProgress(startIndex);
                tvLoadProgress.setText(getString(R.string.msg_loading, startIndex));
            }
        });
    }

    @Override
    public void loginOtherPalce(OfflineBean bean) {
        // Clears the loading flag so a later refresh can run after the forced-logout dialog.
        isMsgDataLoading = false;
        hideProgress();
        new ForcedLogoutDialog(getActivity()).showDialog(bean.getLast_time(), bean.getClient_name());
    }

    @Override
    public void showMonthTitle(final String str_year, final String str_month, final String str_day) {
        ui(new Runnable() {
            @Override
            public void run() {
                if (gone()) return;
                tvRecently1.setText(month(str_year));
                tvRecently2.setText(month(str_month));
                tvRecently3.setText(month(str_day));
            }
        });
    }

    private static String month(String yyyyMM) {
        // Turns a yyyyMM key into yyyy-MM by inserting a dash after the fourth character.
        return yyyyMM.substring(0, 4) + "-" + yyyyMM.substring(4);
    }

    @Override
    public void showNoData() {
        ui(new Runnable() {
            @Override
            public void run() {
                if (gone()) return;
                headView.setVisibility(View.GONE);
                srl.setRefreshing(false);
                for (int m = 0; m < 3; m++) {
                    // Drops all rows and day keys, so pump and any late showDataList result find
                    // nothing to read or match.
                    adapters[m].clear();
                    days.get(m).clear();
                    sections[m].setVisibility(View.GONE);
                }
                alarmEmpty.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
                // Tells the parent to hide its filter button, since there is nothing to filter.
                getActivity().sendBroadcast(new Intent(FILTRATE_ACTION).putExtra("show", false));
                // The toast shows at most once per opening of the tab; showOrderList also clears
                // the flag when data arrives.
                if (isCanShowToast) {
                    isCanShowToast = false;
                    ToastUtils.showToast(getActivity(), R.string.msg_no_data);
                }
            }
        });
    }

    @Override
    public void hideNoData() {
        ui(new Runnable() {
            @Override
            public void run() {
                if (!gone()) rlNodata.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showTempList(RecentlyBean tempList, int length, int endIndex) {
    }

    @Override
    public void showOrderList(final List<String> m1, final List<String> m2, final List<String> m3, boolean b) {
        ui(new Runnable() {
            @Override
            public void run() {
                if (gone()) return;
                List<List<String>> months = new ArrayList<>();
                months.add(m1);
                months.add(m2);
                months.add(m3);
                rlNodata.setVisibility(View.GONE);
                isCanShowToast = false;
                for (int m = 0; m < 3; m++) {
                    // Copies each month's list, so the cursors do not depend on the caller's list.
                    days.set(m, new ArrayList<>(months.get(m)));
                    adapters[m].clear();
                    // Resetting next and want and then pumping starts a fresh first page of PAGE
                    // rows per month, month 0 first.
                    next[m] = 0;
                    want[m] = PAGE;
                }
                getActivity().sendBroadcast(new Intent(FILTRATE_ACTION).putExtra("show", true));
                pump();
            }
        });
    }

    @Override
    public void onFragmentRusume() {
    }

    @Override
    public void onKeyBack() {
    }

    @Override
    public void onDestroyView() {
        // Unregisters before unbinding; once unbinder is null, gone() turns every pending callback
        // into a no-op.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }
}
