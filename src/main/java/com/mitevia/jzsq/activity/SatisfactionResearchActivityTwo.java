/*
 * Shows the second survey page, which loads a questionnaire and submits the answers together with
 * page one's personal details. GetQuestionnaire runs on a worker thread, and the handler passes
 * the JSON reply to parseResearchInfo. That method flattens categories and questions into
 * researchList, a single list, and records each category header's title and index in the two
 * parallel lists mSections and mPositions. The adapter for the pinned-header list is built from
 * these lists. Submit merges each question's answer into the personal-info JSON and posts it. On
 * success it returns result 1 so page one closes as well.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ResearchAdapter;
import com.mitevia.jzsq.bean.ResearchBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查第二页：满意度调查
 */
public class SatisfactionResearchActivityTwo extends BaseActivity implements View.OnClickListener {

	private static final String tag = SatisfactionResearchActivityTwo.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private Button btnSubmit;
	private PinnedHeaderListView mListView;
	private ResearchAdapter mAdapter;
	/**
	 * Category titles for the pinned headers, in list order. Index k pairs with index k of
	 * mPositions.
	 */
	private List<String> mSections;
	/**
	 * Index of each category header row within researchList.
	 */
	private List<Integer> mPositions;
	/**
	 * Flat rows: type 1 is a category header, type 2 a single-choice question, type 3 a text
	 * question. The same instance is cleared and refilled on each parse.
	 */
	private List<ResearchBean> researchList = new ArrayList<ResearchBean>();
	private Handler handler;
	private String methodName,nameSpace;
	/**
	 * JSON string from page one. It becomes the base object of the submission, so its fields are
	 * sent along with the answers.
	 */
	private String personalInfo;
	/**
	 * Questionnaire Id from the last parse. It stays 0 until a reply with a non-zero Id arrives,
	 * and it is sent as billId.
	 */
	private int surveyId;

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_satisfaction_research_two);

		// Read before any request so submitResearchInfo always has the page-one data.
		personalInfo = getIntent().getStringExtra("personalInfo");
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closes the dialog for both requests, the fetch and the submit.
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this,"请先进行住户认证");
					break;
				case 105:
					parseResearchInfo((String)msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, msg.obj+"");
					break;
				case 100:
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, "问卷提交成功");
					// Result 1 is the signal SatisfactionResearchActivityOne uses to finish too.
					setResult(1,getIntent());
					finish();
					break;
				default:
					break;
				}
			}
		};
		getResearchInfo();
	}

	/** 提交调研信息 */
	private void submitResearchInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityTwo.this,
					"没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = null;
			try {
				// Starts from page one's object, so userName, Address, age, sex and job travel in
				// the same request.
				param = new JSONObject(personalInfo);
				// Unlike the fetch, UserId is sent here as an int parsed from StaticBean.USERID.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("billId", surveyId);//调研Id
				JSONObject jsonObj;
				JSONArray jsonArray = new JSONArray();
				// Header rows (type 1) match neither branch, so only questions produce items.
				for (int i = 0; i < researchList.size(); i++) {
					jsonObj = new JSONObject();
					// Single-choice answers are parsed as a float, e.g. "3" gives 3.0. An empty
					// answer sends 0, and txtResult is always empty.
					if(researchList.get(i).getResearchTypeId()==2){//单选 
						jsonObj.put("itemId", researchList.get(i).getResearchQuestionNo());//问题序号
						if(TextUtils.isEmpty(researchList.get(i).getResearchAnswer())){
							jsonObj.put("selResult", 0);//单选ID
						}else{
							jsonObj.put("selResult", Float.parseFloat(researchList.get(i).getResearchAnswer()));//单选ID
						}
						jsonObj.put("txtResult", "");//文本结果
						jsonArray.put(jsonObj);
					}else if(researchList.get(i).getResearchTypeId()==3){//非单选 
						// Text questions always send selResult 0 and put the answer, or an empty
						// string, in txtResult.
						jsonObj.put("itemId", researchList.get(i).getResearchQuestionNo());//问题序号
						jsonObj.put("selResult", 0);//单选ID
						if(TextUtils.isEmpty(researchList.get(i).getResearchAnswer()))
						{
							jsonObj.put("txtResult", "");//文本结果
						}else{
							jsonObj.put("txtResult", researchList.get(i).getResearchAnswer());//文本结果
						}
						jsonArray.put(jsonObj);
					}
				}
				param.put("items", jsonArray);//问题答案
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "AddAnswerQuestionnaire";

			// Same pattern as the fetch, but with request code 201 and the AddAnswerQuestionnaire
			// method.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,strEntity,
							201, handler);
				}
			}).start();

		}
	}

	/** 解析调查问卷 */
	private void parseResearchInfo(String obj) {
		LogUtil.e("-----parseResearchInfo------obj="+obj);
		// The section lists are new objects on every parse, while researchList is cleared in
		// place.
		mSections=new ArrayList<String>();
		mPositions=new ArrayList<Integer>();
		try {
			researchList.clear();

			JSONObject jsonObj = new JSONObject(obj);
			// An Id of 0 or a missing Id means there is no questionnaire. A toast is shown and the
			// adapter is still built from the empty lists.
			if(jsonObj.optInt("Id")==0){
				ToastUtil.toastShort(getApplicationContext(),"暂无调查问卷");
			}else{
				
				surveyId = jsonObj.optInt("Id");//调查Id
				
				JSONArray jsonArray = jsonObj.getJSONArray("Items");
				JSONArray jsonQuestionArr;	
				for (int i=0;i<jsonArray.length();i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					
					ResearchBean research = new ResearchBean();
					research.setResearchCategoryId(item.optInt("TypeId"));//问题类型
					research.setResearchCategory(item.optString("TypeName"));//问题类型
					// The header row is added only when TypeName is non-empty. Without it, that
					// category's questions follow the previous rows with no header of their own.
					research.setResearchTypeId(1);//设定为分类头
					if(!TextUtils.isEmpty(research.getResearchCategory())){
						researchList.add(research);
						mSections.add(item.optString("TypeName"));//添加分类
						// The header's index is the position it was just added at, e.g. the second
						// header after three rows is recorded as 3.
						mPositions.add(researchList.size()-1);//分类
					}
					jsonQuestionArr = item.getJSONArray("DetailItems");//问题列表
					for (int j = 0; j < jsonQuestionArr.length(); j++) {
						JSONObject detailItem = jsonQuestionArr.getJSONObject(j);
						ResearchBean research1 = new ResearchBean();
						research1.setId(detailItem.optInt("ItemsId"));//问题内容ID				
						research1.setResearchQuestion(detailItem.optString("ItemContent"));//问题内容
						// A missing or false IsSelect makes the question a text question (3).
						if (detailItem.optBoolean("IsSelect")) {//是否单选
							research1.setResearchTypeId(2);//单选题
						} else {
							research1.setResearchTypeId(3);//文本题
						}
						researchList.add(research1);
						// Set after the add, so it counts itself: rows minus headers gives a
						// 1-based number that runs across categories. Example: header A, then Q
						// gives 2-1=1 and Q gives 3-1=2; header B, then Q gives 5-2=3.
						research1.setResearchQuestionNo(researchList.size()-mSections.size());//问题序号
					}

				}
			}
		} catch (JSONException e) {
			// getJSONArray throws when Items or DetailItems is missing. Rows parsed before that
			// stay in the list and are still shown.
			e.printStackTrace();
		}
		LogUtil.e("-----parseResearchInfo------mPositions="+mPositions);
		LogUtil.e("-----parseResearchInfo------mSections="+mSections);
		LogUtil.e("-----parseResearchInfo------researchList="+researchList);
		
		// Always runs, so the list is rebound after every reply, even an empty or partial one.
		generateTestData();
	}

	private void generateTestData() {
		// The adapter also serves as the scroll listener, so the pinned header can follow the
		// visible section. The header view is inflated against the list but not attached to it.
		mAdapter = new ResearchAdapter(this, researchList,mSections,mPositions);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.jz_item_pinned_header, mListView, false));
	}

	/** 获取调研信息 */
	private void getResearchInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityTwo.this,
					"没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// The fetch sends UserId exactly as StaticBean holds it.
				param.put("UserId", StaticBean.USERID);// 用户Id
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetQuestionnaire";

			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,strEntity,
							202, handler);
				}
			}).start();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("满意度调查");

		// The questionnaire is shown in the list view with id friends_display.
		mListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
		// research_footerView
		View layFooter = LayoutInflater.from(this).inflate(R.layout.jz_button_submit, null);
		btnSubmit = (Button) layFooter.findViewById(R.id.btnSubmit);
		// Submit has its own listener, so the activity's onClick switch handles only the back
		// button.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitResearchInfo();
			}
		});
		mListView.addFooterView(layFooter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			// The exception is caught so that finish() still runs even if hiding the keyboard
			// throws.
			try {
				CommonUtils
						.hideInputMethod(SatisfactionResearchActivityTwo.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
			break;
		}
	}
}
