/*
 * Copies logcat output into files under a log folder, chosen once when the singleton is built:
 * DCIM/Eye4/Log on mounted external storage, otherwise Eye4/Log in the app's internal files
 * directory. start creates a LogDumper thread that runs the logcat command and appends its raw
 * bytes to a debug.log file named with the start time; stop only clears the running flags of the
 * dumpers and drops them. Each dumper calls clearLog before creating its file, which removes every
 * file of the same kind once more than ten exist. saveSystemLogcat separately streams logcat into
 * one SysEye4.log file on its own thread, controlled by logAllFlag.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.os.Environment;

import com.mirobex.mqttsmart.utilss.LogTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LogUtils
{
    private static LogUtils INSTANCE = null;
    private LogDumper mLogDumperProcess = null;
    private LogDumper mLogDumperTFPlay = null;
    private LogDumper mLogDumperJni = null;
    private LogDumper mLogDumperAll = null;
    private String PATH_LOGCAT;
    private int mPId;

    private boolean logAllFlag = false;
    private String DEBUG = "debug.log";
    private String PROCESS = "process.log";

    private LogUtils(Context context){
        init(context);
        // The pid is read after init and passed to the dumper; only the line-filtering branch of
        // LogDumper.run uses it.
        mPId = android.os.Process.myPid();
        LogTools.info("LogService", "log thread init mPid=" + mPId + ", path=" + PATH_LOGCAT);
    }

    private void init(Context context){
        // 创建目录
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "DCIM/Eye4/Log";
        }
        else
        {// 如果SD卡不存在或无法使用，则使用内置存储路径
            PATH_LOGCAT = context.getFilesDir()
                    .getAbsolutePath()
                    + File.separator + "Eye4/Log";
        }
        File folder = new File(PATH_LOGCAT);
        if (!folder.exists())
        {
            // mkdirs creates any missing parent folders as well; its result is not checked, so a
            // failure shows up later when the dumper cannot open its file.
            folder.mkdirs();
        }
    }

    /**
     * Only the Context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static LogUtils getInstance(Context context){
        if (INSTANCE == null)
        {
            synchronized (LogUtils.class) {
                if (INSTANCE == null)
                {
                    INSTANCE = new LogUtils(context);
                }
            }
        }
        return INSTANCE;
    }

    /***
     * 开启日志
     */
    public void start()
    {
        LogTools.info("LogService", "log thread is start");
        // 开启日志写入
        Calendar cal = Calendar.getInstance();
        // The pattern uses hh, a 12-hour clock, so an hour of 14 is written as 02, and the
        // resulting file name contains a space and colons.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");

        // An existing dumper is reused, so start must not be called again without stop in between,
        // because Thread.start on an already started thread throws IllegalThreadStateException.
        if (mLogDumperAll == null){
            // 通过cmds的方式去拉取所有进程的log
            mLogDumperAll = new LogDumper(String.valueOf(mPId), PATH_LOGCAT, DEBUG+"("+timeFormat.format(cal.getTime())+")","logcat");
        }
        mLogDumperAll.setName("LogcatAllThread");
        mLogDumperAll.start();
    }

    /***
     * 停止日志
     */
    public void stop(){
        LogTools.info("LogService","log thread is stop");
        // Each dumper only sees its flag change; it leaves its loop after the next blocking read
        // returns, then destroys its logcat process and closes its file in its finally block.
        if (mLogDumperProcess != null) {
            mLogDumperProcess.stopLogs();
            mLogDumperProcess = null;
        }
        if (mLogDumperTFPlay != null){
            mLogDumperTFPlay.stopLogs();
            mLogDumperTFPlay = null;
        }
        if (mLogDumperJni != null) {
            mLogDumperJni.stopLogs();
            mLogDumperJni = null;
        }
        if (mLogDumperAll != null) {
            mLogDumperAll.stopLogs();
            mLogDumperAll = null;
        }
    }

    /**
     * 该日志抓取方式是直接抓取系统所有的log日志，不会区分是哪个进程的log
     */
    public void saveSystemLogcat(){
        try{
            // Any previous system log file is deleted so each capture starts with a fresh file.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Eye4/SysEye4.log");
            if (file!=null && file.exists())
            {
                file.delete();
            }
            // logcat without arguments covers all processes; its output stream is drained by the
            // thread below.
            Process process = Runtime.getRuntime().exec("logcat");
            final InputStream is = process.getInputStream();//收集LogCat
            logAllFlag = true;

            new Thread(){
                public void run(){
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[1024*10];
                        int bytesRead;

                        while (logAllFlag)
                        {
                            // Each chunk is written and flushed at once; copying ends at end of
                            // stream or when logAllFlag is false, which is only checked between
                            // reads, and any exception ends it silently.
                            if (-1 != (bytesRead = is.read(b)))
                            {
                                fileOutputStream.write(b,0,bytesRead);
                                fileOutputStream.flush();
                            }
                            else
                            {
                                break;
                            }
                        }

                    } catch (Exception e) {
                    }finally {
                        if (fileOutputStream != null){
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }.start();

        }
        catch (Exception e){

        }
    }

    /**
     * 日志命名规则为：类型名(年月日时分秒)，
     * 同类日志文件超过10个时全部删除
     */
    private void clearLog(String logFileName){
        File folder = new File(PATH_LOGCAT);
        if (!folder.exists()){
            return;
        }

        File[] files = folder.listFiles();
        if (files == null){
            return;
        }

        // A name containing neither debug.log nor process.log keeps the prefix no, so only files
        // starting with no are counted then.
        String fileName = "no";
        if (logFileName.contains(DEBUG)){
            fileName = DEBUG;
        }else if (logFileName.contains(PROCESS)){
            fileName = PROCESS;
        }

        ArrayList<String> nameList = new ArrayList<>();
        for (File f : files){
            if (!f.isDirectory()){
                String name = f.getName();
                if (name.startsWith(fileName)){
                    nameList.add(name);
                }
            }
        }
        // Pruning is all or nothing: with 10 matching files all stay, with 11 all 11 are deleted;
        // the caller's new file is created only after this runs.
        if (nameList.size() > 10){
            nameList.clear();
            for (File f : files){
                if (!f.isDirectory()){
                    String name = f.getName();
                    if (name.startsWith(fileName)){
                        f.delete();
                    }
                }
            }
        }

    }

    /**
     * One thread per logcat capture: it owns the child process and the output file, and it
     * releases both when its loop ends.
     */
    private class LogDumper extends Thread
    {
        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        private String mPID;
        private FileOutputStream out = null;
        private FileWriter writer = null;
        private String cmds = null;
        private int TYPE_LOG = 0;

        /**
         * Old logs of the same kind are pruned first; if the file cannot be opened, out stays null
         * and run copies nothing but still starts the process and then destroys it.
         */
        public LogDumper(String pid, String dir, String devicename, String cmd)
        {
            mPID = pid;
            clearLog(devicename);
            try
            {
                File file = new File(dir, devicename);
                if (!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Append mode keeps earlier content when a file with the same timestamped name
                // already exists.
                out = new FileOutputStream(file,true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            cmds = cmd;
        }

        public void stopLogs()
        {
            mRunning = false;
        }

        @Override
        public void run()
        {
            // With TYPE_LOG at its initial 0, the raw byte-copy branch runs; the line-filtering
            // branch is taken only when TYPE_LOG is 1.
            if (TYPE_LOG == 0){
                try{
                    logcatProc = Runtime.getRuntime().exec(cmds);
                    InputStream is = logcatProc.getInputStream();
                    // Bytes are copied in 4096-byte chunks and flushed after each write, so the
                    // file is current even if the thread is never stopped cleanly.
                    byte[] b = new byte[4096];
                    int bytesRead;
                    // out is null when the file could not be opened (e.g. no storage permission):
                    // nothing is copied then.
                    while (mRunning && out != null)
                    {
                        if (-1 != (bytesRead = is.read(b)))
                        {
                            out.write(b,0,bytesRead);
                            out.flush();
                        }
                        else
                        {
                            break;
                        }
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    if (logcatProc != null)
                    {
                        // Destroying the process ends the logcat child started for this thread
                        // once copying stops.
                        logcatProc.destroy();
                        logcatProc = null;
                    }
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        out = null;
                    }
                }
            }else if (TYPE_LOG == 1){
                try{
                    // This branch reads text lines and keeps only non-empty ones containing the
                    // pid string, prefixed with log: and ended by a newline.
                    logcatProc = Runtime.getRuntime().exec(cmds);
                    mReader = new BufferedReader(new InputStreamReader(
                            logcatProc.getInputStream()), 1024);
                    String line = null;
                    while (mRunning && (line = mReader.readLine()) != null)
                    {
                        if (!mRunning)
                        {
                            break;
                        }
                        if (line.length() == 0)
                        {
                            continue;
                        }
                        // Matching is by substring, so for pid 123 a line containing 1234 also
                        // passes.
                        if (out == null || !line.contains(mPID))
                        {
                            continue;
                        }
                        line = "log:  " + line + "\n";
                        // Lines are not flushed one by one; buffered data reaches the file when
                        // out is closed in the finally block.
                        out.write(line.getBytes());
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    if (logcatProc != null)
                    {
                        logcatProc.destroy();
                        logcatProc = null;
                    }

                    if (mReader != null)
                    {
                        try
                        {
                            mReader.close();
                            mReader = null;
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        out = null;
                    }
                }
            }

        }


    }

}
