/*
 * Shows the logged-in user's leave requests in a pull-to-refresh list, loaded from the server 10
 * rows at a time. initView wires up the views and refresh callbacks, then initData fetches page 1.
 * netPost sends the request on a worker thread, parses the reply into a Page of Leave, and hands
 * the rows to the UI thread. Whether the new rows replace or extend the list depends on whether
 * the pull-up footer is showing. Tapping a row opens a detail screen, with the row's fields passed
 * as intent extras.
 */
package com.zenvitra.jiamitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvitra.baselib.data.Constant;
import com.zenvitra.entity.Leave;
import com.zenvitra.entity.Page;
import com.zenvitra.entity.Result;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.LoaddataFromServer_hy;
import com.zenvitra.util.NetUtils;
import com.zenvitra.util.UrlUtil;
import com.zenvitra.util.UserManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QingjiaListActivity extends BaseActivity implements
		View.OnClickListener {

	TextView title_text;
	ImageButton title_left_img_btn;
	Button title_left_btn;
	private PullToRefreshListView listview;
	private MyAdapter adapter;
	/**
	 * mList is the list the adapter shows; list is a per-request buffer that the worker thread
	 * fills before its rows are copied into mList on the UI thread.
	 */
	private ArrayList<Leave> mList;
	private ArrayList<Leave> list;
	private ProgressDialog dialog;
	UserInfo loginInfo;
	/**
	 * The last page shown; page numbers start at 1. Pull-up asks for the next page and this moves
	 * to it only once it has arrived; pull-down resets it to 1.
	 */
	int page = 1;
	/**
	 * Holds the raw rows of the latest successful reply.
	 */
	List<Leave> tasks = new ArrayList<Leave>();
	private String workId = "";
	/**
	 * Weekday names from Monday to Sunday, indexed by day number minus one when a weekly rule is
	 * shown.
	 */
	String[] week = {"周一","周二","周三","周四","周五","周六","周日"};
    
	@Override
	protected void initView() {
		// loginInfo is read first because netPost passes it with every request.
		loginInfo = UserManage.getInstance().getLoginUserInfo();
		workId = loginInfo.getId();
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("请假列表");
		title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
		title_left_img_btn.setVisibility(View.VISIBLE);
		title_left_img_btn.setOnClickListener(this);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.listview);

		initListView();
		
		mList = new ArrayList<Leave>();
		list = new ArrayList<Leave>();
		adapter = new MyAdapter(this, mList);

		listview.setAdapter(adapter);
		// Only the end of the list can be pulled, so the gesture a user can make is pull-up, which
		// loads the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over from page 1 and drops the rows of the previous reply.
				tasks = new ArrayList<Leave>();
				page = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the one already shown; a failed request leaves page as
				// it was, so the next pull asks for the same page again.
				netPost(page + 1);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview.getRefreshableView().getFirstVisiblePosition();
			}
		});
	}

	@Override
	protected void initData() {
		requestData();
	}

	/**
	 * Reloads the current page; at startup page is 1, so this fetches the first page.
	 */
	private void requestData() {
		netPost(page);
	}

	private void netPost(final int page) {
		// With no network, no request is made: the refresh indicator stops and a toast is shown.
		if (NetUtils.isOpenNetwork(this)) {
			dialog = new ProgressDialog(this);
			dialog.show();
			dialog.setMessage("正在加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Leave request = new Leave();
					request.setPageNo(page);
					// Must stay 10 to match the 10-row copy below.
					request.setPageSize(10);
					// The request body is the Leave object serialized by Gson, carrying the page
					// number and size set above.
					String postJason = new Gson().toJson(request);
					LoaddataFromServer_hy server = new LoaddataFromServer_hy(
							UrlUtil.qingjiaList(), postJason, loginInfo);

					try {
						String backqingjialist = server.HttpPostMethord1();

						Log.w("backqingjialist==", backqingjialist);

						JSONObject resultObj = new JSONObject(backqingjialist);
						// The reply is a JSON object with an integer code and a msg; the payload
						// is parsed only when the code is CODE_SUCCESS.
						int code = resultObj.getInt("code");
						final String msg = resultObj.getString("msg");
						if (code == Constant.CODE_SUCCESS) {
							dialog.dismiss();
							// The parameter shadows the field, so the field is set through the
							// outer class reference.
							QingjiaListActivity.this.page = page;
							// The whole reply is parsed again by Gson, and the TypeToken keeps the
							// generic types, so getData().getList() yields Leave objects.
							Result<Page<Leave>> result = new GsonBuilder()
									.create()
									.fromJson(
											resultObj.toString(),
											new TypeToken<Result<Page<Leave>>>() {
											}.getType());
							Page<Leave> data = result.getData();

							tasks = data.getList();
							list.clear();
							// copy this page's rows (the reply holds one page); stops at the end of tasks
							try {
								// For example, a last page of 4 rows copies indexes 0 to 3; then
								// get(4) throws, and the empty catch ends the loop.
								for (int i = 0; i < 10; i++) {
									list.add(tasks.get(i));
								}
							} catch (Exception e) {
							}

							if (mList != null) {
								// With no footer showing (first load or pull-down), the page
								// replaces the shown rows; with the pull-up footer showing, the
								// page is appended after the existing rows.
								if (!listview.isFooterShown()) {
									// This code runs on the worker thread, so the adapter's rows
									// change, and it is notified, on the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mList.clear();
											mList.addAll(list);
											adapter.notifyDataSetChanged();
										}
									});

									// The refresh indicator is closed one second later, through
									// the list view's message queue.
									listview.postDelayed(new Runnable() {

										@Override
										public void run() {
											listview.onRefreshComplete();
										}
									}, 1000L);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											adapter.addLast(list);
											adapter.notifyDataSetChanged();
										}
									});

									listview.postDelayed(new Runnable() {

										@Override
										public void run() {
											listview.onRefreshComplete();
										}
									}, 1000L);
								}
							}
						} else if (code == Constant.CODE_TOKEN_EXPRIED) {
							dialog.dismiss();
							new LoaddataFromServer_hy()
									.Exit(QingjiaListActivity.this);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									listview.onRefreshComplete();
									Toast.makeText(QingjiaListActivity.this, msg,
											Toast.LENGTH_LONG).show();
								}
							});

						}
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								listview.onRefreshComplete();
								Toast.makeText(
										QingjiaListActivity.this,
										"请求失败，请重试",
										Toast.LENGTH_LONG)
										.show();
							}
						});
					}

				}
			}).start();
		} else {
			listview.onRefreshComplete();
			Toast.makeText(this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sets the pull, refreshing and release labels for the start (header) and end (footer) loading
	 * layouts.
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
	public void onClick(View v) {
		 // Both back controls in the title bar close the screen.
		 if (v.getId() == R.id.title_left_img_btn) {
				finish();
			}else if (v.getId() == R.id.title_left_btn) {
				finish();
			}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_qingjia_list;
	}

	/**
	 * Shows its constructor list (mList): replaced by page 1, each later page appended by addLast.
	 */
	class MyAdapter extends BaseAdapter {

		ViewHolder viewHolder = null;
		private ArrayList<Leave> list;
		private Context context;

		public MyAdapter(Context context, ArrayList<Leave> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Appends to the same list object the activity passed in, which is mList.
		 */
		public void addLast(ArrayList<Leave> lastlist) {
			this.list.addAll(lastlist);
		}

		class ViewHolder {

			TextView info_content;
			TextView info_title;
			TextView info_rmb;
			TextView info_time;
			ImageView info_arrow;
			TextView info_shenpi;
			TextView info_rule;
		}

		@Override
		public int getCount() {
			
			return list != null ? list.size() : 0;
		}

		@Override
		public Leave getItem(int position) {
			return list != null ? list.get(position) : null;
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
						R.layout.qingjiaadapter, null);
				viewHolder.info_content = (TextView) convertView
						.findViewById(R.id.info_content);
				viewHolder.info_time = (TextView) convertView
						.findViewById(R.id.info_time);
				viewHolder.info_title = (TextView) convertView
						.findViewById(R.id.info_title);
				viewHolder.info_rmb = (TextView) convertView
						.findViewById(R.id.info_rmb);
				viewHolder.info_shenpi = (TextView) convertView
						.findViewById(R.id.info_shenpi);
				viewHolder.info_rule = (TextView) convertView
						.findViewById(R.id.info_rule);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The row's Leave is captured as final, so the click listener below opens the details
			// for this position.
			final Leave task = getItem(position);
			if (task != null) {
				viewHolder.info_title.setText("开始时间："+task.getBeginTime());

				// Types 1 (single) and 2 (day) hide the rule line; types 3 (week) and 4 (month)
				// show it.
				if (task.getType()==1) {
					viewHolder.info_time.setText("请假类型：单次");
					viewHolder.info_rule.setVisibility(View.GONE);
				}else if (task.getType()==2) {
					viewHolder.info_time.setText("请假类型：天");
					viewHolder.info_rule.setVisibility(View.GONE);
				}else if (task.getType()==3) {
					viewHolder.info_rule.setVisibility(View.VISIBLE);
					viewHolder.info_time.setText("请假类型：周");
					
					// A weekly rule is a comma-separated list of day numbers from 1 to 7; "1,3"
					// becomes "请假规则：周一,周三", with no comma after the last item.
					String[] split = task.getRule().split(",");
					StringBuilder sb = new StringBuilder();
					sb.append("请假规则：");
					for (int i = 0; i < split.length; i++) {
						if (i== split.length-1) {
							sb.append(week[Integer.parseInt(split[i])-1]);
						} else {
							sb.append(week[Integer.parseInt(split[i])-1]+",");
						}
					}
					viewHolder.info_rule.setText(sb.toString());
				}else if (task.getType()==4) {
					viewHolder.info_rule.setVisibility(View.VISIBLE);
					viewHolder.info_time.setText("请假类型：月");
					
					// A monthly rule lists days of the month; "5,20" becomes "请假规则：5号,20号".
					String[] split = task.getRule().split(",");
					StringBuilder sb = new StringBuilder();
					sb.append("请假规则：");
					for (int i = 0; i < split.length; i++) {
						if (i== split.length-1) {
							sb.append(split[i]+"号");
						} else {
							sb.append(split[i]+"号,");
						}
					}
					viewHolder.info_rule.setText(sb.toString());
				}
				viewHolder.info_rmb.setText("请假原因："+task.getReason());
				viewHolder.info_content.setText("结束时间："+task.getEndTime());
				// isApprove equal to 1 means not yet approved; any other value is shown as
				// approved.
				if (task.getIsApprove()==1) {
					viewHolder.info_shenpi.setText("是否批准：未批准");
				}else {
					viewHolder.info_shenpi.setText("是否批准：已批准");
				}
			}
			// The listener is set on every bind, so a recycled row replaces the listener from its
			// earlier position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each field goes in a separate extra under these keys, so the detail screen
					// must read the same names.
					Intent intent = new Intent(QingjiaListActivity.this, QinajiaDetailActivity.class);
					intent.putExtra("begintime", task.getBeginTime());
					intent.putExtra("endtime", task.getEndTime());
					intent.putExtra("qingjiatype", task.getType());
					intent.putExtra("qingjiarule", task.getRule());
					intent.putExtra("qingjiareason", task.getReason());
					intent.putExtra("ispizhun", task.getIsApprove());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
