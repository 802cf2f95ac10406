/*
 * Builds CGI query strings for a device identified by uuid and hands each one to
 * NativeCaller.TransferMessage with a final argument of 1; no method returns a value or reads a
 * reply. Most commands go to trans_cmd_string.cgi, where the cmd and command pair picks the
 * operation and extra parameters carry a JSON payload, a switch value or a plan list. The query
 * then ends with the login user admin and the caller's password. A few methods target
 * camera_control.cgi, get_camera_params.cgi or the sensor preset CGIs instead. The methods share
 * no state and can be called in any order.
 */
package vstc2.nativecaller;

import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, and none checks its arguments, so a null pwd, state or json is
 * concatenated into the URL as the text null.
 */
public class Native_CGI {
    /**
     * Puts the fixed header string into the cmd field of a hand-built JSON object and sends it
     * under cmd 2005, command 1, type 3; the JSON goes into the query as raw text, quotes and
     * spaces included.
     */
    public static void studyCgi(String uuid,String pwd){
        String header="55 aa 01 00 00 06";
        String json="{\"cmd\":\""+header+"\"}";
        LogTools.rzi("start"+json);
        String cgiUrl = "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3"+"&json="+json+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * Sends the same request as studyCgi except for the header string inside cmd, so the header
     * alone tells the two apart at the device.
     */
    public static void outStudyCgi(String uuid,String pwd){
        String header="55 aa 02 00 00 06";
        String json="{\"cmd\":\""+header+"\"}";
        LogTools.rzi(json);
        String cgiUrl = "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3"+"&json="+json+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * The scene and time requests share cmd 2006 and differ by command: 1 here, 5 in SetScenesCgi,
     * 6 in getRziTimeCgi and 2 in SetRziTimeCgi; this read always asks with sceneIndex=5.
     */
    public static void getScenesCgi(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2006&command=1&sceneIndex=5&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * The caller's json is appended exactly as given, so it must already be the text the device
     * expects; no sceneIndex is sent with it.
     */
    public static void SetScenesCgi(String uuid,String pwd,String json){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2006&command=5&json="+json+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    public static void getRziTimeCgi(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2006&command=6&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * Sends the caller's json together with the same fixed sceneIndex=5 that getScenesCgi uses.
     */
    public static void SetRziTimeCgi(String uuid,String pwd,String json){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2006&command=2&sceneIndex=5"+"&json="+json+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Builds the payload with JSONObject, whose toString quotes and escapes name and cmd; if put
     * throws, the stack trace is printed and the request is still sent with whichever fields were
     * set. The Zigbee requests share cmd 2005, type 2, with command 5 here, 6 for delete and 7 for
     * the list.
     */
    public static void addZigbee(String uuid,String pwd,String json_cmd,String name){
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd",json_cmd);
            obj.put("name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cgiUrl = "trans_cmd_string.cgi?cmd=2005&command=5&mark=123456789&type=2"+"&json="+obj.toString()+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Wraps json_cmd by plain concatenation, so it lands between the quotes exactly as given, with
     * no escaping.
     */
    public static void deleteZigbee(String uuid,String pwd,String json_cmd){
        String json = "{\"cmd\":\""+json_cmd+"\"}";
        String cgiUrl = "trans_cmd_string.cgi?cmd=2005&command=6&mark=123456789&type=2"+"&json="+json+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Sends command 7 of the cmd 2005, type 2 group with only the login parameters after it.
     */
    public static void getZigbeeDevList(String uuid,String pwd,String json_cmd){
        String json = "{\"cmd\":\""+json_cmd+"\"}";
        LogTools.rzi("getZigbeeDevList **json"+json);
        String cgiUrl = "trans_cmd_string.cgi?cmd=2005&command=7&mark=123456789&type=2"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * The cmd 2106 group uses command 1 and 2 for low power, 3 and 4 for human detection, and 8
     * and 9 for its push switch.
     */
    public static void getLowPowerState(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=1&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * true sends lowPower=30 and false sends lowPower=0; both branches assign cgiUrl, so the empty
     * starting value is always replaced.
     */
    public static void setLowPowerState(String uuid,String pwd,boolean state){
        String cgiUrl = "";
        if (state){
            cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=2&lowPower=30&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        }else {
            cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=2&lowPower=0&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        }
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    public static void getDB1HumanDetectionState(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=3&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * The state text is inserted verbatim as humanDetection, so the caller supplies the exact
     * value the device accepts.
     */
    public static void setDB1HumanDetectionState(String uuid,String pwd,String state){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=4&humanDetection="+state+"&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    public static void getDB1HumanDetectionPushState(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=8&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    public static void setDB1HumanDetectionPushState(String uuid,String pwd,String state){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2106&command=9&pirPushSwitch="+state+"&mark=123456789"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Reads through get_camera_params.cgi, which receives the password twice, as loginpas and as
     * pwd, each paired with user admin.
     */
    public static void getDB1VolState(String uuid,String pwd){
        String cgiUrl = "get_camera_params.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Fixes param at 25; setVol(uuid, pwd, 25, v) builds the same URL with an int value in place
     * of this string.
     */
    public static void setDB1VolState(String uuid,String pwd,String state){
        String cgiUrl = "camera_control.cgi?param=25&value="+state+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    public static void setLockDevice(String uuid,String pwd,boolean state){
        // The logged line shows both password fields as ***, while the URL actually sent below
        // carries the real password; true maps to ControlLock=1 and false to 0.
        LogTools.print("cig命令:trans_cmd_string.cgi?cmd=2121&command=0&ControlLock="+(state?1:0) +"&loginuse=admin&loginpas=***&user=admin&pwd=***");
        String cgiUrl = "trans_cmd_string.cgi?cmd=2121&command=0&ControlLock="+(state?1:0) +"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * cmd 2109 command 0 with light only; setSireState sends siren only and setLightAndSirenState
     * sends both with the same value.
     */
    public static void setLightState(String uuid,String pwd,boolean state){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2109&command=0&light="+(state?1:0) +"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    public static void setSireState(String uuid,String pwd,boolean state){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2109&command=0&siren="+(state?1:0) +"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    public static void getLightModel(String uuid,String pwd){
    }

    /**
     * Brightness uses cmd 2110, command 1 to read and command 0 to set.
     */
    public static void getBrightState(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2110&command=1"+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * grp is sent unchanged as lightLevel, with no range check.
     */
    public static void setBrightState(String uuid,String pwd,int grp){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2110&command=0&lightLevel="+grp+"&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * "MQTT".equalsIgnoreCase("mqtt") is true, so the left side of the || is false and the test
     * reduces to command != 5. For example, command 6 sends cmd 2017, command 11, type=6, while
     * command 5 sends nothing.
     */
    public static void getDevicePlan(String uuid,String pwd,int command){
        // on genius/mqtt builds the type 5 plan is not queried
        if (!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt") || command != 5){
            String cgiUrl = "trans_cmd_string.cgi?cmd=2017&command=11&mark=123456789&type="+command+"&loginuse=admin&loginpas="+pwd;
            NativeCaller.TransferMessage(uuid, cgiUrl, 1);
        }
    }

    /**
     * Returns without sending unless grp holds exactly 21 entries. The outer test is true for the
     * same reason as in getDevicePlan, so only type 5 or 6 produces a request and any other type
     * returns; the type also becomes the command value.
     */
    public static void setDevicePlan(String uuid,String pwd,int type,int status, List<Integer> grp){
        if (grp.size()!=21)return;
        String path ="";
        if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
            if (type==5){
                for (int i = 0 ; i< grp.size();i ++){
                    path += "&light_"+"plan"+(i+1)+"="+String.valueOf(grp.get(i));
                }
            }else if (type==6){
                for (int i = 0 ; i< grp.size();i ++){
                    path += "&alarm_light_"+"plan"+(i+1)+"="+String.valueOf(grp.get(i));
                }
            }else {
                return;
            }
            // For type 5, status 1 and 21 zeros this yields
            // cmd=2017&command=5&mark=123456789&light_plan1=0 through &light_plan21=0, then
            // &light_plan_enable=1 and the login.
            String cgiUrl = "trans_cmd_string.cgi?cmd=2017&command="+type+"&mark=123456789"+path+(type==5?"&light_":"&alarm_light_")+"plan_enable="+status+"&loginuse=admin&loginpas="+pwd;
            NativeCaller.TransferMessage(uuid, cgiUrl, 1);
        }else {
            for (int i = 0 ; i< grp.size();i ++){
                path += "&light_plan"+(i+1)+"="+String.valueOf(grp.get(i));
            }
            String cgiUrl = "trans_cmd_string.cgi?cmd=2017&command="+type+"&mark=123456789"+path+"&light_plan_enable="+status+"&loginuse=admin&loginpas="+pwd;
            NativeCaller.TransferMessage(uuid, cgiUrl, 1);
        }
    }

    /**
     * Produces the same request as setDevicePlan for every input, choosing the prefix per key with
     * a ternary inside a single loop.
     */
    public static void setDevicePlanO10AndO13(String uuid,String pwd,int type,int status, List<Integer> grp){
        if (grp.size()!=21)return;
        String path ="";
        if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
            // each plan carries its 21 slots under its own prefix, as in setDevicePlan
            if (type==5||type==6){
                for (int i = 0 ; i< grp.size();i ++){
                    path += (type==5?"&light_":"&alarm_light_")+"plan"+(i+1)+"="+String.valueOf(grp.get(i));
                }
            }else {
                return;
            }
            String cgiUrl = "trans_cmd_string.cgi?cmd=2017&command="+type+"&mark=123456789"+path+(type==5?"&light_":"&alarm_light_")+"plan_enable="+status+"&loginuse=admin&loginpas="+pwd;
            NativeCaller.TransferMessage(uuid, cgiUrl, 1);
        }else {
            for (int i = 0 ; i< grp.size();i ++){
                path += "&light_plan"+(i+1)+"="+String.valueOf(grp.get(i));
            }
            String cgiUrl = "trans_cmd_string.cgi?cmd=2017&command="+type+"&mark=123456789"+path+"&light_plan_enable="+status+"&loginuse=admin&loginpas="+pwd;
            NativeCaller.TransferMessage(uuid, cgiUrl, 1);
        }
    }


    /**
     * Reads with command 2 of cmd 2109, the group whose command 0 sets light and siren.
     */
    public static void getLightAndSirenStatte(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2109&command=2&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    /**
     * cmd 2108 command 1 sends only sirenMode here and only lightMode in setLightModel;
     * getLightAndSirenModel reads this group with command 0.
     */
    public static void setSirenModel(String uuid,String pwd,int grp){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2108&command=1&sirenMode="+grp+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    public static void setLightModel(String uuid,String pwd,int grp){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2108&command=1&lightMode="+grp+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
    public static void setLightAndSirenState(String uuid,String pwd,boolean state){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2109&command=0&light="+(state?1:0)+"&siren="+(state?1:0) +"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    public static void getLightAndSirenModel(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2108&command=0&mark=123456789&loginuse=admin&loginpas="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * device is sent as the camera_control param number and vol as its value, both unchecked.
     */
    public static void setVol(String uuid,String pwd,int device,int vol){
        String cgiUrl = "camera_control.cgi?param="+device+"&value="+vol+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * true sends posturn=1 and false sends posturn=3.
     */
    public static void setPrivacy(String uuid,String pwd,boolean grp){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2013&command=1&posturn="+(grp?1:3) +"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }

    /**
     * Sends two requests back to back without waiting: the cmd 2013 command 2 query, then the
     * sensor preset query for sensorid 0.
     */
    public static void getPrivacyState(String uuid,String pwd){
        String cgiUrl = "trans_cmd_string.cgi?cmd=2013&command=2&posturn=1&loginuse=admin&loginpas="+pwd +"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);

        String sensorPresetUrl = "get_sensor_preset.cgi?cmd=1&sensorid=0&loginuse=admin&loginpas="+pwd +"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, sensorPresetUrl, 1);
    }

    /**
     * Sets preset i for sensorid 255 through set_sensor_preset.cgi; i is passed without a range
     * check.
     */
    public static void setC64WatchPosition(String uuid,String pwd,int i){
        String cgiUrl = "set_sensor_preset.cgi?sensorid=255&presetid="+i+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
        NativeCaller.TransferMessage(uuid, cgiUrl, 1);
    }
}
