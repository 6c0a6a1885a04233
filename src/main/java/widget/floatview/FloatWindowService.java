package widget.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zenvitra.cache.Constants;
import com.zenvitra.jiamitem.R;
import com.zenvitra.push.PushExtraBean;
import com.zenvitra.push.PushUtils;

/**
 * Shows a pushed order (action "action_not_full_screen_touch_able", extra "pushExtra") in a float
 * window over whatever is on screen: a dispatched order (type 2) or an order to grab (type 3),
 * each under its own tag, a newer push replacing the one shown. Tapping it opens MainActivity
 * with the push type and closes the float.
 */
public class FloatWindowService extends Service {

    public static final String ACTION_NOT_FULL_SCREEN_TOUCH_ABLE = "action_not_full_screen_touch_able";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NOT_FULL_SCREEN_TOUCH_ABLE.equals(intent.getAction())) {
            PushExtraBean bean = (PushExtraBean) intent.getSerializableExtra("pushExtra");
            if (bean != null) showFloat(bean);
        }
        return START_NOT_STICKY;
    }

    private void showFloat(final PushExtraBean bean) {
        final String tag = bean.type == 3 ? Constants.TAG_GRAB_FLOAT : Constants.TAG_ORDER_FLOAT;
        EasyFloat.dismissAppFloat(getApplicationContext(), tag);
        EasyFloat.with(getApplicationContext())
                .setTag(tag)
                .setLayout(R.layout.float_push_order, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        TextView title = view.findViewById(R.id.tv_float_title);
                        TextView content = view.findViewById(R.id.tv_float_content);
                        title.setText(!TextUtils.isEmpty(bean.title) ? bean.title : (bean.type == 3 ? "新的抢单" : "新的派单"));
                        content.setText(bean.content);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(PushUtils.mainIntent(getApplicationContext(), bean.type));
                                EasyFloat.dismissAppFloat(getApplicationContext(), tag);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
