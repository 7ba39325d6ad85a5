/*
 * Builds one list row per activity the user signed up for, showing its title, brief, sign-up
 * count, picture and whether sign-up is still open. getView inflates a fresh row on every call. It
 * parses the sign-up end time out of a "/Date(ms+zone)/" string. It compares that time with one
 * day before now to pick "已结束" or "进行中", then derives the remaining-time label from that choice.
 * Pictures come from AsyncImageLoader. A drawable that is already available is set at once, and
 * otherwise the loader gets a callback bound to this row's ImageView.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.mitevia.jzsq.util.CallbackImpl;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的报名分页adapter
 */
public class MyActivitySignupAdapter extends BaseAdapter {
	private Context context;
	private List<HomeBean> homeList = new ArrayList<HomeBean>();// 数据list集合
	private AsyncImageLoader loader = new AsyncImageLoader(); // 异步加载图片
	private DisplayImageOptions imageOption;
	/**
	 * Shared holder field that every getView call replaces with a new instance, so it only refers
	 * to the row built most recently.
	 */
	private ViewHolder viewHolder;

	public MyActivitySignupAdapter(Context context, List<HomeBean> homeList) {
		this.context = context;
		this.homeList = homeList;
		imageOption = CommonUtils.getImageOptionRound(CommonUtils.dip2px(context, 22.5f));
	}

	@Override
	public int getCount() {
		return homeList.size();
	}

	@Override
	public HomeBean getItem(int position) {
		return homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes the first element equal to msg and does not call notifyDataSetChanged, so the caller
	 * must refresh the list afterwards.
	 */
	public void getDelete(HomeBean msg){
		homeList.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeBean homeInfo = homeList.get(position);
		viewHolder = new ViewHolder();

		// convertView is ignored and a new row is inflated each time, so no recycled row can carry
		// stale text, colours or images.
		convertView = LayoutInflater.from(context).inflate(R.layout.jz_already_signup_activity_item, null);
		viewHolder.ivActivityPic = (ImageView) convertView.findViewById(R.id.ivActivityPic);
		viewHolder.tvActivityTitle = (TextView) convertView.findViewById(R.id.tvActivityTitle);
		viewHolder.tvActivityBriefContent = (TextView) convertView.findViewById(R.id.tvActivityBriefContent);
		viewHolder.tvActivityState = (TextView) convertView.findViewById(R.id.tvActivityState);
		viewHolder.tvRemainTime = (TextView) convertView.findViewById(R.id.tvRemainTime);
		viewHolder.tvSignupNum = (TextView) convertView.findViewById(R.id.tvSignupNum);
		
		convertView.setTag(viewHolder);
		
		viewHolder.tvActivityTitle.setText(homeInfo.getHtitle());// 活动主题

		// 活动报名结束时间
		String endTime = homeInfo.gethSignupEndTime();
		// "/Date(1455804000000+0800)/"
		String endTimeStr = endTime.substring(endTime.indexOf("(") + 1, endTime.indexOf("+"));

		// The cutoff is now minus one calendar day: at 10:00 today, an end time of 09:00 yesterday
		// counts as ended, and 11:00 yesterday still counts as running.
		Calendar calendar = Calendar.getInstance();// 获得当前的时间
		calendar.add(Calendar.DAY_OF_MONTH, -1);// 时间往前推一天，即比当前时间少一天
		long yesterdayTime = calendar.getTimeInMillis();// 得到上一天的毫秒数

		if (Long.parseLong(endTimeStr) <= yesterdayTime) {
			viewHolder.tvActivityState.setText("已结束");
			viewHolder.tvActivityState.setTextColor(context.getResources().getColor(R.color.color78));
		} else {
			viewHolder.tvActivityState.setText("进行中");
			viewHolder.tvActivityState.setTextColor(context.getResources().getColor(R.color.polyblue));
		}

		// The remaining-time label follows the state text set just above, so the two labels always
		// agree.
		if ("已结束".equals(viewHolder.tvActivityState.getText().toString().trim())) {
			viewHolder.tvRemainTime.setText("已到期");
			viewHolder.tvRemainTime.setTextColor(context.getResources().getColor(R.color.color78));
		} else {
			// The raw end-time string, zone suffix included, is passed on to DateUtil, which
			// computes the remaining time.
			viewHolder.tvRemainTime.setText(DateUtil.getRemainTime(null, endTime));
			viewHolder.tvRemainTime.setTextColor(context.getResources().getColor(R.color.polyblue));
		}

		viewHolder.tvSignupNum.setText(homeInfo.gethSignupPersonNum() + "人");// 报名人数

		// An empty or null brief is shown as "暂无简介".
		if (TextUtils.isEmpty(homeInfo.getBriefbontent())) {
			viewHolder.tvActivityBriefContent.setText("暂无简介");
		} else {
			viewHolder.tvActivityBriefContent.setText(homeInfo.getBriefbontent());
		}

		String imgurl = homeInfo.getHimg();
		// With no image URL the row uses the bundled ic_huodong picture and the loader is not
		// called.
		if (TextUtils.isEmpty(imgurl)) {
			viewHolder.ivActivityPic.setImageResource(R.drawable.ic_huodong);
		} else {

			CallbackImpl callbackImpl = new CallbackImpl(viewHolder.ivActivityPic, homeInfo.getHimg());// 新建回调类并传入当前需要加载图片
			// 进行异步加载
			Drawable Imagecache = loader.loadDrawable(homeInfo.getHimg(), viewHolder.ivActivityPic, callbackImpl);

			// A null return leaves the freshly inflated image in place, and CallbackImpl is the
			// loader's hook for filling it in later.
			if (Imagecache != null) {
				viewHolder.ivActivityPic.setImageDrawable(Imagecache);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView ivActivityPic;// 活动图片
		TextView tvActivityTitle;// 活动主题
		TextView tvActivityState;// 活动状态
		TextView tvRemainTime;// 剩余时间
		TextView tvActivityBriefContent;// 活动内容简述
		TextView tvSignupNum;// 报名人数
	}
}
