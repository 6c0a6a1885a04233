/*
 * Shows a full-width share panel at the bottom of the screen, set up through the nested Builder
 * (context, share type, QR bitmap, listener). The constructor runs initView once. It inflates the
 * layout, picks the artwork for the share type, sets the QR image and wires every click. A tap on
 * the mask closes the panel. Each of the three action rows reports to the listener with the share
 * card view and a scene code, then closes the panel. Every dismissal also calls
 * onSharePopupDismiss, so callers build and then call show().
 */
package com.zenvitra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvitra.jiamitem.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class SharePopup {
    private View view;
    private PopupWindow popupWindow;
    private Builder builder;
    private Context mContext;
    private ImageView mIvPic;
    private ImageView mIvQrcode;
    private OnShareClickListener mOnShareClickListener;
    private RelativeLayout mRlShare;
    private ImageView mIvEx;

    /**
     * The listener and context are copied before initView because initView's click handlers and
     * inflation read them.
     */
    public SharePopup(Builder builder) {
        this.builder = builder;
        this.mOnShareClickListener = builder.onShareClickListener;
        this.mContext = builder.context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_profile_video_share_popupwindow, null);
        RelativeLayout rl_mask = view.findViewById(R.id.rl_profile_share_mask);
        LinearLayout llWechat = view.findViewById(R.id.ll_wechat);
        LinearLayout llWeChatFriend = view.findViewById(R.id.ll_wechatfriend);
        LinearLayout llSave = view.findViewById(R.id.ll_save);
        ImageView iv_wechat = view.findViewById(R.id.iv_wechat);
        ImageView iv_wechatfriend = view.findViewById(R.id.iv_wechatfriend);
        mIvPic = view.findViewById(R.id.iv_pic);

        mIvQrcode = view.findViewById(R.id.iv_qrcode);
        mIvEx = view.findViewById(R.id.iv_ex);
        mRlShare = view.findViewById(R.id.rl_share);

        // The popup spans the full width and is only as tall as its content. A background drawable
        // together with focusable and outside-touchable lets outside taps and the back key close
        // it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Only 1 and 2 pick artwork. Any other value, including the default 0 when setShareType
        // was never called, keeps the images from the layout.
        if (builder.shareType == Builder.TYPE_WORKER) {
            mIvPic.setImageResource(R.drawable.invite_worker_pic);
            mIvEx.setImageResource(R.drawable.invite_worker_ex);
        } else if (builder.shareType == Builder.TYPE_CUSTOMER) {
            mIvPic.setImageResource(R.drawable.invite_consumer_pic);
            mIvEx.setImageResource(R.drawable.invite_consumer_ex);
        }
        // A null QR bitmap leaves whatever image the layout defines in the QR slot.
        if (builder.qrBitmap != null) {
            mIvQrcode.setImageBitmap(builder.qrBitmap);
        }
        // Consume clicks on the share card so they don't reach the mask
        mRlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The mask fills the area around the card, so tapping it closes the panel.
        rl_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    // mRlShare is passed so the receiver can capture the card as an image, as
                    // SharedUtils.shareToWx does with its view argument.
                    mOnShareClickListener.onShare(mRlShare, SendMessageToWX.Req.WXSceneSession);
                }
                // Dismissing here fires the dismiss listener, so the callback always sees onShare
                // before onSharePopupDismiss.
                popupWindow.dismiss();
            }
        });

        llWeChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onShare(mRlShare, SendMessageToWX.Req.WXSceneTimeline);
                }
                popupWindow.dismiss();
            }
        });

        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    // -1 is not a WeChat scene; SharedUtils.shareToWx treats it as save the card
                    // to the gallery instead of sending.
                    mOnShareClickListener.onShare(mRlShare, -1);
                }
                popupWindow.dismiss();
            }
        });

        // Runs on every way the panel closes: mask tap, action rows, outside tap or back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onSharePopupDismiss();
                }
            }
        });

    }

    /**
     * The view is used only to find the window token. The panel is placed at the bottom edge with
     * no offset.
     */
    public void show() {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Setters return the builder for chaining. The SharePopup constructor reads these fields once,
     * so later setter calls do not change a built popup.
     */
    public static final class Builder {
        private Context context;
        private int shareType;
        private OnShareClickListener onShareClickListener;

        /**
         * Values compared against shareType in initView to choose the worker or customer artwork.
         */
        public static final int TYPE_WORKER = 2;
        public static final int TYPE_CUSTOMER = 1;

        private Bitmap qrBitmap;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setQrBitmap(Bitmap bitmap) {
            this.qrBitmap = bitmap;
            return this;
        }


        public Builder setOnShareClickListener(OnShareClickListener onShareClickListener) {
            this.onShareClickListener = onShareClickListener;
            return this;
        }

        public SharePopup build() {
            return new SharePopup(this);
        }
    }

    /**
     * onShare receives the card view and either a SendMessageToWX.Req scene constant or -1 for
     * save. onSharePopupDismiss follows every close.
     */
    public interface OnShareClickListener {
        void onShare(View resourceView, int scene);

        void onSharePopupDismiss();
    }
}
