/*
 * One static list, shared across the process, of door-sensor rows kept as key-value maps.
 */
package com.mirobex.mqttsmart.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SensorDoorData {
    public static List<Map<String, Object>> sensordoorItems = new ArrayList<Map<String, Object>>();
}
