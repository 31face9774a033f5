/*
 * Asks a remote registration service whether the host app's package is registered for the plugin
 * and stores the answer in the static fields enable and msg. check passes a fixed store id to
 * checkVelrotor, which builds a GET URL from the package name, fetches and parses the JSON body on
 * a new thread, then posts the parsed object to a Handler. The Handler reads the result on the
 * thread that started the check, updates the shared statics and notifies the listener. Because the
 * statics keep their values between calls, a failed request reports whatever an earlier response
 * set.
 */
package com.velrotor.tx.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 用于检测插件注册状态
 */
public class CheckUtil {

    private CheckUtil() {

    }

    private static CheckUtil instance;

    /**
     * Lazily creates the singleton; the instance holds no state of its own, since results live in
     * the static fields.
     */
    public static CheckUtil getInstance() {
        if (instance == null) {
            synchronized (CheckUtil.class) {
                if (instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all checks and readable by callers directly; starts false and changes only when a
     * parsed response carries the expected field.
     */
    public static boolean enable = false;

    /**
     * Text from the last parsed response; it can become null when a response has no Content.
     */
    public static String msg = "";

    public interface OnResultListener {
        void onResult(boolean res, String msg);
    }

    /**
     * Must be called on a thread with a Looper, because checkVelrotor creates a Handler bound to
     * the calling thread.
     */
    public void check(Context context, OnResultListener listener) {
        checkVelrotor(context, listener, "YOUR_PLUGIN_STORE_ID");
    }

    /**
     * Queries a different endpoint. Success needs code 0 plus a data object with a state flag, and
     * msg is never updated here.
     */
    private void checkYam(
            final Context context, final OnResultListener listener, String nameSpace) {
        final String req_url =
                "http://203.0.113.54:8888/tb/plugin/get-or-insert?name="
                        + context.getPackageName()
                        + "&key="
                        + nameSpace;

        final Handler handler =
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject json = (JSONObject) msg.obj;
                        if (json != null
                                && json.containsKey("code")
                                && json.getIntValue("code") == 0
                                && json.containsKey("data")) {
                            JSONObject res = json.getJSONObject("data");
                            if (res != null && res.containsKey("state")) {
                                enable = res.getBooleanValue("state");
                            }
                        }
                        if (listener != null) {
                            listener.onResult(enable, CheckUtil.msg);
                        }
                    }
                };

        new Thread(
                        () -> {
                            HttpURLConnection connection = null;
                            BufferedReader in = null;
                            JSONObject object = null;
                            try {
                                URL url = new URL(req_url);
                                connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod("GET");
                                connection.setConnectTimeout(10000);
                                connection.setReadTimeout(10000);
                                InputStream stream = connection.getInputStream();
                                in = new BufferedReader(new InputStreamReader(stream));
                                StringBuilder sb = new StringBuilder();
                                String line;
                                while ((line = in.readLine()) != null) {
                                    sb.append(line);
                                }
                                object = JSON.parseObject(sb.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {

                                if (in != null) {
                                    try {

                                        in.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }

                            Message message = Message.obtain();
                            message.obj = object;
                            handler.sendMessage(message);
                        })
                .start();
    }

    public void checkVelrotor(
            final Context context, final OnResultListener listener, String plugInStoreId) {

        final String req_url =
                "https://plugin.vendor.example/api/Reg/CheckReg?platForm=1&nameSpace="
                        + context.getPackageName()
                        + "&plugInStoreId="
                        + plugInStoreId;

        // Created on the calling thread, so handleMessage runs there while the network work below
        // runs on its own thread.
        final Handler handler =
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject json = (JSONObject) msg.obj;
                        if (json != null) {
                            if (json.containsKey("Type")) {
                                // Registration counts as enabled only when Type equals 200; any
                                // other Type, for example 403, sets enable back to false.
                                enable = json.getIntValue("Type") == 200;
                            }
                            // Read whenever the body was parsed, even without Type, so msg can
                            // change while enable keeps its old value.
                            CheckUtil.msg = json.getString("Content");
                        }
                        if (listener != null) {
                            listener.onResult(enable, CheckUtil.msg);
                        }
                    }
                };

        // The request runs on a new thread because Android does not allow network I/O on the main
        // thread.
        new Thread(
                        () -> {
                            HttpsURLConnection connection = null;
                            BufferedReader in = null;
                            JSONObject object = null;
                            try {
                                URL url = new URL(req_url);
                                // The cast needs an https URL; it sits inside the try, so a cast
                                // failure is caught and leaves the result null.
                                connection = (HttpsURLConnection) url.openConnection();
                                connection.setRequestMethod("GET");
                                connection.setConnectTimeout(10000);
                                connection.setReadTimeout(10000);
                                // getInputStream throws on HTTP error statuses, which also leaves
                                // the result null instead of parsing an error body.
                                InputStream stream = connection.getInputStream();
                                in = new BufferedReader(new InputStreamReader(stream));
                                StringBuilder sb = new StringBuilder();
                                String line;
                                // Lines are joined without separators, which keeps valid JSON
                                // valid because newlines between tokens are only whitespace.
                                while ((line = in.readLine()) != null) {
                                    sb.append(line);
                                }
                                object = JSON.parseObject(sb.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {

                                // Closes the reader and disconnects on every path, including after
                                // the 10-second connect or read timeout fires.
                                if (in != null) {
                                    try {

                                        in.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }

                            // The message is posted even after a failure, with a null obj, so the
                            // listener still fires once and reports the previous enable and msg.
                            Message message = Message.obtain();
                            message.obj = object;
                            handler.sendMessage(message);
                        })
                .start();
    }
}
