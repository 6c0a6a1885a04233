/*
 * Lists the user's workers in a paged RecyclerView backed by WorkerPresenter. A pull-to-refresh
 * resets the list to page 1, and a load-more asks for the next page while the last response said
 * more pages exist. Presenter results come back through updateList, which replaces the rows, or
 * loadMore, which appends them; both update mIsHasNext and stop the refresh animation. Tapping a
 * row opens WorkerDetailActivity with that worker, and the title button opens AddWorkerActivity,
 * reloading the list when a save comes back.
 */
package com.zenvitra.jiamitem.home.worker;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.worker.adapter.WorkerListAdapter;
import com.zenvitra.jiamitem.home.worker.presenter.WorkerPresenter;
import com.zenvitra.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 工人列表
 */
public class WorkerActivity extends MvpActivity<WorkerPresenter> implements View.OnClickListener, WorkerPresenter.WorkerView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private WorkerListAdapter adapter;
    /**
     * The page number last requested, starting at 1; refresh resets it and load-more adds one
     * before asking.
     */
    private int page = 1;
    /**
     * Set from each presenter response, and it decides whether load-more sends a request or only
     * shows a toast.
     */
    boolean mIsHasNext = true;
    public static final int REQUEST_ADD = 201;
    @Override
    protected void initView() {

        initTitle("工人", true);

        mTitleRightImgBtn = findViewById(R.id.title_right_img_btn);
        mTitleRightImgBtn.setVisibility(View.VISIBLE);
        mTitleRightImgBtn.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        adapter = new WorkerListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When no next page exists, finishLoadMore must still be called, or the footer
                // keeps spinning.
                if (mIsHasNext) {
                    page++;
                    loadMore(page);
                } else {
                    ToastUtil.show("没有更多数据了");
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's Worker is passed as a serializable "data" extra, the key
                // WorkerDetailActivity reads.
                Worker item = (Worker) adapter.getItem(position);
                Intent intent = new Intent(WorkerActivity.this, WorkerDetailActivity.class);
                intent.putExtra("data", item);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_img_btn:
                // Type 1 opens the form in add mode, and REQUEST_ADD lets onActivityResult reload
                // the list after a save.
                AddWorkerActivity.jumpToForResult(this,REQUEST_ADD,1);
                break;
            default:
                break;
        }
    }

    private void refresh() {
        page = 1;
        // The true flag marks a first-page load, as opposed to the false that loadMore sends.
        mPresenter.getList(page, true);
    }

    private void loadMore(int page) {
        mPresenter.getList(page, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_list;
    }

    @Override
    protected WorkerPresenter initPresenter() {
        return new WorkerPresenter();
    }

    @Override
    public void updateList(List<Worker> list, boolean hasNext) {
        // A null list keeps the current rows but still ends the refresh and updates mIsHasNext.
        if (list != null) {
            adapter.setNewData(list);
        }
        mIsHasNext = hasNext;
        refreshLayout.finishRefresh();
        // The empty state is judged from the adapter's data after the update, so it also covers a
        // null list.
        showEmpty(adapter.getData(), "您还没有添加工人");
    }

    @Override
    public void loadMore(List<Worker> list, boolean hasNext) {
        if (list != null) {
            // New rows are appended after the existing ones; a null list adds nothing.
            adapter.addData(list);
        }
        mIsHasNext = hasNext;
        refreshLayout.finishLoadMore();
        showEmpty(adapter.getData(), "您还没有添加工人");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add reloads from page 1; cancelling the form leaves the list as it
        // was.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            refresh();
        }
    }
}
