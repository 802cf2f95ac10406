/*
 * Builds the JSON request bodies that the app sends to its server for account, device,
 * notification, push-token and MQTT-init calls. Every method is static and keeps no state: it
 * fills one fixed template with String.format and returns the text, or returns null if any
 * exception is thrown while building it. The signed requests take a 4-character random string from
 * RandomUtils.NUMBERS and one reading of the current time in milliseconds. They pass both to
 * EncryptionUtils.getRequestEncryp and send the time, the random string and the result as date,
 * ran and encryp. Account passwords go through EncryptionUtils.MD5 first, while device passwords
 * are inserted as given. Each argument is placed between quotes without escaping, so a value that
 * contains a double quote or backslash makes the output invalid JSON, and a null argument becomes
 * the text "null".
 */
package com.mirobex.mqttsmart.net.okhttp;

import com.mirobex.mqttsmart.utils.EncryptionUtils;
import com.mirobex.mqttsmart.utils.RandomUtils;

import java.util.TimeZone;

/**
 * APP请求消息封装
 */
public class ParamsForm {
    //----------------------------------------------------------------------
    //-----------------------------注册，注册验证码，登录，退出登录，忘记密码----------------------------------------
    //----------------------------------------------------------------------

    /**
     * 注册请求消息封装
     *
     * @param username 注册账号
     * @param password 注册密码
     * @return
     */
    public static String getRegisterParams(String username,String password) {
        // The random string is drawn outside the try block, so a failure here escapes to the
        // caller instead of producing null. The same value must go into both the ran field and the
        // getRequestEncryp call, or the signature will not match the fields sent.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            // The clock is read once and the one value is used for both the date field and the
            // signature. Two separate reads could differ by a millisecond and break the pairing.
            long timeMillis = System.currentTimeMillis();
            // The %s for the long prints plain decimal digits inside quotes, so a time of
            // 1234567890123 is sent as the string "1234567890123". The password is replaced by its
            // MD5 result, while name and oemid ("MQTT") go in as given.
            jsonString = String.format("{\"name\":\"%s\", \"password\":\"%s\"" +
                            ",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    username,EncryptionUtils.MD5(password), "MQTT",
                    timeMillis, mix,EncryptionUtils.getRequestEncryp(timeMillis, mix));
        } catch (Exception e) {
            // The failure is only printed. Callers see null and must check for it before sending.
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    //D1更改设备密码
    public static String getModifyV2DeviceParams(String authkey,String userid,String did ,String nickname ,String password) {
        String jsonString = null;
        try {
            // The device nickname and password sit in a nested "info" object. The password is sent
            // as passed, with no MD5, unlike the account password methods. There is no
            // date/ran/encryp signature.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\","
                            + "\"info\":{\"nickname\":\"%s\",\"password\":\"%s\"}}",
                    authkey,userid,did,nickname,password);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取电话注册验证码请求消息封装
     *
     * @param tel 电话号码
     * @return
     */
    public static String getPhoneCheckCodeParams(String tel) {
        // This method uses the same signing scheme as registration, but the body carries only the
        // phone number, the fixed oemid and the three signing fields.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            long timeMillis = System.currentTimeMillis();
            // Field order here is tel, oemid, date, ran, encryp. The encryp value is computed from
            // timeMillis and mix and is not derived from the phone number.
            jsonString = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\","
                            + "\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    tel, "MQTT", timeMillis,mix,EncryptionUtils.getRequestEncryp(timeMillis, mix));
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 电话号码注册请求消息封装
     *
     * @param tel 电话号码
     * @param pwd 密码
     * @param code 验证码
     * @return
     */
    public static String getPhoneRegisterParams(String tel, String pwd,String code) {
        String jsonString = null;
        // The random string is drawn after jsonString is declared, which differs from the other
        // signed methods. The behaviour is the same because it is still outside the try.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long timeMillis = System.currentTimeMillis();
            // The verification code is sent as given, but the password is hashed. The body holds
            // seven fields, and the last three are the signing triple.
            jsonString = String.format("{\"tel\":\"%s\",\"password\":\"%s\",\"code\":\"%s\""
                            + ",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\","
                            + "\"encryp\":\"%s\"}",
                    tel,EncryptionUtils.MD5(pwd),code,"MQTT",
                    timeMillis, mix,EncryptionUtils.getRequestEncryp(timeMillis, mix));
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取电话找回密码验证码请求消息封装
     *
     * @param tel 电话号码
     * @return
     */
    public static String getForgetPwdPhoneCheckCodeParams(String tel) {
        // This method builds the same body shape as getPhoneCheckCodeParams. Only the caller's
        // endpoint tells the two apart.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            long timeMillis = System.currentTimeMillis();
            // The format string and argument order match getPhoneCheckCodeParams field for field:
            // tel, "MQTT", time, random, signature.
            jsonString = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\""
                            + ",\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    tel,"MQTT",timeMillis,mix,
                    EncryptionUtils.getRequestEncryp(timeMillis, mix));
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 电话号码找回密码请求消息封装
     *
     * @param userid 用户ID
     * @param newpwd 新密码
     * @param code 验证码
     * @return
     */
    public static String getForgetPwdPhoneParams(String userid, String newpwd,String code) {
        String jsonString = null;
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long timeMillis = System.currentTimeMillis();
            // This signed body has no oemid field, unlike the other signed requests in this group.
            // It identifies the account by userid, and the new password is hashed with MD5 before
            // insertion.
            jsonString = String.format("{\"userid\":\"%s\",\"password\":\"%s\",\"code\":\"%s\""
                            + ",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}",
                    userid,EncryptionUtils.MD5(newpwd),code,timeMillis,mix,
                    EncryptionUtils.getRequestEncryp( timeMillis,mix));
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 邮箱找回密码请求消息封装
     *
     * @param username 邮箱
     * @param language 语言
     * @return
     */
    public static String getForgetPwdEmailParams(String username, String language) {
        // This method follows the signing flow used by registration, with an extra language field
        // appended.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            long timeMillis = System.currentTimeMillis();
            // The username argument is written under the key "email". The language field comes
            // after encryp, and it is not an input to getRequestEncryp.
            jsonString = String.format("{\"email\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\"" +
                            ",\"ran\":\"%s\",\"encryp\":\"%s\",\"language\":\"%s\"}",
                    username, "MQTT", timeMillis,mix,
                    EncryptionUtils.getRequestEncryp(timeMillis, mix),language);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 登录请求消息封装
     *
     * @param username 账号
     * @param password 密码
     * @param client_uuid 客户端唯一标识
     * @param client_model 登录终端的型号
     * @param client_name 登录终端的名称
     * @param language 语言
     * @return
     */
    public static String getNormalLoginParams(String username,String password ,String client_uuid
            ,String client_model,String client_name ,String language) {
        // Normal login is the widest signed request. It carries client identification, language
        // and time zone as well as the signing triple.
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            long timeMillis = System.currentTimeMillis();
            // The username is sent under "userid" and the hashed password under "pwd". The literal
            // 1 fills client_type and is formatted as the string "1". The key "client_Model" uses
            // a capital M.
            jsonString = String.format("{\"userid\":\"%s\",\"pwd\":\"%s\",\"client_type\":\"%s\"" +
                            ",\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\"" +
                            ",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\","
                            + "\"encryp\":\"%s\",\"zone\":\"%s\"}",
                    username,EncryptionUtils.MD5(password),1,client_uuid,client_model,
                    client_name,language,timeMillis,mix,
                    EncryptionUtils.getRequestEncryp(timeMillis, mix),TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 自动登录请求消息封装
     *
     * @param username 账号
     * @param client_uuid 客户端唯一标识
     * @param authkey 用户授权码
     * @param language 语言
     * @return
     */
    public static String getAutoLoginParams(String username, String client_uuid
            ,String authkey, String language) {
        // Auto login sends no password and no date/ran/encryp signature. It relies on the
        // previously issued authkey together with the client_uuid.
        String jsonString = null;
        try {
            // The username parameter is written under the key "userid", matching the key used by
            // getNormalLoginParams.
            jsonString = String.format("{\"userid\":\"%s\",\"client_uuid\":\"%s\""
                            + ",\"authkey\":\"%s\",\"language\":\"%s\"}",
                    username, client_uuid,authkey,language);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }


    /**
     * Third-party login sends the external openid and access_token in place of a password. It adds
     * account_type and the fixed oemid, then uses the same client fields, signing triple and time
     * zone as normal login.
     */
    public static String getThirdLoginParams(String open_id,String access_token, String account_type, String client_uuid
            ,String client_model,String client_name ,String language) {
        String mix = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        String jsonString = null;
        try {
            long timeMillis = System.currentTimeMillis();
            // Thirteen placeholders are filled in order. The fifth, client_type, is the literal 1
            // rendered as "1", and "zone" again comes from TimeZone.getDefault().
            jsonString = String.format("{\"openid\":\"%s\",\"access_token\":\"%s\",\"account_type\":\"%s\""
                            + ",\"oemid\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\""
                            + ",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\""
                            + ",\"encryp\":\"%s\",\"zone\":\"%s\"}",
                    open_id,access_token,account_type,"MQTT",1,client_uuid,client_model,client_name,
                    language,timeMillis,mix,
                    EncryptionUtils.getRequestEncryp(timeMillis, mix),TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 检查是否已经登录请求消息封装
     *
     * @param username 账号
     * @return
     */
    public static String getCheckLoginParams(String username) {
        String jsonString = null;
        try {
            // The body carries only the account under "userid", with no authkey or signature.
            jsonString = String.format("{\"userid\":\"%s\"}",
                    username);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 退出登录请求消息封装
     *
     * @param username 账号
     * @param authkey 用户授权码
     * @return
     */
    public static String getExitLoginParams(String username,String authkey) {
        String jsonString = null;
        try {
            // Logout pairs the account with its authkey, so the body targets one session key.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}",username,authkey);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取用户基本信息（用户的昵称）请求消息封装
     *
     * @param username 账号
     * @return
     */
    public static String getUserBaseInfoParams(String username) {
        String jsonString = null;
        try {
            // The account is sent under "name" here, not "userid", alongside the fixed oemid
            // "MQTT".
            jsonString = String.format("{\"name\":\"%s\",\"oemid\":\"%s\"}", username, "MQTT");
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取用户信息请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @return
     */
    public static String getUserInfoParams(String authkey,String userid) {
        String jsonString = null;
        try {
            // The argument order is authkey then userid, which is the reverse of several other
            // methods. The JSON key order follows the argument order.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", authkey,userid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 修改用户基本信息（用户的昵称）请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param realname 昵称
     * @return
     */
    public static String getModifyNicknameParams(String authkey,String userid,String realname) {
        String jsonString = null;
        try {
            // The new nickname is sent under the key "realname".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"realname\":\"%s\"}",
                    authkey,userid,realname);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //修改用户密码
    public static String getModifyUserPwdParams(String userid,String authKey ,String oldPwd, String newPwd) {
        String jsonString = null;
        try {
            // The old and new passwords are each passed through MD5 separately before insertion.
            // The server is therefore compared against hashes, never plain text.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\","
                            + "\"oldPassword\":\"%s\",\"newPassword\":\"%s\"}",userid,authKey,
                    EncryptionUtils.MD5(oldPwd), EncryptionUtils.MD5(newPwd));
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 修改用户基本信息（用户头像）请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @return
     */
    public static String getUploadHeadPhotoParams(String userid,String authkey) {
        String jsonString = null;
        try {
            // The body holds only the credentials. Nothing about the image is placed in this JSON.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}",
                    userid,authkey);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    public static String getBindTelCodeParams(String userid,String authkey
            ,String tel) {
        String jsonString = null;
        try {
            // The code request for phone binding includes the fixed oemid "MQTT".
            // getNoticeBindTelCodeParams builds the same fields without oemid.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\""
                            + ",\"tel\":\"%s\",\"oemid\":\"%s\"}",userid,authkey,
                    tel,"MQTT");
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    public static String getBindTelParams(String userid,String authkey
            ,String code) {
        String jsonString = null;
        try {
            // The code is the value received by the user. It is sent with the session credentials
            // and without the phone number.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}",
                    userid,authkey,code);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //绑定邮箱
    public static String getBindEmailParams(String userid,String authkey
            ,String email,String language) {
        String jsonString = null;
        try {
            // Language is sent alongside the email address.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}",
                    userid,authkey,email,language);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //绑定QQ
    public static String getBindQQParams(String userid,String authkey
            ,String openid,String access_token) {
        String jsonString = null;
        try {
            // The body has the same keys and order as getBindSinaParams, namely userid, authkey,
            // openid and access_token. The two differ only in which method the caller picks.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\""
                            + ",\"openid\":\"%s\",\"access_token\":\"%s\"}",
                    userid,authkey,openid,access_token);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //绑定微博
    public static String getBindSinaParams(String userid,String authkey
            ,String openid,String access_token) {
        String jsonString = null;
        try {
            // This body has the same shape as the QQ binding body above.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\""
                            + ",\"access_token\":\"%s\"}",
                    userid,authkey,openid,access_token);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 添加设备请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param nickname 设备昵称
     * @param uid 设备ID
     * @param passwrod 设备密码
     * @param type 设备类型
     * @param model 设备型号
     * @return
     */
    public static String getAddDeviceParams(String authkey,String userid,String nickname,
                                            String uid,String passwrod,String type,String model) {
        String jsonString = null;
        try {
            // The device is identified by "uid". The password argument (spelled passwrod) is
            // inserted as given, with no MD5, and "model" closes the object.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"uid\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"model\":\"%s\"}",
                    authkey,userid,nickname,uid,passwrod,type,model);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 添加设备请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param nickname 设备昵称
     * @param uid 设备ID
     * @param passwrod 设备密码
     * @param type 设备类型
     * @param fm 来源
     * @return
     */
    public static String getAddDeviceSmartBellParams(String authkey,String userid,String nickname,
                                            String uid,String passwrod,String type,String fm) {
        String jsonString = null;
        try {
            // This method is the same as getAddDeviceParams except that "model" is replaced by a
            // "from" field taken from fm.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"uid\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}",
                    authkey,userid,nickname,uid,passwrod,type,fm);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 添加设备请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param nickname 设备昵称
     * @param devID 设备ID
     * @param passwrod 设备密码
     * @param type 设备类型
     * @param fm 来源
     * @return
     */
    public static String getAddV2DeviceSmartBellParams(String authkey,String userid,String nickname,
                                                     String devID,String passwrod,String type,String fm) {
        String jsonString = null;
        try {
            // The V2 variant writes the device identifier under "did" instead of "uid". Everything
            // else matches getAddDeviceSmartBellParams.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}",
                    authkey,userid,nickname,devID,passwrod,type,fm);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * V2摄像机配置上网结果上传
     * */
    public static String setWifiDeviceParams(String authkey,String userid,String type,String uid){
        String jsonString = null;
        try {
            // The template has spaces around the braces and key pairs. JSON parsers ignore that
            // whitespace, so the object holds just authkey, userid, type (the result) and uid.
            jsonString = String.format(" { \"authkey\":\"%s\"" +  //用户授权码
                            ",\"userid\":\"%s\"" +//用户ID
                            ",\"type\":\"%s\"" +//结果
                            ",\"uid\":\"%s\"" +  //UID
                            " } ",
                    authkey,userid,type,uid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * D1设备开锁命令
     * 说明：需要设备did，
     * */
    public static String setUnlockParams(String did){
        String jsonString = null;
        try {
            // The unlock body holds only the device did. It carries no authkey or userid.
            jsonString = String.format(" { \"did\":\"%s\"" +  //设备ID
                            " } ",
                    did);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * V2设备添加
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param nickname 设备昵称
     * @param devID 设备ID
     * @param passwrod 设备密码
     * @param type 设备类型
     * @return
     */
    public static String getAddV2DeviceSmartMQTTParams(String authkey,String userid,String nickname,
                                                       String devID,String passwrod,String type) {
        String jsonString = null;
        try {
            // This six-argument overload omits "from". The seven-argument overload below differs
            // only by adding it, and Java picks the overload by argument count.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\"}",
                    authkey,userid,nickname,devID,passwrod,type);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    public static String getAddV2DeviceSmartMQTTParams(String authkey,String userid,String nickname,
                                                       String devID,String passwrod,String type,String fm) {
        String jsonString = null;
        try {
            // This method produces the same text as getAddV2DeviceSmartBellParams for the same
            // arguments.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"did\":\"%s\",\"password\":\"%s\",\"type\":\"%s\",\"from\":\"%s\"}",
                    authkey,userid,nickname,devID,passwrod,type,fm);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 删除设备请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param type 设备类型
     * @param uid 设备UID
     * @return
     */
    public static String getdeleteDeviceParams(String authkey, String userid, String type
            , String uid) {
        String jsonString = null;
        try {
            // Deletion by uid also needs the device type. The V2 form below drops type and uses
            // did instead.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\""
                            + ",\"uid\":\"%s\"}",authkey, userid,type, uid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 删除V2设备请求消息封装
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param did 设备序列号
     * @return
     */
    public static String getdeleteV2DeviceParams(String authkey, String userid, String did) {
        String jsonString = null;
        try {
            // The V2 delete body has three fields only: authkey, userid and did.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\"}",authkey, userid, did);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 修改设备请求消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param type 设备类型
     * @param uid 设备UID
     * @param key 修改类型
     * @param value 修改信息(要修改的值)
     * @return
     */
    public static String getModifyDeviceParams(String authkey, String userid, String type
            ,String uid, String key ,String value) {
        String jsonString = null;
        try {
            // One call changes one attribute. The attribute name goes in "key" and the new value
            // in "value", and both are always quoted, so a value of 1 is sent as "1".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\""
                            + ",\"uid\":\"%s\",\"key\":\"%s\",\"value\":\"%s\"}",authkey, userid
                            , type,uid, key,value);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取设备列表消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @return
     */
    public static String getDeviceListsParams(String authkey,String userid) {
        String jsonString = null;
        try {
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}",
                    authkey,userid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取设备信息消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param device_uid 设备ID号
     * @return
     */
    public static String getD1DeviceDatasParams(String authkey,String userid,String device_uid) {
        String jsonString = null;
        try {
            // The device uid parameter (device_uid) is written under the key "uid". getShareD1User
            // builds exactly the same body.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}",
                    authkey,userid,device_uid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * D1更新开关信息消息封装
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param device_uid 设备ID号
     * @param pushState 推送开关状态
     * @param removeState 移除侦测开关状态
     * @param lowPower 低电量预警状态
     * @return
     */
    public static String getUpdateD1DeviceDatasParams(String authkey,String userid,String device_uid
            ,String pushState,String removeState,String lowPower) {
        String jsonString = null;
        try {
            // The three switch states are sent as quoted strings exactly as passed, with no
            // conversion to booleans or numbers.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\""
                            + ",\"pushState\":\"%s\",\"removeState\":\"%s\",\"lowPower\":\"%s\"}",
                    authkey,userid,device_uid,pushState,removeState,lowPower);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 配置设备查询分享用户列表消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param device_uid 设备ID号
     * @return
     */
    public static String getShareD1User(String authkey,String userid,String device_uid) {
        String jsonString = null;
        try {
            // This body is identical in content to the one built by getD1DeviceDatasParams. Only
            // the caller's endpoint separates the two.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}",
                    authkey,userid,device_uid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 配置设备分享删除用户消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param device_uid 设备ID号
     * @param del_userid 被删除的用户ID
     * @return
     */
    public static String deleteShareD1User(String authkey,String userid,String device_uid,String del_userid) {
        String jsonString = null;
        try {
            // The user being removed goes in "del_userid", while "userid" stays the caller's own
            // ID.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"del_userid\":\"%s\"}",
                    authkey,userid,device_uid,del_userid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取声音认证列表
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @return
     */
    public static String getAlarmCertenListParams(String authkey,String userid) {
        String jsonString = null;
        try {
            // This body matches getDeviceListsParams: only authkey and userid.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}",
                    authkey,userid);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 开启声音认证消息封装
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param devId 设备ID
     * @param acId 声音认证ID
     * @return
     */
    public static String setAlarmCertenOpenParams(String authkey,String userid,String devId,String acId) {
        String jsonString = null;
        try {
            // The devId argument is written under "uid", and the chosen voice-verification entry
            // under "ac_id".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"ac_id\":\"%s\"}",
                    authkey,userid,devId,acId);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 关闭声音认证
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param devId 设备ID
     * @return
     */
    public static String setAlarmCertenCloseParams(String authkey,String userid,String devId) {
        String jsonString = null;
        try {
            // Closing the feature needs no ac_id, only the device uid.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}",
                    authkey,userid,devId);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * 上传GT系统的pushtoken
     *
     * @param authkey 用户授权码
     * @param userid 用户ID
     * @param pushMark 推送信息的标示
     * @param pushTokenGt GT系统的pushtoken
     * @return
     */
    public static String setPushGTTokenParams(String authkey,String userid,String pushMark,String pushTokenGt) {
        String jsonString = null;
        try {
            // The push-token methods share one shape and differ only in the token key. The keys
            // used are push_token_gt, _mi, _huawei, _gcm, _ali and _eye4.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gt\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenGt);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //上传MI系统的pushtoken
    public static String setPushXiaoMiTokenParams(String authkey,String userid,String pushMark,String pushTokenMi) {
        String jsonString = null;
        try {
            // This body is the same as the GT body, with the token placed under "push_token_mi".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_mi\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenMi);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //上传HUAWEI系统的pushtoken
    public static String setPushHuaWeiTokenParams(String authkey,String userid,String pushMark,String pushTokenHuawei) {
        String jsonString = null;
        try {
            // The token goes under "push_token_huawei". The other three fields match the other
            // token methods.
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_huawei\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenHuawei);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //上传谷歌系统的pushtoken
    public static String setGooglePushGTTokenParams(String authkey,String userid,String pushMark,String pushTokenGcm) {
        String jsonString = null;
        try {
            // Despite the GT in the method name, this writes the token under "push_token_gcm".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gcm\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenGcm);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
    //上传阿里系统的pushtoken
    public static String setPushAliTokenParams(String authkey,String userid,String pushMark,String pushTokenAli) {
        String jsonString = null;
        try {
            // The token goes under "push_token_ali".
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_ali\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenAli);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * V2获取报警信息摘要
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param date 查询的日期
     * @return
     */
    public static String setAlamDigest(String userid,String authkey,String date) {
        String jsonString = null;
        try {
            // The date is sent as the string the caller passes. Unlike the signed requests, no
            // clock value is used here.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"date\":\"%s\"}",
                    userid,authkey,date);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * V2获取用户推送开关状态
     * @param userid 用户ID
     * @param authKey 用户授权码
     * @return
     */
    public static String getUserPushStatusParams(String userid,String authKey) {
        String jsonString = null;
        try {
            // The argument is named authKey but is written under the lowercase key "authkey", as
            // in the other methods.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}",
                    userid,authKey);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 获取绑定手机验证码请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param tel 电话号码
     * @return
     */
    public static String getNoticeBindTelCodeParams(String userid,String authkey
            ,String tel) {
        String jsonString = null;
        try {
            // This is the same request as getBindTelCodeParams but without the oemid field.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\"}",
                    userid,authkey,tel);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 绑定手机通知请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param code 验证码
     * @return
     */
    public static String getNoticeBindTelParams(String userid, String authkey, String code) {
        String jsonString = null;
        try {
            // The body has the same fields as getBindTelParams.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}",
                    userid,authkey,code);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 通知设置请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param object 对象类型
     * @param state 状态
     * @return
     */
    public static String modifyPushStateParams(String userid, String authkey, String object, String state) {
        String jsonString = null;
        try {
            // Both "object" and "state" are quoted strings copied as given, so the allowed values
            // are whatever the caller passes.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\""
                           + ",\"state\":\"%s\"}",
                    userid,authkey, object,state);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 绑定邮箱请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param object 对象类型
     * @param email 邮箱
     * @param language 语言
     * @return
     */
    public static String bindNoticeEmailParams(String userid, String authkey,
                                               String object, String email,String language) {
        String jsonString = null;
        try {
            // This method binds an email for a given object type and includes language.
            // getBindEmailParams has no object field.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\""
                            + ",\"object\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}",
                    userid, authkey, object, email,language);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 解绑邮箱请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @param object 对象类型
     * @return
     */
    public static String removeBindEmailParams(String userid, String authkey, String object) {
        String jsonString = null;
        try {
            // Unbinding needs only the object type, with no email address.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\"}",
                    userid, authkey, object);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * 解绑手机请求消息封装
     *
     * @param userid 用户ID
     * @param authkey 用户授权码
     * @return
     */
    public static String deleteRelationTelParams(String userid, String authkey) {
        String jsonString = null;
        try {
            // The body carries only the session credentials. There is no phone number or code.
            jsonString = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}",
                    userid,authkey);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }

    //-----------------------------------------------------------------------
    //------------------------------MQTT---------------------------------
    //-----------------------------------------------------------------------
    /**
     * MQTT初始化消息封装
     * @param id 客户端唯一标识
     * @param name 包名
     * @param model 手机型号
     * @return
     */
    public static String MqttInit(String id, String name,String model) {
        String jsonString = null;
        try {
            // The MQTT init body has no authkey and no signature. It sends the client UUID, the
            // package name and the phone model under "client_Model", with a capital M.
            jsonString = String.format("{\"client_uuid\":\"%s\",\"package_name\":\"%s\",\"client_Model\":\"%s\"}",
                    id, name, model);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }


    /**
     * This method has the same shape as the other push-token methods, with the token under
     * "push_token_eye4".
     */
    public static String setPushMQTTTokenParams(String authkey,String userid,String pushMark,String pushTokenEye4) {
        String jsonString = null;
        try {
            jsonString = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_eye4\":\"%s\"}",
                    authkey,userid,pushMark,pushTokenEye4);
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        return jsonString;
    }
}
