/*
 * Records failed HTTP exchanges. log returns early when neither Wifi nor mobile data is connected,
 * or when a response with status 200 or 206 arrived without an error. Otherwise it builds a
 * multi-line detail record and a compact underscore-joined one, then sends the detail to each
 * registered BugReportSDK and to a daily file, and the compact one to uploadToGameAnalysis. The
 * file is written only after setEnableFileLog(true) and then init, and g_file is static, so one
 * open file serves the process until close.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.os.Environment;

import com.ok.unitycore.core.DeviceInfo;
import com.ok.unitycore.core.http.HttpError;
import com.ok.unitycore.core.http.HttpRequest;
import com.ok.unitycore.core.http.HttpResponse;
import com.ok.unitycore.core.http.HttpURL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class HttpLog {

    public static RandomAccessFile g_file = null;
    public static boolean g_enableFileLog = false;

    /**
     * Returns without opening anything unless file logging is enabled, no file is open yet and
     * external storage is mounted. The file name is the yyyy-MM-dd pattern plus .txt in the app's
     * external files directory, and rw mode creates the file when it is absent.
     */
    public static void init(Activity activity) {
        if (!g_enableFileLog) {
            return;
        }

        if (g_file != null) {
            return;
        }

        try {

            if (!isSdCardExist()) {
                return;
            }

            File dir = activity.getExternalFilesDir(null);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(Calendar.getInstance().getTime());

            String filePath = dir.getAbsolutePath() + "/" + date + ".txt";
            g_file = new RandomAccessFile(filePath, "rw");
            if (g_file != null) {
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    public static boolean setEnableFileLog(boolean flag) {
        g_enableFileLog = flag;
        return g_enableFileLog;
    }

    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * g_file is cleared only after a successful close, which lets a later init open a file again.
     */
    public static void close() {
        if (g_file != null) {
            try {
                g_file.close();
                g_file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void log(HttpRequest request, HttpResponse rsp, HttpError err) {
        if (!DeviceInfo.getInstance().isWifiConnected() && !DeviceInfo.getInstance().isMobileConnected()) {
            return;
        }

        int statusCode = 0;
        // With no error object, rsp must be non-null because its status is read.
        if (err == null) {
            statusCode = rsp.getStatusCode();
            // Any other status without an error, such as 404, goes on to be recorded.
            if (200 == statusCode || 206 == statusCode) {
                return;
            }
        }

        String[] netFlags = genNetFlag();
        String[] errorMsgs = genErrorMsg(err, statusCode);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String date = sdf.format(c.getTime());

        String lan = Locale.getDefault().getLanguage();
        String detailmsg = genDetailMsg(request, date, lan, errorMsgs[0], errorMsgs[1], netFlags[0]);
        String smallmsg = genSmallMsg(request, date, lan, errorMsgs[0], errorMsgs[1], netFlags[1]);

        uploadToBugReport(detailmsg);
        uploadToGameAnalysis(smallmsg);
        writeToFile(detailmsg);
    }

    protected static void uploadToGameAnalysis(String smallmsg) {
        HashMap<String, ISDK> instances = SDKCenter.gameAnalysis();
        if (instances != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("android_http_log", smallmsg);
            for (String tmp : instances.keySet()) {
            }
        }
    }

    /**
     * The detail text becomes the message of one new Exception, which is passed to every
     * registered instance. Each of those instances must be a BugReportSDK.
     */
    protected static void uploadToBugReport(String detailmsg) {
        HashMap<String, ISDK> instances = SDKCenter.bugReport();
        if (instances != null) {
            Exception e = new Exception(detailmsg);
            for (String tmp : instances.keySet()) {
                ((BugReportSDK) instances.get(tmp)).reportException(e);
            }
        }
    }


    /**
     * Seeks to the end before each write because rw mode starts at offset 0, where writing would
     * overwrite earlier records. With no open file, nothing is written.
     */
    protected static void writeToFile(String detailmsg) {
        if (g_file != null) {
            try {
                g_file.seek(g_file.length());
                byte[] bytes = detailmsg.getBytes("UTF-8");
                g_file.write(bytes, 0, bytes.length);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 0 is the long name for the detail record, and index 1 is the one-letter flag for the
     * compact record. Wifi is checked first, so with both connected the result is Wifi and W.
     */
    protected static String[] genNetFlag() {
        String networkType = "No network";
        String smallmsg_network_flag = "N"; // Network
        if (DeviceInfo.getInstance().isWifiConnected()) {
            smallmsg_network_flag = "W";
            networkType = "Wifi";
        } else if (DeviceInfo.getInstance().isMobileConnected()) {
            smallmsg_network_flag = "G";
            networkType = "4G or 3G";
        }

        return new String[]{networkType, smallmsg_network_flag};
    }

    /**
     * An error with an exception gives its class name and code -1. An error without one gives its
     * description and its own code. No error gives an empty type and the HTTP status, so a plain
     * 404 yields an empty type and 404.
     */
    protected static String[] genErrorMsg(HttpError err, int statusCode) {
        String errorType = "";
        int errorCode = -1;

        if (err != null) {
            Exception e = err.getException();
            if (e != null) {
                errorType = e.getClass().getName();
            } else {
                errorType = err.getDescription();
                errorCode = err.getCode();
            }
        } else {
            errorCode = statusCode;
        }

        return new String[]{errorType, String.valueOf(errorCode)};
    }

    /**
     * The body is decoded as UTF-8 and stays empty when absent. Each field gets its own labelled
     * line after the timestamp line.
     */
    protected static String genDetailMsg(HttpRequest request, String date, String lan,
                                         String errorType, String errorCode, String networkType) {
        byte[] httpBody = request.getHttpBody();
        String url = request.getURL();
        String method = request.getHttpMethod();
        String body = "";
        if (httpBody != null) {
            try {
                body = new String(httpBody, 0, httpBody.length, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                body = "";
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append(date + ":\n");
        sb.append("Url:" + url + "\n");
        sb.append("Method:" + method + "\n");
        sb.append("HttpBody:" + body + "\n");
        sb.append("Error:" + errorType + "\n");
        sb.append("ErrorCode:" + errorCode + "\n");
        sb.append("NetType:" + networkType + "\n");
        sb.append("Lan:" + lan + "\n");
        return sb.toString();
    }

    /**
     * Keeps only the host and port, parsed by HttpURL, and joins date, host, port, flag, error
     * type, code and language with underscores. An empty error type leaves two adjacent
     * underscores, so a 404 over Wifi ends in W__404_ followed by the language.
     */
    protected static String genSmallMsg(HttpRequest request, String date, String lan, String errorType,
                                        String errorCode, String smallmsg_network_flag) {
        String url = request.getURL();
        HttpURL httpURL = new HttpURL();
        httpURL.parse(url);
        String smallmsg_url_host = httpURL.getHost();
        int smallmsg_url_port = httpURL.getPort();

        StringBuffer sb = new StringBuffer();
        sb.append(date + "_");
        sb.append(smallmsg_url_host + "_");
        sb.append(smallmsg_url_port + "_");
        sb.append(smallmsg_network_flag + "_");
        sb.append(errorType + "_");
        sb.append(errorCode + "_");
        sb.append(lan);

        return sb.toString();
    }

}
