/*
 * Each uploadFile call starts its own thread, which writes the text parts first, then each file
 * streamed in 4096-byte chunks, then the closing boundary, and then reads the reply. Progress and
 * results go through the Handler on the main looper. All uploads share one instance and its single
 * listener. Any exception ends the upload with postDone(-1, ...).
 */
package com.zenvitra.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files in one multipart/form-data POST (each file as part "file", each param as a text
 * part, the login token as header "token") on a worker thread. The listener hears, on the main
 * thread, the total byte count, the bytes sent so far, and at the end the HTTP status code with
 * the reply body (or -1 with the error text).
 */
public class UploadUtil {

    /**
     * multipart/form-data needs CRLF line ends; a lone LF can break parsing of the part headers.
     */
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * Created on first getInstance call; every caller gets the same object and therefore replaces
     * the same listener.
     */
    private static UploadUtil instance;
    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper so each listener call runs on the UI thread, whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (instance == null) instance = new UploadUtil();
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    /**
     * Returns at once; uploads started close together run in parallel and report to the same
     * listener.
     */
    public void uploadFile(final List<String> paths, final String url, final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(paths, url, params);
            }
        }).start();
    }

    private void upload(List<String> paths, String url, HashMap<String, String> params) {
        // A random UUID boundary is very unlikely to occur inside the file bytes or parameter
        // values.
        String boundary = UUID.randomUUID().toString();
        try {
            int total = 0;
            // File.length() is 0 for a missing file, so the total can be short; the missing file
            // then fails at FileInputStream and ends the upload with -1.
            for (String path : paths) total += (int) new File(path).length();
            // Posted before the connection opens, so the listener knows the total before any
            // progress arrives.
            postInit(total);

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String token = UserManage.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) conn.setRequestProperty("token", token);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Text parameters are written before all the files; a null map sends files only.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            int sent = 0;
            byte[] buffer = new byte[4096];
            for (String path : paths) {
                File file = new File(path);
                // Every file uses the same part name "file", so the server receives them as one
                // repeated field.
                out.write((PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // Progress is a running total over all files, not per file: a 10000-byte file
                    // reports 4096, 8192 and then 10000.
                    postProcess(sent);
                }
                in.close();
                // The CRLF after the file bytes ends the part before the next boundary line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // A boundary followed by "--" closes the body; without it the server may treat the
            // request as incomplete.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // getInputStream throws for error statuses, so codes of 400 and up read the error
            // stream instead, which can be null.
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (reply != null) {
                int len;
                while ((len = reply.read(buffer)) != -1) body.write(buffer, 0, len);
                reply.close();
            }
            conn.disconnect();
            // An empty reply or a missing error stream gives an empty message, not null.
            postDone(code, body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // The message is the exception's class name and text, not a server reply.
            postDone(-1, e.toString());
        }
    }

    private void postInit(final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so whichever listener is set at
                // that moment hears the call, and none is skipped.
                if (onUploadProcessListener != null) onUploadProcessListener.initUpload(total);
            }
        });
    }

    private void postProcess(final int sent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) onUploadProcessListener.onUploadProcess(sent);
            }
        });
    }

    private void postDone(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) onUploadProcessListener.onUploadDone(code, message);
            }
        });
    }
}
