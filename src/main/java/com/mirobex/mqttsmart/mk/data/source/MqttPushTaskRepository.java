/*
 * Caches push tasks in memory over a local data source and collects the uids whose service
 * expiration window is open. Writes update the cache under the instance lock and then go to the
 * local source. Reads serve a copy of the cache once it has been filled from the local source;
 * otherwise they start that load and refresh the cache when it answers. Every cached task with
 * event "D004" goes through putMcashData, which records the uid from the first payload entry when
 * the repository's creation time falls inside that entry's window.
 */
package com.mirobex.mqttsmart.mk.data.source;

import com.mirobex.mqttsmart.mk.data.MqttPushTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttPushTaskRepository implements MqttPushTaskDataSource {

    private MqttPushTaskDataSource mLocalDataSource;

    private static MqttPushTaskRepository INSTANCE;
    Map<String, MqttPushTask> mCachedTasks;
    /**
     * Uids inside the expiration window, kept without duplicates. refreshCache does not clear this
     * list, so its entries persist across reloads.
     */
    List<String> mCasheYunList = new ArrayList<>();
    boolean mCacheIsDirty = false;
    /**
     * Set by refreshCache, which can run on the local source's worker thread, and read without the
     * lock in getMqttPushTasks.
     */
    volatile boolean mCacheLoaded = false;
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captured once at construction, so putMcashData tests the window against this moment, not
     * against the time each task is added.
     */
    private long currentDateTime;

    private MqttPushTaskRepository(MqttPushTaskDataSource mLocalDataSource) {
        this.mLocalDataSource = mLocalDataSource;
        currentDateTime = System.currentTimeMillis();
    }

    /**
     * Only the first call's data source is used; once the instance exists, later arguments are
     * ignored.
     */
    public static MqttPushTaskRepository getIntance(MqttPushTaskDataSource mLocalDataSource) {
        if (INSTANCE == null) {
            synchronized (MqttPushTaskRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MqttPushTaskRepository(mLocalDataSource);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void addMqttPushTask(MqttPushTask mqttPushTask) {
        synchronized (this) {
            if (mCachedTasks == null) {
                mCachedTasks = new LinkedHashMap<>();
            }

            putMcashData(mqttPushTask);
        }
        mLocalDataSource.addMqttPushTask(mqttPushTask);
    }

    @Override
    public void getMqttPushTasks(LoadMqttPushTasksCallback callback) {
        // A map filled only by addMqttPushTask is not enough here: mCacheLoaded must first be set
        // by a local load before the cache is served directly.
        if (mCachedTasks != null && mCacheLoaded && !mCacheIsDirty) {
            callback.onTasksLoaded(new ArrayList<MqttPushTask>(mCachedTasks.values()));
            return;
        }

        // When the cache is dirty neither branch runs, and the callback is not called.
        if (!mCacheIsDirty) {
            loadLocalMqttPushTask(callback);
        }

    }

    /**
     * Fills the cache from the local source (after a restart) and hands the tasks on.
     */
    public void loadLocalMqttPushTask(final LoadMqttPushTasksCallback callback) {
        mLocalDataSource.getMqttPushTasks(new LoadMqttPushTasksCallback() {
            @Override
            public void onTasksLoaded(List<MqttPushTask> pushTasks) {
                List<MqttPushTask> tasks;
                // The refresh and the copy happen under the same lock, so a concurrent add cannot
                // change the map between them, and the callback gets a snapshot.
                synchronized (MqttPushTaskRepository.this) {
                    refreshCache(pushTasks);
                    tasks = new ArrayList<MqttPushTask>(mCachedTasks.values());
                }
                callback.onTasksLoaded(tasks);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    public int getMqttPushTasksSize() {
        return mCachedTasks == null ? 0 : mCachedTasks.size();
    }


    private void refreshCache(List<MqttPushTask> mqttPushTasks) {
        if (mCachedTasks == null) {
            mCachedTasks = new LinkedHashMap<>();
        }
        mCachedTasks.clear();
        for (MqttPushTask mqttPushTask : mqttPushTasks) {
            putMcashData(mqttPushTask);
        }

        mCacheIsDirty = false;
        mCacheLoaded = true;
    }

    private void putMcashData(MqttPushTask mqttPushTask) {
        // Tasks are keyed by task id, so adding the same id again replaces the earlier task.
        mCachedTasks.put(mqttPushTask.getTaskId(), mqttPushTask);
        if (mqttPushTask.getEvent() != null && mqttPushTask.getEvent().equals("D004")) {
            try {
                // The payload must be a JSON array, and only its first object is read. If the
                // array or the date fails to parse, the error is printed and no uid is recorded.
                JSONArray jsonArray = new JSONArray(mqttPushTask.getPayloadString());
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String uid = jsonObject.optString("uid");
                    String winceTime = jsonObject.optString("expirationTime");

                    // optString gives an empty string for a missing key; that fails to parse and
                    // ends in the ParseException catch.
                    long expirationTime = sd.parse(winceTime).getTime();

                    // 到期前7天至到期后3天内记录该设备
                    long date1 = expirationTime - 24 * 60 * 60 * 1000 * 7;
                    long date2 = expirationTime + 24 * 60 * 60 * 1000 * 3;
                    if (currentDateTime > date1 && currentDateTime < date2) {
                        if (!mCasheYunList.contains(uid)) {
                            mCasheYunList.add(uid);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions.
     */
    public List<String> getMqttPushYunTasks() {
        return mCasheYunList;
    }
}
