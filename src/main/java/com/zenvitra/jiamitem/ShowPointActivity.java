/*
 * Shows the entries of the shared static PointView.pointList in a horizontal list. When the screen
 * is opened with a "data" extra, tapping an entry returns that entry's count as the result.
 * Otherwise the tap shows the entry's text in a toast. In both cases the screen closes after one
 * tap.
 */
package com.zenvitra.jiamitem;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvitra.adapter.PointAdapter;
import com.zenvitra.entity.PointBean;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.HListView;
import com.zenvitra.util.PointView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class ShowPointActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

  PointAdapter adapter;
  
  HListView listView;
  
  List<PointBean> list = new ArrayList<PointBean>();
  
  /**
   * Set in initView when the intent has a "data" extra; the extra's value is not read.
   */
  boolean isdelete = false;
@Override
protected int getLayoutResId() {
	return R.layout.show_point;
}

@Override
protected void initData() {
	
}

@Override
protected void initView() {
	// This takes the same list object as PointView.pointList, not a copy.
	list = PointView.pointList;
	listView = (HListView)findViewById(R.id.list);
	adapter = new PointAdapter(ShowPointActivity.this, list);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(this);
	if (getIntent() != null) {
		if(getIntent().hasExtra("data")){
			isdelete = true;
		}
	}
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id)
{
	if (isdelete) {
		Intent intent = new Intent();
		// The caller receives RESULT_OK with the count under the key "data".
		intent.putExtra("data", list.get(position).count);
		setResult(RESULT_OK, intent);
		finish();
	} else {
		Toast.makeText(ShowPointActivity.this, "点击了"+list.get(position).text, Toast.LENGTH_SHORT).show();
		finish();
	}
}
}
