package com.zenvitra.util;

import android.text.TextUtils;

import com.zenvitra.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request builders of the old HTTP stack (LoaddataFromServer_hy). The url is used as given
 * (UrlUtil builds it).
 */
public class HttpUtil {

    /**
     * A form POST (UTF-8) of the map's entries.
     */
    public static HttpPost getHttpPost(String url, Map<String, String> map) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    /**
     * A JSON POST (UTF-8) carrying the user's login token as header "token".
     */
    public static HttpPost getHttpPost1(String url, String json, UserInfo userInfo) {
        HttpPost httpPost = new HttpPost(url);
        StringEntity entity = new StringEntity(json, "UTF-8");
        entity.setContentType("application/json;charset=UTF-8");
        httpPost.setEntity(entity);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            httpPost.setHeader("token", userInfo.getToken());
        }
        return httpPost;
    }
}
