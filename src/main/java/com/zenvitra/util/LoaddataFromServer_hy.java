package com.zenvitra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenvitra.application.AppApplication;
import com.zenvitra.cache.ACache;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.login.LoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 返回数据的类
 *
 */
//String url, Map<String, String> map 普通传递参数
//String url, String jsonstring, UserInfo allianceBusiness 以JSON方式传递参数
public class LoaddataFromServer_hy {
	/**
	 * The request style is fixed at construction: the map constructor feeds HttpPostMethord, and
	 * the JSON-plus-UserInfo constructor feeds HttpPostMethord1.
	 */
	Context context;
	private String jsonstring;
	private String url;
	private Map<String, String> map = null;
	private UserInfo allianceBusiness;
	private List<String> members = new ArrayList<String>();
	private List<String> memberstwo = new ArrayList<String>();
	private List<String> files = new ArrayList<String>();
	private List<Integer> types = new ArrayList<Integer>();
    public LoaddataFromServer_hy() {
    	
    }
    public LoaddataFromServer_hy(String url, String jsonstring, UserInfo allianceBusiness) {
    	this.url = url;
    	this.jsonstring = jsonstring;
		this.allianceBusiness = allianceBusiness;
	}

    public LoaddataFromServer_hy(String url, Map<String, String> map) {
        this.url = url;
        this.map = map;
    }

    /**
     * Posts url with the map parameters. Returns the response body with any leading BOM removed,
     * or "" on a non-200 status or any exception, which callers' JSON parsing rejects.
     */
    public String HttpPostMethord() {
        // 实例化HTTPPOST
        HttpPost httpPost = HttpUtil.getHttpPost(url, map);
        InputStream tmpIn = null;
        try {
            // The request entity is read only to log it. A null entity or read failure lands in
            // the outer catch and the request below is still sent.
            tmpIn = httpPost.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(tmpIn));
            String line = "";
            StringBuilder sb = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    tmpIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i("LoadDataFromServer:", "传递的参数：" + sb.toString());
        } catch (Exception ex) {
            Log.i("LoadDataFromServer", "ex:" + ex.toString());
        }
        StringBuilder sb = new StringBuilder();
        try {
            DefaultHttpClient httpCient = new DefaultHttpClient();
            HttpResponse httpResponse = httpCient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntitiy = httpResponse.getEntity();
                InputStream is = httpEntitiy.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                // Lines are concatenated with no separator, so the line breaks of the response
                // body are dropped.
                String bufferStr = br.readLine();
                while (bufferStr != null) {
                    sb.append(bufferStr);
                    bufferStr = br.readLine();
                }
                String json = sb.toString();
                // A leading U+FEFF would otherwise reach JSON parsing as a stray first character.
                String tmp = jsonTokener(json);
                System.out.println("返回数据是------->>>>>>>>" + sb.toString());
                return tmp.toString();
            } else {
                Log.w("errorcode==", httpResponse.getStatusLine().getStatusCode() + "");
            }
        } catch (Exception ex) {
            Log.i("LoadDataFromServer", "ex:" + ex.toString());
            ex.printStackTrace();
        }
        return "";
    }



    /**
     * Same flow as HttpPostMethord, but the body comes from jsonstring and allianceBusiness.
     * Failures log at error level and return "".
     */
    public String HttpPostMethord1() {
        HttpPost httpPost = HttpUtil.getHttpPost1(url,jsonstring,allianceBusiness);
        InputStream tmpIn = null;
        try {
            tmpIn = httpPost.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(tmpIn));
            String line = "";
            StringBuilder sb = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    tmpIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i("LoadDataFromServer:", "传递的参数：" + sb.toString());
        } catch (Exception ex) {
            Log.i("LoadDataFromServer", "ex:" + ex.toString());
        }
        StringBuilder sb = new StringBuilder();
        try {
            DefaultHttpClient httpCient = new DefaultHttpClient();
            HttpResponse httpResponse = httpCient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntitiy = httpResponse.getEntity();
                InputStream is = httpEntitiy.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String bufferStr = br.readLine();
                while (bufferStr != null) {
                    sb.append(bufferStr);
                    bufferStr = br.readLine();
                }
                String json = sb.toString();
                String tmp = jsonTokener(json);
                System.out.println("返回数据是------->>>>>>>>" + sb.toString());
                return tmp.toString();
            } else {
                Log.e("errorcode==", httpResponse.getStatusLine().getStatusCode() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("errorcode==", e.toString());
        }
        return "";
    }

	private String jsonTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}




	/**
	 * 退出操作
	 */
	public void Exit(Activity mContext) {
		// Order matters: all local login state is cleared before the activities are finished.
		// mContext is then still used to launch the login screen, so it must be the caller's live
		// activity.
		ACache mCache = ACache.get(mContext);
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the cleared preferences are persisted before the login
		// screen opens.
		sp.edit().clear().commit();// 清空sp文件
		UserManage.getInstance().clearAllShare(mContext);
		UserManage.getInstance().clearLoginInfo();// 清空登录信息
		clearCookies(mContext);
		mCache.clear();
		AppApplication.getInstance().removeALLActivity_();
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);

	}
	/**
	 * 清除WebView的Cookie
	 */
	public static void clearCookies(Context mContext) {
		// createInstance must precede CookieManager use on older platforms. removeAllCookie clears
		// the cookies of every WebView in the app.
		CookieSyncManager.createInstance(mContext);
		CookieManager.getInstance().removeAllCookie();
	}
	
}
