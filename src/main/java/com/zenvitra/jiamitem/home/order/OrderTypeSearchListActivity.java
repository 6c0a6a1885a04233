/*
 * Lets the user pick a service type and hands the chosen DataBean back to the calling screen as
 * the "orderType" extra with RESULT_OK. initView binds the views and the search box, initData
 * builds three lists (a two-column hot grid, a filtered search list and a full list) and asks the
 * presenter for data, which arrives through onGetOrderTypeList. Typing text hides the scroll view
 * holding the hot and full lists, shows the search list, and feeds the text to the search
 * adapter's filter. The text watcher uses mSearchAdapter, which is only assigned in initData, so
 * the text must not change before initData has run.
 */
package com.zenvitra.jiamitem.home.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.order.adapter.HotOrderTypeAdapter;
import com.zenvitra.jiamitem.home.order.adapter.OrderTypeAdapter;
import com.zenvitra.jiamitem.home.order.presenter.OrderTypeListPresenter;

import java.util.List;

import utils.SystemUtils;

public class OrderTypeSearchListActivity extends MvpActivity<OrderTypeListPresenter>
        implements OrderTypeListPresenter.OrderTypeView, View.OnClickListener {

    private RecyclerView mRcHot, mRcSearch, mRcAll;
    private EditText mEtSearch;
    private ImageView mIvSearch, mIvClear;
    private NestedScrollView mNscv;
    private LinearLayout mLlHot;

    private OrderTypeAdapter mSearchAdapter, mAllAdapter;
    private HotOrderTypeAdapter mHotAdapter;

    /**
     * The caller receives the picked type in onActivityResult under this request code, read from
     * the "orderType" extra.
     */
    public static void jumpTo(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OrderTypeSearchListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected OrderTypeListPresenter initPresenter() {
        return new OrderTypeListPresenter();
    }

    @Override
    protected void initView() {
        initTitle("服务类型", true);

        // 搜索视图相关
        mIvSearch = findViewById(R.id.iv_search);
        mIvClear = findViewById(R.id.iv_clear);
        mEtSearch = findViewById(R.id.et_search);
        mLlHot = findViewById(R.id.ll_hot);

        mRcHot = findViewById(R.id.rc_hot);
        mRcSearch = findViewById(R.id.rc_search);
        mRcAll = findViewById(R.id.rc_all);

        mNscv = findViewById(R.id.nscv);

        // 搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text swaps the scroll view for the search list; clearing the text
                // swaps them back.
                if (s.length() > 0) {
                    mRcSearch.setVisibility(View.VISIBLE);
                    mNscv.setVisibility(View.GONE);
                } else {
                    mRcSearch.setVisibility(View.GONE);
                    mNscv.setVisibility(View.VISIBLE);
                }
                // Empty text is filtered too, which puts the adapter's full source list back into
                // the search list.
                mSearchAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        // A tap goes to onClick, which empties the box; the watcher then restores the hot and full
        // lists.
        mIvClear.setOnClickListener(this);
    }

    /**
     * Insets every cell by 10px on each side, so neighbouring grid cells end up 20px apart and the
     * outer edges 10px from the list.
     */
    class MyDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(10, 10, 10, 10);
        }
    }

    @Override
    protected void initData() {
        // 热门
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRcHot.setLayoutManager(gridLayoutManager);
        mRcHot.addItemDecoration(new MyDecoration());
        mHotAdapter = new HotOrderTypeAdapter();
        mRcHot.setAdapter(mHotAdapter);

        // 搜索
        mSearchAdapter = new OrderTypeAdapter();
        // One divider instance is shared by the search list and the full list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_01));
        mRcSearch.addItemDecoration(dividerItemDecoration);
        mRcSearch.setAdapter(mSearchAdapter);

        // 所有服务
        mAllAdapter = new OrderTypeAdapter();
        mRcAll.addItemDecoration(dividerItemDecoration);
        mRcAll.setAdapter(mAllAdapter);

        // The reply comes back through onGetOrderTypeList, which fills all three adapters.
        mPresenter.requestConfigData();

        // 点击事件
        // 热门
        mHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemUtils.hideSoftKeyboard(OrderTypeSearchListActivity.this);
                DataBean entity = (DataBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("orderType", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 搜索
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemUtils.hideSoftKeyboard(OrderTypeSearchListActivity.this);
                // getItem reads the adapter's current data, which the filter replaces, so the
                // position maps to a row of the filtered list.
                DataBean entity = (DataBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("orderType", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 所有服务
        mAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemUtils.hideSoftKeyboard(OrderTypeSearchListActivity.this);
                DataBean entity = (DataBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("orderType", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onGetOrderTypeList(List<DataBean> hotOrderTypeList, List<DataBean> orderTypeList) {
        // A null list leaves both adapters unchanged; otherwise the same list object goes to both
        // and becomes each adapter's filter source.
        if (orderTypeList != null) {
            mSearchAdapter.setNewData(orderTypeList);
            mAllAdapter.setNewData(orderTypeList);
        }
        // The whole hot section is hidden when there are no hot types.
        if (hotOrderTypeList == null || hotOrderTypeList.isEmpty()) {
            mLlHot.setVisibility(View.GONE);
        } else {
            mHotAdapter.setNewData(hotOrderTypeList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            // Setting empty text fires the search box's watcher, which hides the clear icon and
            // shows the full lists again.
            mEtSearch.setText("");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ordertype_list;
    }
}
