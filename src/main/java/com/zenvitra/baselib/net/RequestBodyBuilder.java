/*
 * Builds OkHttp JSON request bodies. A fresh builder from getBuilder collects entries into one
 * JSONObject through chained add, addArray, addObjectArray and put calls, and build serialises it
 * with the application/json; charset=utf-8 media type. createBody(Object) ignores that object and
 * serialises its argument with Gson instead. Putting a key again replaces the earlier value. A
 * JSONException is only printed, and that entry is left out.
 */
package com.zenvitra.baselib.net;

import com.google.gson.Gson;
import com.zenvitra.baselib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyBuilder {

    private JSONObject jsonObject;
    private Gson gson;
    private RequestBodyBuilder(){
        jsonObject = new JSONObject();
        gson = new Gson();
    }


    public static RequestBodyBuilder getBuilder() {
        return new RequestBodyBuilder();
    }

    public RequestBodyBuilder add(String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
    public RequestBodyBuilder add(String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 此方法成数组传递到后台的案例[“1”,“1”,"1"]，key可以随便传
     */
    public RequestBodyBuilder addArray(String key,ArrayList<String> datas){
        try {
            JSONArray jsonArray = new JSONArray();
            for (String data : datas){
                jsonArray.put(data);
            }
            // The array is stored as its string form: addArray("ids", [a, b]) gives
            // {"ids":"[\"a\",\"b\"]"}, a JSON string rather than the nested array that
            // addObjectArray stores.
            jsonObject.put(key,jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
    /**
     * 此方法成数组传递到后台的案例[{"a":"引道"},{"a":"引道"},{"a":"引道"},{"a":"引道"}]，key可以随便传，objectKey就是对象的参数名
     */
    public RequestBodyBuilder addObjectArray(String key,String objectKey,ArrayList<String> datas){
        try {
            JSONArray jsonArray = new JSONArray();
            for (String data : datas){
                // Each element becomes a one-field object: addObjectArray("list", "a", [x, y])
                // gives {"list":[{"a":"x"},{"a":"y"}]}.
                JSONObject item = new JSONObject().put(objectKey, data);
                jsonArray.put(item);
            }
            jsonObject.put(key,jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestBodyBuilder put(Map<String, String> params) {
        Iterator<String> iterator = params.keySet().iterator();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Ignores everything added to this builder; only the Gson form of object is sent, and it is
     * also logged.
     */
    public RequestBody createBody(Object object) {
        String desJson = gson.toJson(object);

        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        LogUtils.d("RequestBody", desJson);
        return okhttp3.RequestBody.create(mediaType, desJson);
    }

    /**
     * Adds to this builder's existing entries before building, so earlier add calls are included
     * in the body.
     */
    public RequestBody createBody(String key, String value) {
        return add(key, value).build();
    }

}
