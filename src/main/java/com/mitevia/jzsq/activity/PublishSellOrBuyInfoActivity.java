/*
 * Lets the user post a sell or buy notice in the flea market, or edit one passed in as "goods"
 * together with its existing pictures. setUpViewAndData fills the form, appends the "拍照"
 * placeholder as the last picture and requests the category list. The category reply fills the
 * spinner. The publish button validates the form and sends it, with only the newly added pictures
 * encoded in Base64. Every request goes through request(), which runs the web service on a worker
 * thread and answers through a handler. showPictureDetail and deletePictureById address
 * accessoryList by the thumbnail view's positions, so that list and the view must stay in the same
 * order.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SeveralThumbnailView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳蚤市场：发布出售、求购信息，或编辑自己已发布的信息（extra "goods"、"accessoryList"）
 */
public class PublishSellOrBuyInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final int HTTP_REQUEST_CATEGORY = 202;
	private static final int HTTP_REQUEST_PUBLISH = 201;

	private ImageButton ibBack;
	private TextView tvTitle;
	private RadioButton rbSell, rbBuy;
	private Spinner spCategory;
	private EditText etGoodsTitle, etDescribe, etPrice, etNewLevel, etLinkMan, etLinkPhone;
	private SeveralThumbnailView severalThumbnailView;
	/** 图片列表，末尾为“拍照”按钮；SeveralThumbnailView删除图片时按同一位置移除 */
	public List<ADInfo> accessoryList = new ArrayList<ADInfo>();
	private List<IdNameBean> categoryList = new ArrayList<IdNameBean>();
	private GoodsBean goods;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_publish_flea_market);
		initViewAndSetListener();
		// A non-null goods means edit mode; it also picks the success toast and the ID sent on
		// publish.
		goods = (GoodsBean) getIntent().getSerializableExtra("goods");
		// Pictures passed in keep their server PictureId; only pictures added here are marked -1.
		List<ADInfo> pictures = (List<ADInfo>) getIntent().getSerializableExtra("accessoryList");
		if (pictures != null) {
			accessoryList.addAll(pictures);
		}
		// In edit mode the stored category of the goods replaces this extra.
		String marketType = getIntent().getStringExtra("MarketType");
		if (goods != null) {
			tvTitle.setText("编辑信息");
			marketType = goods.getInfoCategory();
			etGoodsTitle.setText(goods.getGoodsTitle());
			etDescribe.setText(goods.getDescribe());
			etPrice.setText(CommonUtils.getRemainTwoDecimal(goods.getPrice()));
			etNewLevel.setText(goods.getNewLevel());
			etLinkMan.setText(goods.getLinkMan());
			etLinkPhone.setText(goods.getLinkPhone());
		} else {
			// For a new post the contact fields default to the logged-in user's name and phone.
			etLinkMan.setText(StaticBean.NAME);
			etLinkPhone.setText(StaticBean.PHONE);
		}
		// Any value other than "求购", including null, selects sell, so exactly one radio button
		// ends up checked.
		rbBuy.setChecked("求购".equals(marketType));
		rbSell.setChecked(!rbBuy.isChecked());
		// Added after the incoming pictures so that it stays last; onActivityResult inserts before
		// it and publish skips it by its url.
		ADInfo addButton = new ADInfo();
		addButton.setUrl("拍照");
		accessoryList.add(addButton);
		bindPictures();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is closed for any reply before the switch.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 物品类别
					showCategory((String) msg.obj);
					break;
				case 100:// 发布成功
					ToastUtil.toastShort(PublishSellOrBuyInfoActivity.this, goods == null ? "发布成功，请等待审核" : "修改成功，请等待审核");
					MyPublishInfoActivity.isEditDeal = true;
					finish();
					break;
				case 103:
					ToastUtil.toastShort(PublishSellOrBuyInfoActivity.this, "没有进行住户认证");
					break;
				case 107:
					ToastUtil.toastShort(PublishSellOrBuyInfoActivity.this, msg.obj + "");
					break;
				}
			}
		};
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The spinner stays empty until this reply arrives, and publish refuses to submit while
		// categoryList is empty.
		request("GetFleaMarketCategoryList", param.toString(), HTTP_REQUEST_CATEGORY, handler);
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("发布信息");
		rbSell = (RadioButton) findViewById(R.id.rbSell);
		rbBuy = (RadioButton) findViewById(R.id.rbBuy);
		spCategory = (Spinner) findViewById(R.id.spCategory);
		etGoodsTitle = (EditText) findViewById(R.id.etGoodsTitle);
		etDescribe = (EditText) findViewById(R.id.etDescribe);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etNewLevel = (EditText) findViewById(R.id.etNewLevel);
		etLinkMan = (EditText) findViewById(R.id.etLinkMan);
		etLinkPhone = (EditText) findViewById(R.id.etLinkPhone);
		severalThumbnailView = (SeveralThumbnailView) findViewById(R.id.severalThumbnailView);
		findViewById(R.id.btnPublish).setOnClickListener(this);
	}

	private void bindPictures() {
		try {
			severalThumbnailView.bindAccessory(accessoryList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showCategory(String result) {
		try {
			// On a parse error categoryList keeps its previous content, empty at first, so the
			// spinner gets no items and publishing stays blocked.
			categoryList = SQTUtil.getIdNameList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		int selected = 0;
		for (int i = 0; i < categoryList.size(); i++) {
			names.add(categoryList.get(i).getName());
			// Edit mode matches by name, not id: the last matching index wins, and with no match
			// the first category stays selected.
			if (goods != null && categoryList.get(i).getName().equals(goods.getGoodsCategory())) {
				selected = i;
			}
		}
		spCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		spCategory.setSelection(selected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnPublish:
			// publish runs only when CommonUtils.onClickPre returns true.
			if (CommonUtils.onClickPre()) {
				publish();
			}
			break;
		}
	}

	private void publish() {
		String title = etGoodsTitle.getText().toString().trim();
		String describe = etDescribe.getText().toString().trim();
		String price = etPrice.getText().toString().trim();
		String phone = etLinkPhone.getText().toString().trim();
		// Checked first because CategoryID below indexes categoryList by the spinner position.
		if (categoryList.isEmpty()) {
			ToastUtil.toastShort(this, "请选择物品类别");
			return;
		}
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(describe) || TextUtils.isEmpty(price) || TextUtils.isEmpty(phone)) {
			ToastUtil.toastShort(this, "标题、描述、价格、联系电话不能为空");
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			// 0 for a new post, or the existing goods id for an edit.
			param.put("ID", goods == null ? 0 : goods.getGoodsId());
			// 与列表查询一致：0全部，1出售，2求购
			param.put("MarketType", rbBuy.isChecked() ? 2 : 1);
			param.put("CategoryID", categoryList.get(spCategory.getSelectedItemPosition()).getId());
			param.put("Title", title);
			param.put("Description", describe);
			// A non-numeric price such as "12a" makes parseDouble throw, and the catch below
			// reports it; any other exception in this block ends there with the same message.
			param.put("Price", Double.parseDouble(price));
			param.put("Fineness", etNewLevel.getText().toString().trim());
			param.put("LinkMan", etLinkMan.getText().toString().trim());
			param.put("PhoneNum", phone);
			param.put("communityID", CommonUtils.getDefaultCommunityId(this));
			// 只上传本次新加的图片（PictureId为-1），原有图片已在服务器上
			JSONArray picFiles = new JSONArray();
			for (ADInfo picture : accessoryList) {
				// The "拍照" entry is excluded by its url, whatever its PictureId.
				if (picture.getPictureId() == -1 && !"拍照".equals(picture.getUrl())) {
					picFiles.put(CommonUtils.getBase64(picture.getUrl()));
				}
			}
			param.put("PicFiles", picFiles);
		} catch (Exception e) {
			ToastUtil.toastShort(this, "价格格式不正确");
			return;
		}
		// On success the handler shows the toast and closes this screen.
		request("PublishFleaMarket", param.toString(), HTTP_REQUEST_PUBLISH, handler);
	}

	/**
	 * When offline it returns before the dialog starts, so no reply arrives and the form stays as
	 * it is.
	 */
	private void request(final String methodName, final String strEntity, final int requestCode, final Handler handler) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		// Stopped by whichever handler gets the reply; deletions hand their reply to the caller's
		// handler instead of this activity's handler.
		startProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", methodName, strEntity, requestCode, handler);
			}
		}).start();
	}

	/**
	 * 单击图片时查看大图
	 */
	public void showPictureDetail() {
		CommonUtils.turnToShowPictureActivity(this, accessoryList, severalThumbnailView.clickPos);
	}

	/**
	 * 删除服务器上的图片，结果交给SeveralThumbnailView的handler（100为成功）；
	 * 图片编号须在返回前取出，调用方随后即从列表中移除该位置
	 */
	public void deletePictureById(int position, Handler handler) {
		JSONObject param = new JSONObject();
		try {
			// For a picture added in this session this sends -1.
			param.put("ID", accessoryList.get(position).getPictureId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request("DeletePictureByID", param.toString(), HTTP_REQUEST_PUBLISH, handler);
	}

	/** 相册（1）或拍照（2）选取的图片加在“拍照”按钮之前 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = "";
		if (requestCode == 1) {
			// For the gallery the path is resolved from data; for the camera it is read from
			// CommonUtils.theLarge, not from data.
			path = CommonUtils.getUploadTempFile(this, data);
		} else if (requestCode == 2) {
			path = CommonUtils.theLarge;
		}
		// Other request codes leave path empty and add nothing, and a path whose file no longer
		// exists is ignored.
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			ADInfo picture = new ADInfo();
			picture.setUrl(path);
			picture.setPictureId(-1);
			// Inserting at size-1 keeps the placeholder last, e.g. with two pictures plus the
			// placeholder (size 3) the new one goes to index 2 and the placeholder moves to 3.
			accessoryList.add(accessoryList.size() - 1, picture);
			bindPictures();
		}
	}
}
