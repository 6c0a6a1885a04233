package com.zenvitra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvitra.entity.PointBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.ShowPointActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a large image by decoding only the visible region. Pins are kept in image coordinates. The
 * screen position is startx/starty + image coordinate * ratio, where ratio is screen pixels per
 * image pixel.
 */
@SuppressLint("NewApi")
public class PointView extends View implements View.OnTouchListener,
        View.OnClickListener {

    int imgWidth, imgHeigth, showWidth, showHeight;
    BitmapRegionDecoder bitmapRegionDecoder;
    Rect mRect;
    ArrayList<AnchorPoint> list;
    boolean touched = false;
    AnchorPoint touchPoint;
    BitmapFactory.Options tmpOptions;


    /**
     * x and y are image coordinates, and size is the drawn width in screen pixels. Each instance
     * decodes its own copy of the pin image.
     */
    class AnchorPoint {
        float x;
        float y;
        float size; // 锚点绘制的大小
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.push_pin);

        public AnchorPoint() {
            // Sets the outer view's pointSize, the side of the square source rectangle used for
            // every pin in onDraw.
            pointSize = bitmap.getWidth(); // 获取图片大小
        }

    }



    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PointView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public static List<PointBean> pointList = new ArrayList<PointBean>();

    public float ratio; // 图片的缩放率
    int pointSize;
    public Context context;
    public int startx;
    public int starty;

    /**
     * context must be an Activity, because the window manager is obtained by casting it.
     */
    public void init() {
        // These are only starting values. invalidate() clamps ratio and the offsets against the
        // screen and image sizes.
        ratio = 0.5f; // 初始化图片的缩放率
        startx = -500;
        starty = -500;
        list = new ArrayList<PointView.AnchorPoint>();
        setOnTouchListener(this);
        setOnClickListener(this);

        // 获取当前window窗口的宽度和高度
        WindowManager wm = ((Activity) context).getWindowManager();
        showWidth = wm.getDefaultDisplay().getWidth();
        showHeight = wm.getDefaultDisplay().getHeight();

        // 初始化参数Options
        tmpOptions = new BitmapFactory.Options();
        // decodeStream then fills outWidth/outHeight without allocating pixels.
        tmpOptions.inJustDecodeBounds = true; // 仅解码图片尺寸
        // 设定解码的格式
        tmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    InputStream is;

    /**
     * (设置输入流)
     */
    public void setInputStream(InputStream inputStream) {
        this.is = inputStream;
        // The stream is read once for its bounds, and reset() must then rewind it for the region
        // decoder. An IOException is only printed and leaves bitmapRegionDecoder unset.
        BitmapFactory.decodeStream(inputStream, null, tmpOptions);
        imgWidth = tmpOptions.outWidth;
        imgHeigth = tmpOptions.outHeight;
        try {
            is.reset(); // 重置流的解析点
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(is, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the visible region is decoded, then stretched to the full screen size.
        bitmap = getBitmap();
        int drawStartX = 0, drawStartY = 0, drawEndX, drawEndY;
        drawEndX = bitmap.getWidth();
        drawEndY = bitmap.getHeight();
        Rect bitRect = new Rect(drawStartX, drawStartY, drawEndX, drawEndY);

        drawStartX = 0;
        drawStartY = 0;
        drawEndX = showWidth;
        drawEndY = showHeight;
        Rect canvasRect = new Rect(drawStartX, drawStartY, drawEndX, drawEndY);
        canvas.drawBitmap(bitmap, bitRect, canvasRect, null);
        Rect pointRect = new Rect(0, 0, pointSize, pointSize);
        for (int i = 0; i < list.size(); i++) {
            AnchorPoint point = list.get(i);
            // Pins are centred on their image point. For example, with startx -500, x 1052, ratio
            // 0.5 and size 60, the left edge is -500 + 526 - 30 = -4 and the right edge is 56.
            drawStartX = (int) (startx + (point.x * ratio - point.size / 2));
            drawStartY = (int) (starty + (point.y * ratio - point.size / 2));
            drawEndX = (int) (startx + (point.x * ratio + point.size / 2));
            drawEndY = (int) (starty + (point.y * ratio + point.size / 2));
            Rect pRect = new Rect(drawStartX, drawStartY, drawEndX, drawEndY);
            canvas.drawBitmap(point.bitmap, pointRect, pRect, null);
        }
        // Recycled because getBitmap() decodes a new bitmap on every draw.
        bitmap.recycle();
    }

    /**
     * (缩放大小)
     */
    public void scaleTo(float r) {
        // Clamps to [0.01, 100]; invalidate() may then raise ratio further to the cover-screen
        // minimum.
        if (r > 100)
            r = 100;
        else if (r < 0.01)
            r = (float) 0.01;
        ratio = r;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Runs before every redraw. Offsets never go positive, so the image's left and top edges
        // never move inside the screen.
        if (startx > 0)
            startx = 0;
        if (starty > 0)
            starty = 0;

        // ratio is kept at least the larger fit ratio, so the image covers the screen. For
        // example, a 1080x1920 screen and a 4000x3000 image give 0.27 and 0.64, so ratio ≥ 0.64.
        float defaultRatio = (float) showWidth / imgWidth;
        float hr = (float) showHeight / imgHeigth;
        if (!(defaultRatio > hr)) {
            defaultRatio = hr;
        }
        if (ratio < defaultRatio) {
            ratio = defaultRatio;
        }

        if (startx < showWidth - imgWidth * ratio) {
            startx = (int) (showWidth - imgWidth * ratio);
        }
        // The image's bottom edge may rise at most 100 pixels above the screen bottom.
        if (starty < showHeight - 100 - imgHeigth * ratio) {
            starty = (int) (showHeight - 100 - imgHeigth * ratio);
        }
        super.invalidate();
    }

    /**
     * (初始化点)
     */
    public void initPoint() {
        // Three fixed pins in image coordinates, each drawn 60 pixels wide.
        AnchorPoint p1 = new AnchorPoint();
        p1.x = 1052;
        p1.y = 1065;
        p1.size = 60;
        AnchorPoint p2 = new AnchorPoint();
        p2.x = 2150;
        p2.y = 2279;
        p2.size = 60;
        AnchorPoint p3 = new AnchorPoint();
        p3.x = 1252;
        p3.y = 2265;
        p3.size = 60;
        list.add(p1);
        list.add(p2);
        list.add(p3);
        invalidate();
    }

    private Bitmap getBitmap() {
        // Screen corners map to image coordinates as (screen - offset) / ratio.
        mRect = new Rect((int) (-startx / ratio), (int) (-starty / ratio),
                (int) ((-startx + showWidth) / ratio),
                (int) ((-starty + showHeight) / ratio));
        // This truncates 1/ratio; for example, ratio 0.3 gives 3. At ratio above 1 it becomes 0,
        // which the decoder treats as 1.
        tmpOptions.inSampleSize = (int) (1 / ratio);
        return bitmapRegionDecoder.decodeRegion(mRect, tmpOptions);
    }

    /**
     * (点击事件)
     */
    void clicked(float x, float y) {
        // pointList is static, so all instances share it, and it is rebuilt on every click. A pin
        // is hit when the tap is within size/ratio/2 image pixels of it on both axes.
        pointList.clear();
        float clickX = (x - startx) / ratio;
        float clickY = (y - starty) / ratio;
        for (int i = 0; i < list.size(); i++)
            if (Math.abs(clickX - list.get(i).x) < list.get(i).size / ratio / 2
                    && Math.abs(clickY - list.get(i).y) < list.get(i).size
                    / ratio / 2) {
                PointBean point = new PointBean();
                point.icon = R.drawable.push_pin;
                point.text = "第" + (i + 1) + "个锚点" + " x: " + list.get(i).x
                        + "  y: " + list.get(i).y;
                pointList.add(point);
            }
        // Several hits open ShowPointActivity, a single hit shows a toast, and no hit does
        // nothing.
        if (pointList.size() > 1) {
            context.startActivity(new Intent(context, ShowPointActivity.class));
        } else if (pointList.size() == 1) {
            Toast.makeText(context, "点击了" + pointList.get(0).text,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 判断是否是移动的点
    AnchorPoint touch(float x, float y) {
        float clickX = (x - startx) / ratio;
        float clickY = (y - starty) / ratio;
        // Scans from the end, so the most recently added pin wins where pins overlap. The hit is
        // remembered in touchPoint for dragging.
        for (int i = list.size() - 1; i >= 0; i--)
            if (Math.abs(clickX - list.get(i).x) < list.get(i).size / ratio / 2
                    && Math.abs(clickY - list.get(i).y) < list.get(i).size
                    / ratio / 2) {
                touchPoint = list.get(i);
                return list.get(i);
            }
        return null;
    }

    /**
     * (长按事件)
     */
    void longClicked(float x, float y) {
        // Several hits open ShowPointActivity for deletion with request code 111, and a single hit
        // is passed to delete(). A miss adds a new 60-pixel pin at the press point.
        pointList.clear();
        int temp = -1;
        float clickX = (x - startx) / ratio;
        float clickY = (y - starty) / ratio;
        for (int i = 0; i < list.size(); i++)
            if (Math.abs(clickX - list.get(i).x) < list.get(i).size / ratio / 2
                    && Math.abs(clickY - list.get(i).y) < list.get(i).size
                    / ratio / 2) {
                PointBean point = new PointBean();
                point.icon = R.drawable.push_pin;
                point.count = i;
                point.text = "第" + (i + 1) + "个锚点";
                pointList.add(point);
                temp = i;
            }
        if (pointList.size() > 1) {
            Intent intent = new Intent(context, ShowPointActivity.class);
            intent.putExtra("data", "delete");
            ((Activity) context).startActivityForResult(intent, 111);
        } else if (pointList.size() == 1) {
            delete(temp);

        } else {
            AnchorPoint point = new AnchorPoint();
            point.x = (x - startx) / ratio;
            point.y = (y - starty) / ratio;
            point.size = 60;
            list.add(point);
            invalidate();
        }
    }

    /**
     * (获得x中间坐标)
     */
    private float getMiddleX(MotionEvent event) {
        // Requires at least two pointers; index 1 must exist. The same holds for getMiddleY and
        // getDistance.
        return (event.getX(0) + event.getX(1)) / 2;
    }

    /**
     * (获得y中间坐标)
     */
    private float getMiddleY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    /**
     * (计算当前两点的距离)
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    float startX;
    float startY;
    float startD;
    boolean isMove;
    boolean isclick;
    float clickX, ClickY, nowratio, nowscale, nowX, nowY;
    long downTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN matches for any additional
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                isMove = true;
                isclick = true;
                clickX = startX;
                ClickY = startY;
                if (touch(clickX, ClickY) != null) {
                    touched = true;
                }
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch baseline is captured once per pinch, so ACTION_MOVE scales relative to
                // it instead of compounding. Any extra finger also cancels click, pan and pin
                // drag.
                if (event.getPointerCount() == 2) {
                    startD = getDistance(event);
                    nowscale = 1;
                    nowratio = ratio;
                    nowX = startx;
                    nowY = starty;
                }
                isMove = false;
                isclick = false;
                touched = false;
                break;
            // 手指抬起
            case MotionEvent.ACTION_UP:
                touched = false;
                if (!isclick) {
                    break;
                }
                // A press under 500 ms is a click, and one from 500 ms up to 30 s is a long press.
                // Anything longer does nothing.
                long presstime = System.currentTimeMillis() - downTime;
                if (presstime < 500) {
                    // 触发单击事件
                    clicked(event.getX(), event.getY());
                } else if (presstime < 30000) {
                    // 触发长按事件
                    longClicked(event.getX(), event.getY());
                }
                break;
            // 手指滑动
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    // 两指缩放
                    nowscale = getDistance(event) / startD;
                    // Scales the offset about the pinch midpoint so the image point under it stays
                    // put. For example, an offset of -200, a midpoint of 500 and a scale of 2 give
                    // -200 - 700 = -900.
                    startx = (int) (nowX + (1 - nowscale)
                            * (getMiddleX(event) - nowX));
                    starty = (int) (nowY + (1 - nowscale)
                            * (getMiddleY(event) - nowY));
                    scaleTo(nowratio * nowscale);
                } else if (event.getPointerCount() == 1 && isMove && !touched) {
                    float fingerMoveDistanceX = event.getX() - startX;
                    float fingerMoveDistanceY = event.getY() - startY;
                    // startX/startY are reset after each move, so every step applies only its
                    // incremental delta.
                    startx += (int) fingerMoveDistanceX;
                    starty += (int) fingerMoveDistanceY;
                    startX = event.getX();
                    startY = event.getY();
                    invalidate();
                } else if (touched) {
                    pointTouch(event);
                }
                // Moving more than 5 pixels from the press point cancels click and long press.
                if (Math.abs(event.getX() - clickX) > 5
                        || Math.abs(event.getY() - ClickY) > 5)
                    isclick = false;
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling, including onClick, still run.
        return false;
    }

    // 移动锚点
    boolean pointTouch(MotionEvent event) {
        // The pin's centre follows the finger and is stored back in image coordinates.
        touchPoint.x = (event.getX() - startx) / ratio;
        touchPoint.y = (event.getY() - starty) / ratio;
        invalidate();
        return false;
    }

    public void delete(int count) {

    }

    @Override
    public void onClick(View arg0) {

    }

}
