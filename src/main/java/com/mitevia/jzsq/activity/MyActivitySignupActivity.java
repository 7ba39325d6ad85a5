/*
 * Lists the activities the current user has signed up for. setUpViewAndData binds the views,
 * creates the handler on the main thread, then calls getAllSignupActivities. That method checks
 * the network, shows a progress dialog and, on a new thread, passes the request and the handler to
 * WebServiceUtil.getServiceResponse with code 202. The handler closes the dialog, then either
 * shows a toast or hands code 105 text to parseActivitySignupInfo, which fills the list or shows a
 * no-data image. Tapping a row opens Home_Info_Show with that row's HomeBean.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.MyActivitySignupAdapter;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 我的活动报名界面，显示活动报名信息列表
 */
public class MyActivitySignupActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String tag = "MyActivitySignupActivity";
    
    /**
     * Assigned in setUpViewAndData before the request starts, so the background thread never
     * receives a null handler.
     */
    private Handler handler;
    
    /**
     * Set by parseActivitySignupInfo and read by the item click listener; the adapter is built
     * from this same list, so a row position is a valid index.
     */
    private List<HomeBean> homeList;
    private ImageButton ibBack;
    private TextView tvTitle;
    private ImageView ivNoData;
    private ListView lvSignupActivity;
    private MyActivitySignupAdapter signupActivityAdapter;
    private String nameSpace;
    private String methodName;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_common_activity);

        initViewAndSetListener();
        
        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // the view changes in handleMessage are made on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, unknown codes included, so any reply closes the dialog.
                stopProgressDialog();

                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(MyActivitySignupActivity.this,
                                "没有进行住户认证");
                        break;
                    case 107:
                        // String concatenation turns a null obj into the text "null" rather than
                        // throwing.
                        ToastUtil.toastShort(MyActivitySignupActivity.this, msg.obj + "");
                        break;
                    case 105:
                        parseActivitySignupInfo((String) msg.obj);
                        break;
                    case 10:
                        ToastUtil.toastShort(MyActivitySignupActivity.this, "收到10的消息");
                        break;
                    default:
                        break;
                }
            }
        };
        getAllSignupActivities();
    }

    /**
     * 解析报名活动信息
     */
    private void parseActivitySignupInfo(String response) {

        // If parsing throws, homeList keeps its previous value, which is null on the first
        // response, and the empty state below is shown.
        try {
            homeList = SQTUtil.getHomeList(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null or empty list hides the ListView and shows the jz_no_activity_signup image in its
        // place.
        if (homeList != null && homeList.size() != 0) {
            signupActivityAdapter = new MyActivitySignupAdapter(
                    MyActivitySignupActivity.this, homeList);
            lvSignupActivity.setAdapter(signupActivityAdapter);
        } else {
            lvSignupActivity.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
            ivNoData.setImageResource(R.drawable.jz_no_activity_signup);
        }
    }

    /**
     * 获得已报名的活动列表
     */
    private void getAllSignupActivities() {
        // When offline, this returns before the dialog starts, so no dialog is left open and the
        // list stays empty.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }

        startProgressDialog();
    	nameSpace = "http://tempuri.org/";
    	methodName = "GetActivityRegiters";
        JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
        // strEntity is final so the Runnable can capture it; nameSpace and methodName are read
        // from the fields when the thread runs.
        final String strEntity = new String(param.toString());
		System.out.println(strEntity+"-----------------------------");
		
		// The call runs off the main thread, and its only way back to the UI is through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
			}
		}).start();
    }
    
    /**
     * 初始化view设置监听器
     */
    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的活动报名");

        ivNoData = (ImageView) findViewById(R.id.ivNoData);

        // The ListView id comes from the shared jz_list_common_activity layout.
        lvSignupActivity = (ListView) findViewById(R.id.lvVistorPassHistory);
        lvSignupActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(MyActivitySignupActivity.this,
                        Home_Info_Show.class);
                // The cast requires HomeBean to be Serializable; otherwise a ClassCastException is
                // thrown on tap.
                intent.putExtra("HomeBean", (Serializable) homeList
                        .get(position));
                intent.putExtra("isFromMySignupActivity", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            default:
                break;
        }
    }
}
