package com.zenvitra.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvitra.application.AppApplication;
import com.zenvitra.jiamitem.BuildConfig;
import com.zenvitra.net.service.ApiService;
import com.zenvitra.util.UserManage;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit service. Every request carries the login token as header "token", and
 * goes to the server chosen in SharedPreferences "server_config" (written by SwitchIpActivity),
 * read anew for each request: requests for the SSO host go to "base_login", all others to
 * "base". Scheme, host and port are replaced; path and query are kept. Without a stored value a
 * request goes where its URL says.
 */
public class ServiceManager {

    /**
     * Host of ApiService's absolute login/account URLs.
     */
    private static final String SSO_HOST = "sso.homeservice.example";

    private static ApiService apiService;

    public static void initNetWork() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builder = request.newBuilder().url(chooseServer(request.url()));
                        String token = UserManage.getInstance().getToken();
                        if (!TextUtils.isEmpty(token)) builder.header("token", token);
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static ApiService getApiService() {
        return apiService;
    }

    /**
     * The url moved to the stored server for its kind (SSO or API), or unchanged when none is
     * stored or the stored value is no URL.
     */
    public static HttpUrl chooseServer(HttpUrl url) {
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences("server_config", Context.MODE_PRIVATE);
        String base = null;
        if (SSO_HOST.equals(url.host())) base = sp.getString("base_login", null);
        if (TextUtils.isEmpty(base)) base = sp.getString("base", null);
        if (TextUtils.isEmpty(base)) return url;
        HttpUrl server = HttpUrl.parse(base.trim());
        if (server == null) return url;
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
