/*
 * A list adapter over a list of share users owned by the caller. Each user gets one inflated row
 * with a display name and an avatar loaded by Universal Image Loader.
 */
package com.mirobex.mqttsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.D1ShareUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The accounts a device is shared with: avatar and name. */
public class ShareAccountAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference; after changing the list, the caller must call notifyDataSetChanged.
     */
    private final ArrayList<D1ShareUser> users;

    public ShareAccountAdapter(Context context, ArrayList<D1ShareUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public D1ShareUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is given.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_share_account_lan, parent, false);
        // The shown name is realname, or id when realname is null or empty.
        D1ShareUser u = users.get(position);
        ((TextView) view.findViewById(R.id.isa_name_tv)).setText(u.realname == null || u.realname.isEmpty() ? u.id : u.realname);
        // Avatars load only once ImageLoader has been initialized; otherwise the image view is
        // left as it was.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().displayImage(u.avatar, (ImageView) view.findViewById(R.id.isa_avatar_iv));
        return view;
    }
}
