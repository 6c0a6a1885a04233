/*
 * Shows the QR-code invitees for one month. The month and a type flag arrive as fragment
 * arguments. initData attaches an InviteQRCodeUserRecordAdapter and asks
 * InviteQRCodeUserRecordPresenter for the list. The presenter answers through
 * onGetInviteQRCodeUserList, which either fills the adapter or switches to the empty state.
 */
package com.zenvitra.jiamitem.promotion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.entity.InviteQRUserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.promotion.adapter.InviteQRCodeUserRecordAdapter;
import com.zenvitra.jiamitem.promotion.presenter.InviteQRCodeUserRecordPresenter;

import java.util.ArrayList;
import java.util.List;

public class InviteQRCodeUserRecordFragment extends BaseFragment<InviteQRCodeUserRecordPresenter> implements InviteQRCodeUserRecordPresenter.InviteQRCodeUserRecordView {


    private RecyclerView recyclerView;

    private InviteQRCodeUserRecordAdapter mAdapter;
    private int type;

    /**
     * Arguments are kept in a Bundle so they survive fragment recreation. initData later reads
     * them back under the same keys.
     */
    public static InviteQRCodeUserRecordFragment newInstance(String workerDate, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("date", workerDate);
        bundle.putInt("type", type);
        InviteQRCodeUserRecordFragment fragment = new InviteQRCodeUserRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument form, but it also stores the Worker list as a Serializable under
     * "list".
     */
    public static InviteQRCodeUserRecordFragment newInstance(String workerDate, int type, ArrayList<Worker> list) {
        Bundle bundle = new Bundle();
        bundle.putString("date", workerDate);
        bundle.putInt("type", type);
        bundle.putSerializable("list", list);
        InviteQRCodeUserRecordFragment fragment = new InviteQRCodeUserRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected InviteQRCodeUserRecordPresenter initPresenter() {
        return new InviteQRCodeUserRecordPresenter();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Points the inherited mLoadingLayout at this layout's fl_data container.
        mLoadingLayout = view.findViewById(R.id.fl_data);

    }

    @Override
    protected void initData() {
        // A missing "type" defaults to 1. recyclerView must already be set by initView, because
        // the adapter is attached to it here.
        type = getArguments().getInt("type", 1);
        String WokerDate = getArguments().getString("date");
        mAdapter = new InviteQRCodeUserRecordAdapter();
        recyclerView.setAdapter(mAdapter);
        // Type 2 requests with code 3, and every other type with code 0. The adapter is attached
        // before the request, so the callback always has a target to fill.
        if (type == 2) {
            mPresenter.getInviteQRCodeUserList(WokerDate, 3);
        } else {
            mPresenter.getInviteQRCodeUserList(WokerDate, 0);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_invite_user_record_list;
    }

    @Override
    public void onGetInviteQRCodeUserList(List<InviteQRUserInfo> datas) {
        // A null or empty result shows the invite_empty image with an empty message. Otherwise
        // setNewData replaces the rows and the success state is shown.
        if (datas != null && !datas.isEmpty()) {
            mAdapter.setNewData(datas);
            showSuccess();
        } else {
            showEmpty(R.drawable.invite_empty,"");
        }
    }


}
