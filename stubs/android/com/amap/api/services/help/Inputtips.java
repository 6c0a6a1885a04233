// Stand-in for the AMap search SDK (com.amap.api.services.help.Inputtips). The tips server can't be had:
// tips come from the place list in Places, matched by keyword (and city when the query is city-limited),
// reported on the main thread with code 1000 (success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (Places.Place p : Places.ALL) {
            boolean inCity = TextUtils.isEmpty(query.city) || !query.cityLimit || p.isIn(query.city);
            if (inCity && (p.name.contains(query.keyword) || p.address.contains(query.keyword)
                    || p.district().contains(query.keyword))) {
                tips.add(p.toTip());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, 1000));
    }
}
