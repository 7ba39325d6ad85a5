/*
 * Lists the user's questionnaires and opens one when it is tapped. setUpViewAndData binds the
 * header and attaches an empty QuestionnaireListAdapter. onResume then pulls
 * PullUserQuestionnaireList each time the screen comes to the front, so the filled state is
 * refreshed after returning from a questionnaire. The returned list is kept in mDataBeans and
 * handed to the adapter, and item clicks read it by position.
 */
package com.mitevia.jzsq.activity.questionnaire;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionnaireBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionnaireListBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int REQUEST_SUCCESS = 1;
    private TextView tvTitle;
    private ImageButton ibBack;
    private ListView mListView;
    /**
     * Null until the first successful pull. The same list object is given to the adapter, so click
     * positions index the rows shown.
     */
    private List<QuestionnaireBean> mDataBeans;
    private QuestionnaireListAdapter mAdapter;

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.activity_questionnaire_list);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("问卷调查");

        mListView = (ListView) findViewById(R.id.lv_list);

        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once at creation means each return to this screen issues a
        // new request with its own progress dialog.
        initData();
    }

    private void initEvent() {
        mAdapter = new QuestionnaireListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        startProgressDialog("正在获取问卷列表...");
        String nameSpace = "http://tempuri.org/";
        String methodName = "PullUserQuestionnaireList";
        JSONObject param = new JSONObject();
        try {
            param.put("UserID", StaticBean.USERID);
            param.put("UUID", "111");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceJsonCallback<QuestionnaireListBean>() {
            @Override
            public void onResponse(QuestionnaireListBean result) {
                // A failed result leaves the previous list and adapter data in place and only
                // shows the server's message.
                if (result.isSuccess()) {
                    mDataBeans = result.getDataList();
                    // setData only swaps the adapter's list reference, so notifyDataSetChanged is
                    // needed for the ListView to redraw.
                    mAdapter.setData(mDataBeans);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShort(QuestionnaireListActivity.this, result.getErrorMessage());
                }
                stopProgressDialog();
            }

            @Override
            public void onError(RequestException ex) {
                ToastUtil.toastShort(QuestionnaireListActivity.this, "问卷获取失败");
                stopProgressDialog();
            }
        });

        RequestManager.getInstance().performRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before any list has loaded, or on a null entry, are ignored.
        if (mDataBeans == null || mDataBeans.get(position) == null) {
            return;
        }
        int qnId = mDataBeans.get(position).getQnaireID();
        Intent intent = new Intent(this, QuestionnaireActivityFromList.class);
        intent.putExtra("QnaireID", qnId);
        // IsFill is true when the questionnaire has a non-empty CreatedTime, which is the same
        // test the adapter uses to show a row as filled.
        intent.putExtra("IsFill", !TextUtils.isEmpty(mDataBeans.get(position).getCreatedTime()));
        startActivity(intent);
    }
}
