/*
 * Drives a sectioned survey list in which each ResearchBean is a single-choice, score or
 * short-answer item. Answers rated or typed in a row are written straight back into the bean in
 * the shared list. Section titles and each section's first row come in as two parallel lists, and
 * getSectionForPosition and getPositionForSection map between rows and sections. The
 * PinnedHeaderListView uses those mappings through getPinnedHeaderState and configurePinnedHeader,
 * while onScroll forwards the first visible row to it. The listener objects are created once and
 * shared by all rows, and each finds its row through the position stored as the view tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ResearchBean;
import com.lanvezo.activity.R;
import com.lanvezo.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class ResearchAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private Context context;
	private List<ResearchBean> mResearchList;
	/**
	 * Section titles, index for index with mFriendsPositions.
	 */
	private List<String> mFriendsSections;
	/**
	 * First row of each section; it must be in ascending order for the binary search in
	 * getSectionForPosition.
	 */
	private List<Integer> mFriendsPositions;
	private int mLocationPosition = -1;// 选中的条目位置
	private RatingBarChangeListenerImpl ratingBarListenerImpl;
	private EditTextClickListenerImp editTextClickListenerImpl;
	private EditTextTouchListenerImpl editTextTouchListenerImpl;
	/**
	 * Row last touched in a short-answer field; getView gives focus back to that row when it is
	 * bound again.
	 */
	private int clickPos;

	public ResearchAdapter(Context context, List<ResearchBean> researchList, List<String> friendsSections, List<Integer> friendsPositions) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mResearchList = researchList;
		this.mFriendsSections = friendsSections;
		this.mFriendsPositions = friendsPositions;
		ratingBarListenerImpl = new RatingBarChangeListenerImpl();
		editTextClickListenerImpl = new EditTextClickListenerImp();
		editTextTouchListenerImpl = new EditTextTouchListenerImpl();
	}

	@Override
	public int getCount() {
		return mResearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int section = getSectionForPosition(position);
		final ResearchBean research = (ResearchBean) getItem(position);
		if (research.getResearchTypeId() == 1) {// 单选
			// A fresh view is inflated on every call, so convertView is never reused; types 1 and
			// 2 share the score layout.
			convertView = inflater.inflate(R.layout.jz_research_item_score, null);
		} else if (research.getResearchTypeId() == 2) {// 打分
			convertView = inflater.inflate(R.layout.jz_research_item_score, null);
		} else if (research.getResearchTypeId() == 3) {// 简答
			convertView = inflater.inflate(R.layout.jz_research_item_short_answer, null);
		}
		LinearLayout mHeaderParent = (LinearLayout) convertView.findViewById(R.id.friends_item_header_parent);
		TextView mHeaderText = (TextView) convertView.findViewById(R.id.friends_list_header_text);
		View layQuestion = convertView.findViewById(R.id.layQuestion);

		// 当前位置是该部节的第一个条目
		if (getPositionForSection(section) == position && research.getResearchTypeId() == 1) {
			// 设置控件可见
			mHeaderParent.setVisibility(View.VISIBLE);

			// 显示单选生成的组名
			mHeaderText.setText(mFriendsSections.get(section));

			// On the first row of a type-1 section the question block is hidden, so that row
			// serves only as the section header.
			layQuestion.setVisibility(View.GONE);
		} else {// 其他生成的布局
			mHeaderParent.setVisibility(View.GONE);
			layQuestion.setVisibility(View.VISIBLE);
			TextView tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
			tvQuestion.setText(research.getResearchQuestionNo() + "." + " " + research.getResearchQuestion());
			if (research.getResearchTypeId() == 2) {// 打分
				RatingBar rbScore = (RatingBar) convertView.findViewById(R.id.rbScore);

				// The tag lets the shared rating listener find which bean to update.
				rbScore.setTag(position);

				if (TextUtils.isEmpty(research.getResearchAnswer()))
					rbScore.setRating(0);
				else
					rbScore.setRating(Float.parseFloat(research.getResearchAnswer()));
				// The listener is attached after setRating, so restoring a stored score on this
				// new view does not write it back again.
				rbScore.setOnRatingBarChangeListener(ratingBarListenerImpl);

			} else if (research.getResearchTypeId() == 3) {// 简答
				EditText etAnswer = (EditText) convertView.findViewById(R.id.etAnswer);
				etAnswer.setTag(position);
				// setText runs before the watcher is added, so filling in the stored answer does
				// not trigger a write-back.
				etAnswer.setText(research.getResearchAnswer());
				etAnswer.setOnTouchListener(editTextTouchListenerImpl);
				// Each newly inflated EditText gets its own watcher bound to this position.
				etAnswer.addTextChangedListener(new TextWatcherImpl(position));
				// Focus is cleared and then given only to the row recorded in clickPos, so the
				// field being typed in regains focus after the list redraws.
				etAnswer.clearFocus();
				if (clickPos == position) {
					etAnswer.requestFocus();
				}
			}
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// configureHeaderView exists only on PinnedHeaderListView, so other list views are
		// ignored.
		if (view instanceof PinnedHeaderListView) {

			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/** 根据 PinnedHeaderListView 中的position 获得一个状态 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 位置无效时隐藏Header
		if (position < 0) {

			return 0;
		}

		// 至少会显示当前Header
		int state = 1;

		// 判断被选中ListView的position是否等于传递过来的位置
		// 是的话隐藏Header
		if (mLocationPosition != -1 && mLocationPosition == position) {

			state = 0;
		} else {

			// A query for any other position clears the remembered position.
			mLocationPosition = -1;

			// 获取当前传递过来的位置对应的部节值
			int section = getSectionForPosition(position);

			// 根据部节值获得下一个将要显示的Header顶点的位置
			int nextSectionPosition = getPositionForSection(section + 1);

			// 位置 +1 如果等于顶点的位置这把 Header 上移
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {

				// The position is the last row of its section, one before the next section's
				// start; with starts [0,3,7], position 2 gets this state.
				state = 2;
			}
		}

		return state;
	}

	/** 配置 Header 根据 PinnedHeaderListView中的position动态更换Header的显示内容 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// 获得当前的部节值
		int section = getSectionForPosition(position);

		// 设置头部显示的内容
		String title = (String) getSections()[section];

		((TextView) header.findViewById(R.id.friends_list_header_text)).setText(title);

	}

	@Override
	public Object[] getSections() {
		// A new array is built from the titles on each call.
		return mFriendsSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Sections out of range give -1, which getPinnedHeaderState treats as having no next
		// section.
		return (section < 0 || section >= mFriendsSections.size()) ? -1 : mFriendsPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// On a miss, binarySearch returns -(insertion point) - 1, so -index - 2 gives the section
		// whose start comes before the row. With starts [0,3,7] and position 5, the search returns
		// -3, and 3 - 2 = 1.
		int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);

		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Stores the new rating as text in the bean at the tagged position, so 3.5f becomes "3.5".
	 * This runs whether or not the user made the change.
	 */
	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			((ResearchBean) mResearchList.get((Integer) ratingBar.getTag())).setResearchAnswer(rating + "");
		}
	}

	/**
	 * Makes the field editable, focuses it and puts the cursor after the stored answer's last
	 * character.
	 */
	private class EditTextClickListenerImp implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditText inputText = (EditText) v;
			inputText.setFocusable(true);
			inputText.setFocusableInTouchMode(true);
			inputText.requestFocus();

			inputText.setSelection(((ResearchBean) mResearchList.get((Integer) inputText.getTag())).getResearchAnswer().length());
		}
	}

	private class EditTextTouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Records the touched row when the finger is lifted; returning false lets the
				// EditText still handle the touch itself.
				clickPos = (Integer) v.getTag();
			}
			return false;
		}
	}

	/**
	 * Bound to one row's position, it copies the whole text into that row's bean after each edit.
	 */
	private class TextWatcherImpl implements TextWatcher {
		private int position;

		public TextWatcherImpl(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			((ResearchBean) mResearchList.get(position)).setResearchAnswer(s.toString());
		}
	}
}
