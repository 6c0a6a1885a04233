/*
 * Shows an ordering screen with a category list, a goods list and a cart bottom sheet. Categories
 * load first, and only a non-empty result builds the category adapter and then requests the goods.
 * The goods result builds the goods adapter and its scroll handling, so typeAdapter must already
 * exist before any goods callback runs. Each add or remove click rebuilds the cart totals, the
 * badge count and the per-category badges in dealCar. Tapping a category scrolls the goods list to
 * that category's first item, and scrolling the goods list updates a sticky header and the
 * highlighted category. Checkout opens an order screen, and an OK result clears the cart.
 */
package com.zenvitra.jiamitem.home.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.entity.GoodsTypeBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.mall.adapter.CarAdapter;
import com.zenvitra.jiamitem.home.mall.adapter.GoodsAdapter;
import com.zenvitra.jiamitem.home.mall.adapter.GoodsTypeAdapter;
import com.zenvitra.jiamitem.home.mall.presenter.MallPresenter;
import com.zenvitra.jiamitem.widget.AddWidget;
import com.zenvitra.jiamitem.widget.ShopCarView;
import com.zenvitra.util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.SystemUtils;

public class MallActivity extends MvpActivity<MallPresenter> implements AddWidget.OnAddClick, MallPresenter.MallView, View.OnClickListener {

    /**
     * Request code for the checkout screen; onActivityResult clears the cart only for this code
     * together with RESULT_OK.
     */
    private static final int REQUESTCODE_CONFIRM = 101;

    private RecyclerView rcType;
    private RecyclerView rcGoods;
    public GoodsTypeAdapter typeAdapter;
    public GoodsAdapter foodAdapter;
    public CarAdapter carAdapter;
    public BottomSheetBehavior behavior;
    private ShopCarView shopCarView;

    private View stickView;
    private TextView tvStickyHeaderView;
    /**
     * Set by moveToPosition when the target row was below the screen; the next onScrolled clears
     * it and finishes aligning row index at the top.
     */
    private boolean move;
    /**
     * Position in foodBeanList of the row that the last category tap scrolls to.
     */
    private int index;

    private CoordinatorLayout rootview;
    private LinearLayoutManager linearLayoutManager;

    /**
     * onGetList replaces this list rather than filling it, so setAddClick must run afterwards for
     * the adapter to wrap the new list.
     */
    private List<GoodsBean> foodBeanList = new ArrayList<>();

    @Override
    protected MallPresenter initPresenter() {
        return new MallPresenter();
    }

