/*
 * Shows news in a plain ListView. initData asks the presenter for the summaries and hands a
 * successful list straight to getNewData; a failure is ignored and the list stays as it was.
 * showList, from InformationView, clears the adapter and adds one three-line string per detail.
 * The presenter field comes from BaseMvpFragment, built from bindPresenter.
 */
package com.mirobex.mqttsmart.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.results.InfoWholeBean;
import com.mirobex.mqttsmart.bean.results.MessageDetails;
import com.mirobex.mqttsmart.bean.results.RsNewsSummary;
import com.mirobex.mqttsmart.mvp.base.BaseMvpFragment;
import com.mirobex.mqttsmart.mvp.model.InfomationModel;
import com.mirobex.mqttsmart.mvp.presenter.InformationPresenter;
import com.mirobex.mqttsmart.mvp.view.InformationView;
import com.mirobex.mqttsmart.rx.RxListCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The news page: the news summaries, then each one's items, listed as time, title and text.
 */
public class InformationFragment extends BaseMvpFragment<InformationPresenter, InformationView> implements InformationView {
    private ArrayAdapter<String> adapter;

    @Override
    public View setContentView(LayoutInflater inflater) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_information, null);
        // The adapter wraps a growable ArrayList, so clear() and add() on it change the rows shown
        // and notify the ListView.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public InformationPresenter bindPresenter() {
        return new InformationPresenter(new InfomationModel());
    }

    @Override
    public void initData() {
        presenter.getSummary(getActivity(), new RxListCallBack<RsNewsSummary>() {
            @Override
            public void onSuccess(List<RsNewsSummary> list) {
                // The summaries are not shown themselves; they only feed the presenter's next
                // request.
                presenter.getNewData(list);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    @Override
    public void showList(List<InfoWholeBean> list) {
        adapter.clear();
        for (InfoWholeBean whole : list) {
            for (MessageDetails d : whole.getDetails()) {
                // One row per detail, not per summary. For example, two summaries with 3 and 2
                // details give 5 rows, and each row carries its summary's createtime.
                adapter.add(whole.getCreatetime() + "\n" + d.getTitle() + "\n" + d.getContent());
            }
        }
    }

    @Override
    public void setListenner() {
    }

    @Override
    public void onFragmentRusume() {
    }

    @Override
    public void onKeyBack() {
    }
}
