/*
 * Rows are appended in the order addDay receives them, and clear empties the list. getView binds
 * one row and compares its day with the previous row's to place the day titles, so each day's rows
 * must be adjacent. Picture handling is keyed: a row is shown from disk if its file exists,
 * otherwise its download starts once per key. D1 pictures are fetched by worker runnables. File
 * pictures are resolved to a URL, downloaded with xUtils, recorded in the database and then
 * redrawn. The requested set is the shared state that stops redraws from starting the same
 * download again.
 */
package com.mirobex.mqttsmart.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.db.D1PicDbBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.net.runable.MsgDb1PicRunnable;
import com.mirobex.mqttsmart.net.runable.MsgPicRunnable;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.msg.D1MemoryCache;
import com.mirobex.mqttsmart.utils.msg.MsgAdapterUtils;
import com.mirobex.mqttsmart.utils.msg.MsgDzUtils;
import com.mirobex.mqttsmart.utils.msg.PicIoIns;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One month's alarm rows, newest day first, with a day title over each day's first row. A row's picture (a D1
 * picture, or the image among an alarm's files) is shown once it is downloaded; until then the download is started
 * (once per picture).
 */
public class RecentlyLogAdapter extends BaseAdapter {
    /** Prefix of a tfcard that names a D1 cloud picture (the rest is its key). */
    public static String Db1Pic = "db1***";
    private final Context context;
    /**
     * Passed unchanged to the D1 picture runnables.
     */
    private final int type;
    private final List<MsgCenterDeatilsBean> list = new ArrayList<>();
    /**
     * Keys whose download has started. Set.add returns false for a key already present, which
     * blocks a second start. A failed file download removes its key so a later redraw can retry.
     */
    private final Set<String> requested = new HashSet<>();

    public RecentlyLogAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows are appended, not sorted, so callers must add days newest first for the titles to come
     * out right.
     */
    public void addDay(List<MsgCenterDeatilsBean> rows) {
        list.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgCenterDeatilsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The day is the date's first ten characters; a shorter date is used whole.
     */
    private static String day(MsgCenterDeatilsBean bean) {
        return bean.getDate().length() >= 10 ? bean.getDate().substring(0, 10) : bean.getDate();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set again for each position.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_msg_log, parent, false);
        MsgCenterDeatilsBean bean = list.get(position);
        String day = day(bean);
        TextView tvDay = view.findViewById(R.id.tv_log_day);
        tvDay.setText(day);
        // The title shows on the first row and wherever the day differs from the row above, e.g.
        // days A, A, B show titles on rows 0 and 2.
        tvDay.setVisibility(position == 0 || !day.equals(day(list.get(position - 1))) ? View.VISIBLE : View.GONE);
        // An empty camera name falls back to the row's uid.
        String name = LocalCameraData.getCameraName(bean.getUid());
        ((TextView) view.findViewById(R.id.tv_log_name)).setText(name.isEmpty() ? bean.getUid() : name);
        ((TextView) view.findViewById(R.id.tv_log_dz)).setText(MsgDzUtils.getDZ(context, bean.getDz()));
        ((TextView) view.findViewById(R.id.tv_log_time)).setText(bean.getDate().length() > 11 ? bean.getDate().substring(11) : bean.getDate());
        ((ImageView) view.findViewById(R.id.iv_log_icon)).setImageDrawable(MsgDzUtils.getBG(context, bean.getDz()));
        MsgAdapterUtils.setListenner(context, view.findViewById(R.id.ll_log_row), bean);
        ImageView pic = view.findViewById(R.id.iv_log_pic);
        // The picture is hidden first so a recycled row never keeps the previous row's image.
        pic.setVisibility(View.GONE);
        String tf = bean.getTfcard();
        String fileid = bean.getFileid();
        // A D1 row with a tfcard that is empty, "0", or ending in "***0" gets no picture lookup.
        if (bean.getType().equals("D1") && !tf.isEmpty() && !tf.equals("0") && !tf.endsWith("***0")) {
            // A tfcard "db1***k" gives key "k" and the D1 cloud runnable; a tfcard without the
            // prefix stays the key and uses the plain picture runnable.
            String key = tf.replace(Db1Pic, "");
            // show runs first, and requested.add only when the file is missing, so a picture on
            // disk never takes a request slot.
            if (!show(pic, bean, key) && requested.add(key)) {
                ThreadUtils.getIns().runThread(tf.startsWith(Db1Pic) ? new MsgDb1PicRunnable(day, bean, type, context)
                        : new MsgPicRunnable(day, bean, type, context));
            }
        } else if (!fileid.isEmpty() && !fileid.equals("0") && fileid.matches("[\\w*.-]+")
                && !show(pic, bean, fileid) && requested.add(fileid)) {
            // The id was limited above to word characters, '*', '.' and '-' because it becomes
            // part of this file name, e.g. day D and id f1 give D-f1.png in the pictures folder.
            final String path = "/sdcard/WSDK/pic/" + day + "-" + fileid + ".png";
            // If the URL lookup fails, the key stays in requested, so this adapter does not ask
            // again.
            PicIoIns.getD005Pic(bean, new RxCallBack<String>() {
                @Override
                public void onSuccess(String url) {
                    download(url, path, fileid);
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
        return view;
    }

    /** Shows the picture of key when its file is here. */
    private boolean show(ImageView pic, MsgCenterDeatilsBean bean, String key) {
        // The path comes from the memory cache for this key; the picture is used only if that path
        // is an existing file.
        String path = D1MemoryCache.getInstance().getPic(MyDBUtils.getDbUtils(context), key);
        if (!new File(path).isFile()) return false;
        pic.setImageBitmap(BitmapFactory.decodeFile(path));
        pic.setVisibility(View.VISIBLE);
        MsgAdapterUtils.setPicListenner(context, pic, bean, path);
        return true;
    }

    /** Saves an alarm's picture (one of its files) under the pictures folder, then redraws. */
    private void download(String url, final String path, final String key) {
        // The arguments turn resume on and renaming off, so a partial file at path is continued
        // instead of saved under a new name.
        new HttpUtils().download(url, path, true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                saved();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // With resume on, xUtils reports a file that is already complete as a failure with
                // this message; if the file exists it counts as saved. Any other failure frees the
                // key so a later getView retries.
                if (msg.contains("downloaded completely") && new File(path).isFile()) saved();
                else requested.remove(key);
            }

            private void saved() {
                // The key and path are recorded and the list is redrawn, so getView calls show
                // again for the row.
                MyDBUtils.getDbUtils(context).saveOrUpdate(new D1PicDbBean(key, path));
                notifyDataSetChanged();
            }
        });
    }
}
