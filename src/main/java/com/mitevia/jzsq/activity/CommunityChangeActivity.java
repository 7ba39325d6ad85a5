/*
 * Lets the user pick a community from a JSON payload that arrives either as the communityInfo
 * extra or later through a request_community_info broadcast after startToLocate.
 * parseCommunityInfo splits the payload into a list of streets without duplicates and a full
 * community list. showData fills the header with the default and located community and lists the
 * streets sorted by first letter; tapping a street narrows the list to its communities, and the
 * search box matches community names literally. Choosing a community calls GetCommonMenu, copies
 * the returned config into StaticBean, saves the community as the default, broadcasts
 * change_default_community and finishes with RESULT_OK.
 */
package com.mitevia.jzsq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.SortByLetterAdapter;
import com.mitevia.jzsq.bean.AppConfigBean;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityChangeActivity extends BaseActivity implements View.OnClickListener
{
	private static final String tag = "CommunityChangeActivity";
	
	// 街道列表
	private List<IdNameBean> cityList = new ArrayList<IdNameBean>();
	
	// 小区列表
	private List<IdNameBean> communityList = new ArrayList<IdNameBean>();
	
	/**
	 * Rows currently shown in the ListView; showData and both getCommunityList overloads clear and
	 * refill it. The item click handler reads it by position, so it must stay in the same order as
	 * the adapter.
	 */
	private List<IdNameBean> showDataList = new ArrayList<IdNameBean>();
	
	/**
	 * Filled from the LocationCommunity fields of the payload; an empty name makes showData show
	 * the locate-failed text.
	 */
	private IdNameBean locationCommunity = new IdNameBean();
	
	private int locType;
	
	private ImageButton ibBack;
	
	private View locationView;
	
	private TextView tvNowCommunity;

	private TextView tvLocCommunity;

	private TextView txtCancel;

	private TextView tvTitle;
	
	private LinearLayout searchLayout;
	
	private ClearEditText clearEditText;

	private ListView lvChangeCommunity;
	
	private PinyinComparator pinyinComparator;
	
	private SortByLetterAdapter sortAdapter;
	
	private String communityInfo;
	
	private MyBroadcastReceiver mReceiver;
	
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onDestroy()
	{
		// unregisterReceiver is called only once a receiver has been created.
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void setUpViewAndData()
	{
		setContentView(R.layout.jz_list_common_activity);
		communityInfo=this.getIntent().getStringExtra("communityInfo");
		//注册广播
		mReceiver = new MyBroadcastReceiver(); 
		// The filter covers both the success and failure actions, so the progress dialog started
		// below can be closed either way.
		IntentFilter filter = new IntentFilter("request_community_info");
		filter.addAction("request_community_info_failed");
		registerReceiver(mReceiver,filter);
		initViewAndSetListener();
		// 加载需要显示的社区信息
		if (communityInfo != null)
		{

			// 定位权限未开启
			if (locType == 62)
			{
				CommonUtils.showConfirmInfoNoticeDialog(this, "您未开启定位服务，开启后可以快速为您定位小区，可在设置中开启定位权限",
					false ,new OnDialogButtonClickListener()
				{
					
					@Override
					public void onConfirm()
					{
						parseAndShowCommunityInfo(communityInfo);
					}
				});
			}
			// 定位权限开启
			else
			{
				parseAndShowCommunityInfo(communityInfo);
			}
		}
		// 开始执行定位
		else
		{
			// With no payload passed in, the dialog stays up until showData or the failure
			// broadcast stops it.
			startProgressDialog();
			startToLocate(false);
		}
		
	}
	
	private void parseAndShowCommunityInfo(String communityInfo)
	{
		parseCommunityInfo(communityInfo);
		showData(cityList);
	}
	
	/**
	 * 判断是否需要显示头部：定位小区或缺省小区有一个取到即显示
	 */
	private boolean isShowHeader()
	{
		// The header is shown if either name is non-empty, so a failed location with a saved
		// default still shows it.
		boolean result = (!TextUtils.isEmpty(locationCommunity.getName()) || !TextUtils.isEmpty(CommonUtils
			.getDefaultCommunity(CommunityChangeActivity.this).getName()));
		
		return result;
	}
	
	/**
	 * 显示数据
	 */
	private void showData(List<IdNameBean> list)
	{
		showDataList.clear();
		IdNameBean defaultCommunity = CommonUtils.getDefaultCommunity(this);
		// 缺省居住地
		View layDefaultCommunity = findViewById(R.id.layDefaultCommunity);
		layDefaultCommunity.setVisibility(View.VISIBLE);
		TextView tvDefaultCommunity = (TextView)findViewById(R.id.tvDefaultCommunity);
		if (!TextUtils.isEmpty(defaultCommunity.getName()))
		{
			tvDefaultCommunity.setText(defaultCommunity.getName());
		}
		else
		{
			// Fallback order for the default label: saved community name, then StaticBean.TITLE,
			// then the literal "无".
			if (!TextUtils.isEmpty(StaticBean.TITLE))
			{
				tvDefaultCommunity.setText(StaticBean.TITLE);
			}
			else
			{
				tvDefaultCommunity.setText("无");
			}
		}
		
		// 定位居住地
		View layLocateCommunity = findViewById(R.id.layLocateCommunity);
		layLocateCommunity.setVisibility(View.VISIBLE);
		TextView tvLocateCommunity = (TextView)findViewById(R.id.tvLocateCommunity);
		if (!TextUtils.isEmpty(locationCommunity.getName()))
		{
			tvLocateCommunity.setText(locationCommunity.getName());
			// Tapping the located community takes the same path as choosing a list row, through
			// setResultData to getCommonMenu.
			tvLocateCommunity.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					setResultData(locationCommunity);
				}
			});
		}
		else
		{
			tvLocateCommunity.setText("定位失败");
		}
		
		if (CommonUtils.isEmpty(list))
		{
			ToastUtil.toastShort(this, "暂时没有数据");
		}
		else
		{
			// Both callers pass cityList, and the rows are built from it directly, so this screen
			// always lists streets.
			showDataList.addAll(filledData(cityList));
			// 根据a-z进行排序源数据
			Collections.sort(showDataList, pinyinComparator);
			sortAdapter = new SortByLetterAdapter(this, showDataList);
			
			lvChangeCommunity.setAdapter(sortAdapter);
		}
		
		// The dialog is stopped on both the empty and the filled path.
		stopProgressDialog();
	}
	
	/**
	 * 解析小区信息
	 * @param obj
	 */
	private void parseCommunityInfo(String obj)
	{
		if (obj != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(obj);
				locationCommunity.setId(jsonObject.optInt("LocationCommunityID"));
				locationCommunity.setName(jsonObject.optString("LocationCommunityName"));
				// The located id is also published globally through StaticBean, separate from the
				// local locationCommunity.
				StaticBean.LocationCommunityID = jsonObject.optInt("LocationCommunityID");
				// getJSONArray throws if Items is missing; that happens before the lists are
				// cleared, so the old lists survive while locationCommunity has already been
				// updated.
				JSONArray jsonArray = jsonObject.getJSONArray("Items");
				List<Integer> cityIdList = new ArrayList<Integer>();
				
				// 清空原来的列表数据
				cityList.clear();
				communityList.clear();
				for (int j = 0; j < jsonArray.length(); j++)
				{
					JSONObject item = jsonArray.getJSONObject(j);
					IdNameBean city = new IdNameBean();
					IdNameBean community = new IdNameBean();
					
					// 筛选出来街道列表
					int cityId = item.optInt("CityID");
					// Duplicate street removal: items with CityID 3, 3, 5 give two street entries
					// (3 and 5) but three communities.
					if (!cityIdList.contains(cityId))
					{
						city.setId(item.optInt("CityID"));
						city.setName(item.optString("CityName"));
						cityIdList.add(cityId);
						cityList.add(city);
					}
					community.setId(item.optInt("ID"));
					community.setName(item.optString("CommunityName"));
					// dependId links each community to its street, and getCommunityList(int)
					// filters on it.
					community.setDependId(item.optInt("CityID"));
					community.setCityName(item.optString("CityName"));
					communityList.add(community);
					
				}
				
			}
			catch (JSONException e)
			{
				// A parse error part way through leaves the lists holding only the items read up
				// to that point.
				e.printStackTrace();
				
			}
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("request_community_info".equals(intent.getAction()))
			{
				final String communityInfo = intent.getStringExtra("communityInfo");
				// 定位权限未开启
				if (locType == 62)
				{
					CommonUtils.showConfirmInfoNoticeDialog(CommunityChangeActivity.this,
						"您未开启定位服务，开启后可以快速为您定位小区，可在设置中开启定位权限", false, new OnDialogButtonClickListener()
					{
						
						@Override
						public void onConfirm()
						{
							parseAndShowCommunityInfo(communityInfo);
						}
					});
				}
				// 定位权限开启
				else
				{
					parseAndShowCommunityInfo(communityInfo);
				}
				
			}
			else if ("request_community_info_failed".equals(intent.getAction()))
			{
				// A failure only closes the dialog; the list and header stay as they were.
				stopProgressDialog();
			}
		}
		
	}
	
	/**
	 * 初始化布局和view
	 */
	private void initViewAndSetListener()
	{
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		searchLayout=(LinearLayout)findViewById(R.id.rl_search);
		searchLayout.setVisibility(View.VISIBLE);
		clearEditText=(ClearEditText)findViewById(R.id.edt_search);
		
		tvNowCommunity = (TextView)findViewById(R.id.tvNowCommunity);
		tvLocCommunity = (TextView)findViewById(R.id.tvLocCommunity);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("选择小区");
		// When pageNameBl matches the given package name, the screen uses 园区 wording for the
		// title, headers and search hint.
		if(CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")){
			tvTitle.setText("选择园区");
			tvNowCommunity.setText("当前选择园区");
			tvLocCommunity.setText("定位当前所在园区");
			clearEditText.setHint("园区名称");
		}

		locationView=findViewById(R.id.layHeader);
		locationView.setVisibility(View.VISIBLE);

		txtCancel=(TextView)findViewById(R.id.txt_cancle);

		// Cancel restores the header and the full street list after a street drill-down or a
		// search.
		txtCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				locationView.setVisibility(View.VISIBLE);
				txtCancel.setVisibility(View.GONE);
				clearEditText.setText("");
				showData(cityList);

			}
		});
		pinyinComparator = new PinyinComparator();
		lvChangeCommunity = (ListView)findViewById(R.id.lvVistorPassHistory);
		lvChangeCommunity.setDividerHeight(CommonUtils.dip2px(this, 0.5f));
		
		lvChangeCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Street rows are built without a dependId, while community rows carry their
				// CityID, so the first row's dependId decides whether a tap picks a community or
				// opens a street.
				if(showDataList.get(0).getDependId()!=0){
					IdNameBean model = showDataList.get(position);

				/* 搜索小区展示的是 "XXX小区(XXX) 这样的格式  需要特殊处理点击后保存的值" */
					for (IdNameBean temModel : communityList)
					{
						// Search rows read as "name（street）"; the first community in communityList
						// whose name is contained in the label gives back the plain name. For
						// example "A小区（B街道）" becomes "A小区".
						if (model.getName().contains(temModel.getName()))
						{
							model.setName(temModel.getName());
							break;
						}
					}
					setResultData(model);
					// 设置缺省小区信息
					CommonUtils.setDefaultCommunityInfo(CommunityChangeActivity.this, model);
				}else{
					// The tapped row is a street, so its id is used to filter communityList by
					// dependId.
					getCommunityList(showDataList.get(position).getId());
				}

			}
		});
		
		
		clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled, but every editor action is reported as
				// consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(clearEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!TextUtils.isEmpty(v.getText())) {
						getCommunityList(v.getText().toString());
					} else {
						clearEditText.setShakeAnimation();
					}
				}
				return true;
			}
		});
	}
	
	private void setResultData(IdNameBean model)
	{
		getCommonMenu(model);
	}

	/**
	 * 获取公共菜单
	 */
	public void getCommonMenu( final IdNameBean bean)
	{
		startProgressDialog();
		String nameSpace = "http://tempuri.org/";
		String methodName = "GetCommonMenu";
		JSONObject params = new JSONObject();
		try
		{
			// Without a logged-in user id, 0 is sent as userid.
			if (!TextUtils.isEmpty(StaticBean.USERID))
			{
				params.put("userid", StaticBean.USERID);
			}
			else
			{
				params.put("userid", 0);
			}
			params.put("CommunityID",  bean.getId());

		}
		catch (JSONException e)
		{
			// If building the params fails, the request is still sent with whatever fields were
			// added.
			e.printStackTrace();
		}

		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, params.toString());
		request.setCallback(new WebServiceJsonCallback<AppConfigBean>()
		{
			@Override
			public void onResponse(AppConfigBean list)
			{
				StaticBean.SwitchMode = list.getSwitchMode();
				StaticBean.CenterLocation = list.getCenterLocation();
				StaticBean.ConnectMode = list.getConnectMode();
				StaticBean.SearchTag = list.getSearchTag();
				StaticBean.AppTitle = list.getAppTitle();
				StaticBean.IsShowCommunityName = list.getIsShowCommunityName();
				List<BottomMenuBean> commonMenus= list.getCommonMenus();
				// StaticBean.menuList is replaced only when the response has menus; an empty or
				// null list keeps the previous menus.
				if(commonMenus!=null&&commonMenus.size()>0){
					StaticBean.menuList.clear();
					for(BottomMenuBean menu:commonMenus){
						StaticBean.menuList.add(menu);
					}
				}
				CommonUtils.setDefaultCommunityInfo(CommunityChangeActivity.this, bean);
				CommunityChangeActivity.this.sendBroadcast(new Intent("change_default_community"));
				stopProgressDialog();
				// RESULT_OK and finish run only after the config has been stored and the broadcast
				// sent.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(RequestException e)
			{
				// On error the dialog closes and the screen stays open, so the user can pick
				// again.
				stopProgressDialog();

			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	

	/**
	 * 根据街道id查询小区列表
	 * 
	 * @param cityId
	 */
	private void getCommunityList(int cityId)
	{
		List<IdNameBean> list = new ArrayList<IdNameBean>();
		for (IdNameBean communityInfo : communityList)
		{
			// Keeps only the communities whose street id matches the tapped street.
			if (cityId == communityInfo.getDependId())
			{
				communityInfo.setName(communityInfo.getName());
				list.add(communityInfo);
			}
		}
		if (CommonUtils.isEmpty(list))
		{
			ToastUtil.toastShort(this, "未找到对应的小区");
		}
		else
		{
			// The street drill-down also hides the search bar, unlike the search path; Cancel does
			// not make it visible again.
			searchLayout.setVisibility(View.GONE);
			locationView.setVisibility(View.GONE);
			txtCancel.setVisibility(View.VISIBLE);
			showDataList.clear();
			showDataList.addAll(filledData(list));
			// 根据a-z进行排序源数据
			Collections.sort(showDataList, pinyinComparator);
			sortAdapter = new SortByLetterAdapter(this, showDataList);
			
			lvChangeCommunity.setAdapter(sortAdapter);
		}
		

	}

	/**
	 * 搜索小区列表
	 */
	private void getCommunityList(String searchTest)
	{
		List<IdNameBean> list = new ArrayList<IdNameBean>();
		// 搜索词按字面匹配，不作为正则解析
		Pattern pattern = Pattern.compile(Pattern.quote(searchTest), Pattern.CASE_INSENSITIVE);
		Matcher matcher;
		for (IdNameBean communityInfo : communityList)
		{
			String newTest = communityInfo.getName();
			matcher = pattern.matcher(newTest);
			// find matches anywhere in the name, ignoring case; for example, searching "ab"
			// matches "xABy".
			if (matcher.find())
			{
				// The bean is cloned so that the decorated label does not change the entries in
				// communityList, which the click handler still needs under their plain names.
				IdNameBean newCommunity = (IdNameBean) communityInfo.clone();
				newCommunity.setName(newTest+"（"+communityInfo.getCityName()+"）");
				list.add(newCommunity);
			}
		}
		if (CommonUtils.isEmpty(list))
		{
			ToastUtil.toastShort(this, "未搜索到结果");
		}
		else
		{
			locationView.setVisibility(View.GONE);
			txtCancel.setVisibility(View.VISIBLE);
			showDataList.clear();

			showDataList.addAll(filledData(list));
			// 根据a-z进行排序源数据
			Collections.sort(showDataList, pinyinComparator);
			sortAdapter = new SortByLetterAdapter(this, showDataList);

			lvChangeCommunity.setAdapter(sortAdapter);
		}


	}
	
	private class PinyinComparator implements Comparator<IdNameBean>
	{
		
		@Override
		public int compare(IdNameBean o1, IdNameBean o2)
		{
			// "@" sorts last and "#" first; two equal letters are equal.
			if (o1.getSortLetter().equals(o2.getSortLetter()))
			{
				return 0;
			}
			else if (o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#"))
			{
				return 1;
			}
			else if (o1.getSortLetter().equals("#") || o2.getSortLetter().equals("@"))
			{
				return -1;
			}
			else
			{
				return o1.getSortLetter().compareTo(o2.getSortLetter());
			}
		}
		
	}
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param datas
	 * @return
	 */
	private List<IdNameBean> filledData(List<IdNameBean> datas)
	{
		List<IdNameBean> mSortList = new ArrayList<IdNameBean>();
		
		for (int i = 0; i < datas.size(); i++)
		{
			// The new rows copy only id, dependId and name, so cityName is not carried into the
			// list.
			IdNameBean sortModel = new IdNameBean();
			sortModel.setId(datas.get(i).getId());
			sortModel.setDependId(datas.get(i).getDependId());
			sortModel.setName(datas.get(i).getName());
			// An empty name gets "#" and sorts first.
			if(TextUtils.isEmpty(datas.get(i).getName())){
				sortModel.setSortLetter("#");
				mSortList.add(sortModel);
			}else {
				// 汉字转换成拼音
				String pinyin = CommonUtils.getChinesePinYin(datas.get(i).getName().charAt(0));
				// Only the first character of the name is converted, and the first letter of its
				// pinyin becomes the candidate letter.
				String sortString = pinyin.substring(0, 1);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z|a-z]")) {
					// A name starting with 长 or 重 always gets "C", whatever getChinesePinYin
					// returns for that character.
					if (datas.get(i).getName().substring(0, 1).contains("长") || datas.get(i).getName().substring(0, 1).contains("重")) {
						sortModel.setSortLetter("C");
					} else {
						sortModel.setSortLetter(sortString.toUpperCase());
					}

				} else {
					// A first character whose pinyin does not start with a letter is grouped under
					// "#".
					sortModel.setSortLetter("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
		
	}
	

	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ibBack:
				// The back button closes the screen without setting a result.
				finish();
				break;
			default:
				break;
		}
	}
}
