/*
 * Persists push tasks in the private SharedPreferences file "mqtt_push_task". Each task's JSON is
 * stored under its task id, and the key "mqtt_push_task_id" holds all ids joined with "/". Reading
 * walks that index and parses each entry. Writes commit synchronously on the caller's thread,
 * while reads run on a shared thread pool and report through the callback from that worker thread.
 * Only the Context constructor sets sp; the DAO constructor leaves it null.
 */
package com.mirobex.mqttsmart.mk.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirobex.mqttsmart.mk.data.MqttPushTask;
import com.mirobex.mqttsmart.mk.data.source.MqttPushTaskDataSource;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.ArrayList;
import java.util.List;

public class MqttPushTaskLocalSource implements MqttPushTaskDataSource {
    private MqttPushTaskDao pushTaskDao;
    private static MqttPushTaskLocalSource INSTANCE;
    private SharedPreferences sp;

    public MqttPushTaskLocalSource(MqttPushTaskDao pushTaskDao) {
        this.pushTaskDao = pushTaskDao;
    }

    public MqttPushTaskLocalSource(Context context) {
        sp = context.getSharedPreferences("mqtt_push_task", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Whichever getINSTANCE overload runs first decides which constructor builds the shared
     * instance. Once the instance is set, later calls return it unchanged.
     */
    public static MqttPushTaskLocalSource getINSTANCE(MqttPushTaskDao pushTaskDao) {
        if (INSTANCE == null) {
            synchronized (MqttPushTaskLocalSource.class) {
                INSTANCE = new MqttPushTaskLocalSource(pushTaskDao);
            }
        }
        return INSTANCE;
    }

    public static MqttPushTaskLocalSource getINSTANCE(Context context) {
        if (INSTANCE == null) {
            synchronized (MqttPushTaskLocalSource.class) {
                INSTANCE = new MqttPushTaskLocalSource(context);
            }
        }
        return INSTANCE;
    }

    @Override
    public void addMqttPushTask(final MqttPushTask mqttPushTask) {
        List<String> cashlist = new ArrayList<>();
        // 任务id以"/"分隔保存
        String[] mqtt_push_task_id = sp.getString("mqtt_push_task_id", "").split("/");
        for (int a = 0; a < mqtt_push_task_id.length; a++) {
            if (!mqtt_push_task_id[a].equals("")) {
                cashlist.add(mqtt_push_task_id[a]);
            }
        }
        LogTools.d("MqttPushTaskLocalSource", "addMqttPushTask " + mqttPushTask.toJsonStringSP());
        // The task body is written first, so an existing id has its JSON overwritten even when the
        // index is left unchanged.
        sp.edit().putString(mqttPushTask.getTaskId(), mqttPushTask.toJsonStringSP()).commit();
        if (!cashlist.contains(mqttPushTask.getTaskId())) {
            cashlist.add(mqttPushTask.getTaskId());
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : cashlist) {
                // Rebuilds the whole index with a separator after every id; for example, ids a and
                // b become "a/b/".
                stringBuilder.append(s + "/");
            }
            sp.edit().putString("mqtt_push_task_id", stringBuilder.toString()).commit();
        }
    }

    @Override
    public void getMqttPushTasks(final LoadMqttPushTasksCallback callback) {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<MqttPushTask> mqttPushTaskList = new ArrayList<>();
                String[] mqtt_push_task_id = sp.getString("mqtt_push_task_id", "").split("/");
                for (int a = 0; a < mqtt_push_task_id.length; a++) {
                    if (!mqtt_push_task_id[a].equals("")) {
                        LogTools.d("MqttPushTaskLocalSource", "getMqttPushTasks" + sp.getString(mqtt_push_task_id[a], ""));
                        // Entries for which fromJsonStringSP gives null, including ids whose
                        // stored value is missing, are left out of the list.
                        MqttPushTask task = MqttPushTask.fromJsonStringSP(sp.getString(mqtt_push_task_id[a], ""));
                        if (task != null) {
                            mqttPushTaskList.add(task);
                        }
                    }
                }
                // An empty result, including one from an empty index, is reported through
                // onDataNotAvailable rather than as an empty list.
                if (mqttPushTaskList.isEmpty()) {
                    callback.onDataNotAvailable();
                } else {
                    callback.onTasksLoaded(mqttPushTaskList);
                }

            }
        });
    }

}