    @Override
    protected void initView() {
        initTitle("订货系统", true);
        mTitleRightText.setText("交易记录");
        mTitleRightText.setVisibility(View.VISIBLE);
        rootview = findViewById(R.id.rootview);
        mLoadingLayout = findViewById(R.id.fl_data);
        initShopCar();

        rcType = findViewById(R.id.rc_type);
        rcGoods = findViewById(R.id.rc_goods);

        rcType.setLayoutManager(new LinearLayoutManager(this));
        rcType.addItemDecoration(new SimpleDividerDecoration(this));
        ((DefaultItemAnimator) rcType.getItemAnimator()).setSupportsChangeAnimations(false);
        rcType.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the goods list is still scrolling or settling. fromClick
                // is set before setChecked, and any touch on the goods list clears it again.
                if (rcGoods.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    typeAdapter.fromClick = true;
                    typeAdapter.setChecked(position);
                    // The row's tag must hold a Long category id, which the cast unboxes.
                    long cattypeid = (long) view.getTag();
                    // Jumps to the first goods item in the tapped category. For example, if the
                    // category id is 7 and the first bean with id 7 sits at index 12, the list
                    // moves to 12. If no bean matches, or the goods have not come yet, the list
                    // stays where it is.
                    for (int j = 0; j < foodBeanList.size(); j++) {
                        GoodsBean info = foodBeanList.get(j);
                        if (info.getCategoryId() == cattypeid) {
                            index = j;
                            moveToPosition(index);
                            break;
                        }
                    }
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        rcGoods.setLayoutManager(linearLayoutManager);
        ((DefaultItemAnimator) rcGoods.getItemAnimator()).setSupportsChangeAnimations(false);
        mTitleRightText.setOnClickListener(this);
    }

    private void initShopCar() {
        // The cart adapter starts on an empty ArrayList, which goAccount later casts back to
        // ArrayList.
        behavior = BottomSheetBehavior.from(findViewById(R.id.car_container));
        shopCarView = findViewById(R.id.car_mainfl);
        View blackView = findViewById(R.id.blackview);
        shopCarView.setBehavior(behavior, blackView);
        RecyclerView carrecyclerView = findViewById(R.id.car_recyclerview);
        carrecyclerView.setNestedScrollingEnabled(false);
        carrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((DefaultItemAnimator) carrecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        carAdapter = new CarAdapter(new ArrayList<GoodsBean>(), this);
        carAdapter.bindToRecyclerView(carrecyclerView);
    }

    @Override
    protected void initData() {
        // Starts the load chain: categories first, then goods from onGeCategorytList.
        mPresenter.getCategoryList();
    }

    public void setAddClick(AddWidget.OnAddClick onAddClick) {
        // Builds a fresh goods adapter around the current foodBeanList, with a blank footer at
        // least 50dp tall after the last row.
        foodAdapter = new GoodsAdapter(foodBeanList, onAddClick);
        View view = new View(this);

        view.setMinimumHeight(SystemUtils.dip2px(this, 50));
        foodAdapter.addFooterView(view);
        foodAdapter.bindToRecyclerView(rcGoods);
        stickView = findViewById(R.id.stick_header);
        tvStickyHeaderView = findViewById(R.id.tv_header);
        tvStickyHeaderView.setText("类别0");
        // Any touch on the goods list clears fromClick and returns false, so scrolling still
        // works.
        rcGoods.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                typeAdapter.fromClick = false;
                return false;
            }
        });
        rcGoods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Second half of a far jump: scrollToPosition left the target at the bottom edge,
                // so the list scrolls smoothly by the distance to its view's top. n is the
                // target's index among the attached children; for index 30 with first visible 25,
                // n is 5.
                if (move) {
                    move = false;
                    int n = index - linearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        recyclerView.smoothScrollBy(0, recyclerView.getChildAt(n).getTop());
                    }
                } else {
                    // The row 5px below the top, at the header's horizontal centre, names the
                    // current category through its content description. That text becomes the
                    // header text and the highlighted category.
                    View titleView = recyclerView.findChildViewUnder(stickView.getMeasuredWidth() / 2, 5);
                    if (titleView != null && titleView.getContentDescription() != null) {
                        tvStickyHeaderView.setText(String.valueOf(titleView.getContentDescription()));
                        typeAdapter.setType(String.valueOf(titleView.getContentDescription()));
                    }
                    //找到当前View下在的ViewHolder，然后知道当前holder的类型。
                    View view = recyclerView.findChildViewUnder(stickView.getMeasuredWidth() / 2, stickView.getMeasuredHeight() + 1);
                    // The row just below the header decides the offset. Only a HAS_STICKY_VIEW row
                    // with a positive top pushes the header up; every other tagged case resets the
                    // offset to 0.
                    if (view != null && view.getTag() != null) {
                        int tag = (int) view.getTag();
                        // Pushes the header up as a HAS_STICKY_VIEW row reaches it. With a header
                        // 40px tall and the row's top at 30, dealtY is -10, so the header shifts up
                        // 10px.
                        int dealtY = view.getTop() - stickView.getMeasuredHeight();
                        if (tag == GoodsAdapter.HAS_STICKY_VIEW) {
                            if (view.getTop() > 0) {
                                stickView.setTranslationY(dealtY);

                            } else {
                                stickView.setTranslationY(0);
                            }
                        } else if (tag == GoodsAdapter.NONE_STICKY_VIEW) {
                            stickView.setTranslationY(0);
                        }
                    }
                }

            }
        });
    }

    /**
     * Scrolls the goods list so row n ends up at its top. For a row at or above the first visible
     * one, scrollToPosition already puts it there. A visible row is moved up by its view's top. A
     * row below the screen is first brought into view, and move lets onScrolled finish the
     * alignment.
     */
    private void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rcGoods.scrollToPosition(n);
        } else if (n <= lastItem) {
            // n - firstItem turns the adapter position into a child index; with first visible 4
            // and n 7 it picks child 3.
            int top = rcGoods.getChildAt(n - firstItem).getTop();
            rcGoods.scrollBy(0, top);
        } else {
            rcGoods.scrollToPosition(n);
            move = true;
        }
    }

    // 点击添加按钮回调
    @Override
    public void onAddClick(View view, final GoodsBean bean) {
        dealCar(bean);
        //属性动画部分
        ViewUtils.addTvAnim(view, shopCarView.carLoc, this, rootview);
    }

    // 点击移除按钮回调
    @Override
    public void onSubClick(final GoodsBean bean) {
        dealCar(bean);
    }

    // 处理购物车
    private void dealCar(GoodsBean bean) {
        // Maps each category id to the total count selected in it, rebuilt from the whole cart on
        // every call.
        HashMap<Long, Long> badge = new HashMap<>();
        //处理购物车并显示badge
        BigDecimal bigDecimal = new BigDecimal(0);
        // While the cart sheet is open, the goods rows are refreshed so they show the changed
        // count.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            foodAdapter.notifyDataSetChanged();
        }
        List<GoodsBean> data = carAdapter.getData();
        int removeindex = -1;
        boolean needadd = true;
        int sum = 0;
        // Walks the cart once for the sum, the badges and the total. The matching entry counts
        // with the bean's new count; at zero it is removed after the loop and adds nothing.
        // Example: A (category 1, 2.50, count 2) and B (category 1, 4.00, count 1→2) give sum 4,
        // badge {1=4} and total 13.00.
        for (int i = 0; i < data.size(); i++) {
            GoodsBean info = data.get(i);
            if (info.getId() == bean.getId()) {
                info = bean;
                if (bean.getSelectCount() == 0) {
                    removeindex = i;
                } else {
                    carAdapter.setData(i, bean);
                }
                needadd = false;
            }
            sum += info.getSelectCount();
            badge.put(info.getCategoryId(), info.getSelectCount() + (badge.containsKey(info.getCategoryId()) ? badge.get(info.getCategoryId()) : 0));
            bigDecimal = bigDecimal.add(info.getPrice().multiply(BigDecimal.valueOf(info.getSelectCount())));
        }
        // A bean not yet in the cart is added only if its count is above zero. Its figures are
        // added here because the loop never saw it.
        if (removeindex >= 0) {
            carAdapter.remove(removeindex);
        } else if (needadd && bean.getSelectCount() > 0) {
            carAdapter.addData(bean);
            badge.put(bean.getCategoryId(), bean.getSelectCount() + (badge.containsKey(bean.getCategoryId()) ? badge.get(bean.getCategoryId()) : 0));

            bigDecimal = bigDecimal.add(bean.getPrice().multiply(BigDecimal.valueOf(bean.getSelectCount())));
            sum += bean.getSelectCount();
        }

        shopCarView.showBadge(sum);
        // 处理显示
        typeAdapter.updateBadge(badge);

        // The amount bar gets the total and the cart adapter's item count.
        shopCarView.updateAmount(bigDecimal, carAdapter.getItemCount());
    }

    public void clearCar(View v) {
        // Asks for confirmation first; only the dialog's click clears the cart.
        ViewUtils.showClearCar(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCar();
            }
        });
    }

    private void clearCar() {
        // 清空购物车
        List<GoodsBean> goodsBeans = carAdapter.getData();
        // Zeroes the counts on the cart's beans before dropping them, then refreshes the goods
        // list so its rows show the reset counts.
        for (int i = 0; i < goodsBeans.size(); i++) {
            goodsBeans.get(i).setSelectCount(0);
        }
        carAdapter.setNewData(new ArrayList<GoodsBean>());
        foodAdapter.notifyDataSetChanged();
        shopCarView.showBadge(0);
        typeAdapter.updateBadge(new HashMap<Long, Long>());
        shopCarView.updateAmount(new BigDecimal(0), carAdapter.getItemCount());
    }

    /**
     * Opens checkout with the cart lines and the amount shown. The cast needs the cart list to be
     * an ArrayList, as the lists set in initShopCar and clearCar are.
     */
    public void goAccount(View v) {
        // 结账
        GoodsOrderDetailActivity.jumpTo(this, REQUESTCODE_CONFIRM, (ArrayList<GoodsBean>) carAdapter.getData(), shopCarView.getAmount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from checkout empties the cart; any other result keeps it.
        if (requestCode == REQUESTCODE_CONFIRM && resultCode == RESULT_OK) {
            clearCar();
        }
    }

    @Override
    public void onGetList(List<GoodsBean> foodBeanList) {
        // Each goods result replaces the list and rebuilds the goods adapter through setAddClick,
        // with this activity handling add and remove clicks.
        this.foodBeanList = foodBeanList;
        setAddClick(this);
    }

    @Override
    public void onGeCategorytList(List<GoodsTypeBean> list) {
        // A null or empty category list shows the empty state and never requests the goods, so no
        // goods adapter is built.
        if (list != null && !list.isEmpty()) {
            showSuccess();
            typeAdapter = new GoodsTypeAdapter(list);
            View view = new View(this);

            view.setMinimumHeight(SystemUtils.dip2px(this, 50));
            typeAdapter.addFooterView(view);
            typeAdapter.bindToRecyclerView(rcType);

            //商品数据
            mPresenter.getGoodsList();
        } else {
            showEmpty(list, "暂时没有商品");
        }
    }
    @Override
    public void retry() {
        super.retry();
    }

    @Override
    public void onClick(View view) {
        // The title's right text opens the purchase history.
        if (view.getId() == R.id.title_right_text){
            PurchaseHistoryActivity.jumpTo(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mall;
    }
}
