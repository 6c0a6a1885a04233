/*
 * Lists the workers handed in through the intent extra "data", showing each worker's name, sex,
 * service time, skill level and phone number. All rows come from the intent: initData loads
 * nothing, and pulling is turned off. Tapping a phone number opens the dialer with that number
 * filled in.
 */
package com.zenvitra.jiamitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvitra.entity.AllianceBusiness;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.base.BaseActivity;

import java.util.ArrayList;

public class ServiceWorkerActivity extends BaseActivity implements
		View.OnClickListener {

	TextView title_text;
	ImageButton title_left_img_btn;
	private PullToRefreshListView listview;
	private MyAdapter adapter;
	private ArrayList<Worker> mList;
	private ArrayList<Worker> list;
	private ProgressDialog dialog;
	AllianceBusiness loginInfo;
	int page = 1;
	ArrayList<Worker> workers = new ArrayList<Worker>();
	private String workId = "";

	@Override
	protected void initView() {
		// The extra is cast to ArrayList<Worker> without a check; if the extra is missing, workers
		// becomes null and the adapter shows zero rows.
		workers = (ArrayList<Worker>) getIntent().getSerializableExtra("data");
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("派单");
		title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
		title_left_img_btn.setVisibility(View.VISIBLE);
		title_left_img_btn.setOnClickListener(this);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);

		initListView();
		
		mList = new ArrayList<Worker>();
		list = new ArrayList<Worker>();
		// The adapter is built over mList, but it reads its count and items from workers.
		adapter = new MyAdapter(this, mList);

		listview.setAdapter(adapter);
		// Both pull directions are off, so no gesture triggers the empty refresh callbacks below.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	
	 private void initList()
	    {
	    	list.clear();
	    	// copy this page's slice; stops at the end of workers
	    	try {
				for (int i = (page - 1)*10; i < page*10; i++) {
					list.add(workers.get(i));
				}
			} catch (Exception e) {
			}

	      if (mList != null)
	      {
	        if (!this.listview.isFooterShown())
	        {
	          this.mList.clear();
	          this.mList.addAll(this.list);
	          runOnUiThread(new Runnable()
	          {
	            public void run()
	            {
	              ServiceWorkerActivity.this.adapter.notifyDataSetChanged();
	            }
	          });
	          this.listview.postDelayed(new Runnable()
	          {
	            public void run()
	            {
	              ServiceWorkerActivity.this.listview.onRefreshComplete();
	            }
	          }
	          , 1000L);
	        }
	        else {
	          this.adapter.addLast(this.list);

	          runOnUiThread(new Runnable()
	          {
	            public void run()
	            {
	              ServiceWorkerActivity.this.adapter.notifyDataSetChanged();
	            }
	          });
	          this.listview.postDelayed(new Runnable()
	          {
	            public void run()
	            {
	              ServiceWorkerActivity.this.listview.onRefreshComplete();
	            }
	          }
	          , 1000L);
	        }
	      }
	    }

	/**
	 * Sets the pull, refreshing and release labels for the header and footer loading layouts.
	 */
	private void initListView() {
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}


	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		 // The back button in the title bar closes the screen.
		 if (v.getId() == R.id.title_left_img_btn) {
				finish();
			}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_service_worker;
	}

	/**
	 * Rows come from the activity's workers field; the list given to the constructor changes only
	 * through addLast.
	 */
	class MyAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		private ArrayList<Worker> list;
		private Context context;

		public MyAdapter(Context context, ArrayList<Worker> list) {
			this.context = context;
			this.list = list;
		}

		public void addLast(ArrayList<Worker> lastlist) {
			this.list.addAll(lastlist);
		}

		class ViewHolder {
			TextView info_sex;
			TextView info_time;
			TextView info_type;
			ImageView info_arrow;
			TextView info_phone;

			TextView info_name;
		}

		@Override
		public int getCount() {
			// A null workers list gives zero rows, so getItem is not called.
			return workers != null ? workers.size() : 0;
		}

		@Override
		public Worker getItem(int position) {
			return workers != null ? workers.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.serviceadapter, null);
				viewHolder.info_name = (TextView) convertView
						.findViewById(R.id.info_name);
				viewHolder.info_sex = (TextView) convertView
						.findViewById(R.id.info_sex);
				viewHolder.info_time = (TextView) convertView
						.findViewById(R.id.info_time);
				viewHolder.info_type = (TextView) convertView
						.findViewById(R.id.info_type);
				viewHolder.info_phone = (TextView) convertView
						.findViewById(R.id.info_phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Worker worker = getItem(position);
			if (worker != null) {
				viewHolder.info_name.setText("姓名："+worker.getName());
				
				// Sex 1 hides the field; 2 shows female and 3 shows male.
				if (worker.getSex()==1) {
					viewHolder.info_sex.setVisibility(View.GONE);
				}else {
					viewHolder.info_sex.setVisibility(View.VISIBLE);
					if (worker.getSex()==2) {
						viewHolder.info_sex.setText("性别：女");
					}else if (worker.getSex()==3) {
						viewHolder.info_sex.setText("性别：男");
					}
				}
				
				viewHolder.info_time.setText("服务时间："+worker.getCreateTime());
				viewHolder.info_type.setText("技能等级："+worker.getSkillLevel());
				viewHolder.info_phone.setText("联系电话："+worker.getTelephone());
			}
			// The listener is attached to the phone text on every bind and captures that row's
			// worker.
			viewHolder.info_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + worker.getTelephone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
