package com.zenvitra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zenvitra.cache.MapManager;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.util.UserManage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Test support: starts the backend stand-in on a free loopback port and points the app at it the
 * way SwitchIpActivity does (SharedPreferences "server_config", keys base and base_login).
 */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() {
        // UserManage is a singleton that outlives Robolectric's per-test application
        UserManage.getInstance().clearLoginInfo();
        // so is FileProvider's cache of its roots, while each test gets new storage folders,
        // and MapManager, which holds its application and the last fix
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field map = MapManager.class.getDeclaredField("instance");
            map.setAccessible(true);
            map.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BackendServer server = new BackendServer();
        try {
            server.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SharedPreferencesHelper sp = new SharedPreferencesHelper("server_config");
        sp.put("base", server.baseUrl());
        sp.put("base_login", server.baseUrl());
        return server;
    }

    /** Runs the step with the stand-in stopped (no server to reach), then starts it again on its port. */
    public static void offline(BackendServer server, Runnable step) {
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        step.run();
        try {
            server.start(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
