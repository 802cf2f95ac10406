/*
 * Resolves picture addresses in two layers. A D1PicDbBean row found through findSingleBean with
 * "tfcard" and the key wins when it has a path. Otherwise the answer comes from a process-wide map
 * that addBitmapToMemoryCache fills, and that map lasts only as long as the process.
 */
package com.mirobex.mqttsmart.utils.msg;

import com.mirobex.mqttsmart.bean.db.D1PicDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses of D1 alarm pictures by key: the downloaded file stored in the DB, else a URL resolved in this run.
 */
public class D1MemoryCache {
    private static final D1MemoryCache ins = new D1MemoryCache();
    private final Map<String, String> map = new ConcurrentHashMap<>();

    public static D1MemoryCache getInstance() {
        return ins;
    }

    /** The picture's address, "" when none is known. */
    public String getPic(MyDBUtils db, String key) {
        // The database is asked first on every call, so a stored path overrides any URL in the map
        // for the same key.
        D1PicDbBean row = db.findSingleBean(D1PicDbBean.class, "tfcard", key);
        if (row != null && row.getPath() != null) return row.getPath();
        String url = map.get(key);
        return url == null ? "" : url;
    }

    public void addBitmapToMemoryCache(MyDBUtils db, String key, String url) {
        // A later URL for the same key replaces the earlier one. ConcurrentHashMap rejects null
        // keys and values, so either being null throws.
        map.put(key, url);
    }
}
