/*
 * Builds an xUtils Selector over MsgCenterDeatilsBean rows for one date, newest id first. When
 * type and messageType are both 1, no further filters are added. When either is -1, null is
 * returned. Otherwise uid and dz each add an "in" filter when they contain a comma, or an "="
 * filter for a single value.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;

/**
 * 查询告警消息数据库表格的类
 */

public class SelectorUtils {
    public static SelectorUtils instance;

    public static SelectorUtils getInstance() {
        if (null == instance) {
            synchronized (SelectorUtils.class) {
                if (null == instance) {
                    instance = new SelectorUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 根据uid，dz，date查询数据库，按id倒序
     */
    public Selector getSelector(String uid, String dz, int type, int messageType, String date) {
        Selector selector = Selector.from(MsgCenterDeatilsBean.class).where("date", "=", date).orderBy("id", true);
        // The -1 check only runs when the two values are not both 1. For example, type 1 with
        // messageType -1 still returns null.
        if (type == 1 && messageType == 1) {//查询全部
            return selector;
        } else if (type == -1 || messageType == -1) {
            return null;
        } else {//分类查询
            // In this branch uid and dz must be non-null. An empty string adds no filter, so uid
            // "a,b" with dz "" gives date = d AND uid IN (a, b).
            if (!uid.isEmpty()) {
                if (uid.contains(",")) {
                    selector.and(WhereBuilder.b("uid", "in", uid.split(",")));
                } else {
                    selector.and(WhereBuilder.b("uid", "=", uid));
                }
            }
            if (!dz.isEmpty()) {
                if (dz.contains(",")) {
                    selector.and(WhereBuilder.b("dz", "in", dz.split(",")));
                } else {
                    selector.and(WhereBuilder.b("dz", "=", dz));
                }
            }

        }
        return selector;
    }
}
