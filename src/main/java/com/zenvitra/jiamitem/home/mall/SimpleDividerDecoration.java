/*
 * Separates RecyclerView rows with a 1px gray line. Each item gets room for the line below it, and
 * onDraw fills that gap under the attached children, spanning the list's width inside its padding.
 */
package com.zenvitra.jiamitem.home.mall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.jiamitem.R;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight=1;//分割线高度，默认为1px
    public SimpleDividerDecoration(Context context) {
        dividerPaint=new Paint();
        //分割线颜色
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.divider_gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;//下方偏移一个分割线高度
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount=parent.getChildCount();
        int left=parent.getPaddingLeft();
        int right=parent.getWidth()-parent.getPaddingRight();
        // childCount-1 skips the last attached child; with 6 on screen, lines go under the first 5
        // and none under the sixth.
        for (int i = 0; i < childCount-1; i++) {
            View view=parent.getChildAt(i);//获取每一个view
            c.drawRect(left,view.getBottom(),right,view.getBottom()+dividerHeight,dividerPaint);//绘制一个矩形，含上下左右位置
        }
    }
}
