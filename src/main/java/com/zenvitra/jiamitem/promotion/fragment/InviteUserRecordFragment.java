/*
 * Shows the invitees for one month, either workers or consumers depending on the "type" argument.
 * For type 2, the Worker list handed in through the arguments is rendered directly with
 * InviteWorkerRecordAdapter, and no request is made. For any other type, an
 * InviteConsumerRecordAdapter is attached and requestInviteConsumer is sent; its result comes back
 * through onGetInvitationConsumerList. Both adapters are created in initData, but only one is
 * attached to the RecyclerView.
 */
package com.zenvitra.jiamitem.promotion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.promotion.adapter.InviteConsumerRecordAdapter;
import com.zenvitra.jiamitem.promotion.adapter.InviteWorkerRecordAdapter;
import com.zenvitra.jiamitem.promotion.presenter.InviteConsumerRecordPresenter;

import java.util.ArrayList;
import java.util.List;

public class InviteUserRecordFragment extends BaseFragment<InviteConsumerRecordPresenter> implements InviteConsumerRecordPresenter.InviteConsumerRecordView {


    private RecyclerView recyclerView;

    /**
     * Consumer rows, attached when type is not 2 and filled by onGetInvitationConsumerList.
     */
    private InviteConsumerRecordAdapter mAdapter;
    private int type;
    /**
     * Worker rows, attached only when type is 2 and filled straight from the arguments.
     */
    private InviteWorkerRecordAdapter mWorkerAdapter;

    public static InviteUserRecordFragment newInstance(String workerDate, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("date", workerDate);
        bundle.putInt("type", type);
        InviteUserRecordFragment fragment = new InviteUserRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Worker-mode factory. The list travels as a Serializable inside the arguments, whereas the
     * two-argument form leaves "list" absent.
     */
    public static InviteUserRecordFragment newInstance(String workerDate, int type, ArrayList<Worker> list) {
        Bundle bundle = new Bundle();
        bundle.putString("date", workerDate);
        bundle.putInt("type", type);
        bundle.putSerializable("list", list);
        InviteUserRecordFragment fragment = new InviteUserRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected InviteConsumerRecordPresenter initPresenter() {
        return new InviteConsumerRecordPresenter();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        mLoadingLayout = view.findViewById(R.id.fl_data);

    }

    @Override
    protected void initData() {
        // A missing "type" defaults to 1, which means consumer mode. recyclerView must already be
        // set by initView.
        type = getArguments().getInt("type", 1);
        String WokerDate = getArguments().getString("date");
        mAdapter = new InviteConsumerRecordAdapter();
        mWorkerAdapter = new InviteWorkerRecordAdapter();

        if (type == 2) {
            // The cast is unchecked. getSerializable yields null when the two-argument newInstance
            // was used, and that case falls into the empty state below.
            ArrayList<Worker> workers = (ArrayList<Worker>) getArguments().getSerializable("list");
            recyclerView.setAdapter(mWorkerAdapter);

            if (workers != null && !workers.isEmpty()) {
                mWorkerAdapter.setNewData(workers);
                showSuccess();
            } else {
                showEmpty(R.drawable.invite_empty,"");
            }
        } else {
            // The adapter is attached before the request is sent, so the response callback finds
            // mAdapter already set and shown.
            recyclerView.setAdapter(mAdapter);
            mPresenter.requestInviteConsumer(WokerDate);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_invite_user_record_list;
    }

    @Override
    public void onGetInvitationConsumerList(List<InviteUserInfo> userList) {
        // A null or empty response shows the invite_empty image. Otherwise the rows are replaced
        // and the success state is shown.
        if (userList != null && !userList.isEmpty()) {
            mAdapter.setNewData(userList);
            showSuccess();
        } else {
            showEmpty(R.drawable.invite_empty,"");
        }
    }



    @Override
    public void onGetInvitationUserCount(InviteUserCountBean bean) {

    }
}
