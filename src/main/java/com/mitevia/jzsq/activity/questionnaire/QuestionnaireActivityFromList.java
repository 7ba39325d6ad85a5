/*
 * Loads one questionnaire from a SOAP-style web service, shows one answer view per question, and
 * sends the collected answers back. setUpViewAndData reads the intent extras and binds the layout;
 * getQuestionnaireById then fetches the questionnaire; on success setDataToView fills
 * questWrapper. The request reads QnaireID and the response writes into questWrapper, so both
 * depend on setUpViewAndData having run first. Pressing submit walks questWrapper's child views to
 * build a QuestionnaireAnswerBean, which doSubmit serializes with Gson and posts. When the intent
 * marks the questionnaire as already filled, the views are disabled and the submit button is
 * hidden.
 */
package com.mitevia.jzsq.activity.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionItemBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionnaireAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionnaireBean;
import com.mitevia.jzsq.activity.questionnaire.view.BaseQuestionView;
import com.mitevia.jzsq.activity.questionnaire.view.MultiCheckQuestionView;
import com.mitevia.jzsq.activity.questionnaire.view.QAQuestionView;
import com.mitevia.jzsq.activity.questionnaire.view.SingleCheckQuestionView;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonObjectCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivityFromList extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in setUpViewAndData by the "QnaireID" extra. If that extra is missing the value
     * becomes -1, so the default of 1 never reaches the request through that path.
     */
    private int QnaireID = 1;
    /**
     * True means the user has already answered. Each question view is then disabled, and the
     * submit button is hidden and gets no listener.
     */
    private boolean isFilled = false;

    private ImageButton btnback;
    private TextView txttitle;
    private LinearLayout questWrapper;
    private Button btnSubmit;

    /**
     * Assigned only when the fetch reports success. getQuestionaireData reads the questionnaire ID
     * from here rather than from the QnaireID field, so the submitted ID is the one the server
     * returned.
     */
    private QuestionnaireBean questionnaireBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts as soon as the base activity is created; nothing is rendered until its
        // callback arrives.
        getQuestionnaireById();
    }

    /**
     * Sends UserID, QnaireID and a fixed UUID of "111" as one JSON string to
     * PullUserQuestionaireAnswer. The callback stores the result and builds the views on success,
     * or shows a failure toast otherwise. The progress dialog opened here is closed on every
     * callback path.
     */
    private void getQuestionnaireById() {
        startProgressDialog("正在获取问卷内容...");
        String nameSpace = "http://tempuri.org/";
        String methodName = "PullUserQuestionaireAnswer";
        JSONObject param = new JSONObject();
        try {
            param.put("UserID", StaticBean.USERID);
            param.put("QnaireID", QnaireID);
            param.put("UUID", "111");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceJsonCallback<QuestionnaireBean>() {
            @Override
            public void onResponse(QuestionnaireBean result) {
                if (result.isSuccess()) {
                    questionnaireBean = result;
                    setDataToView();
                } else {
                    ToastUtil.toastShort(QuestionnaireActivityFromList.this, "问卷获取失败");
                }
                stopProgressDialog();
            }

            @Override
            public void onError(RequestException ex) {
                ToastUtil.toastShort(QuestionnaireActivityFromList.this, "问卷获取失败");
                stopProgressDialog();
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Appends views in list order, so questions appear in the order the server sent them. If
     * questionnaireBean is null or the list is empty, no views are added, and a later submit gets
     * the "fill in first" toast because questWrapper has no children.
     */
    private void setDataToView() {
        if (null != questionnaireBean) {
            ArrayList<QuestionBean> questionBeans = questionnaireBean.getTrdQuestions();
            if (null != questionBeans && questionBeans.size() > 0) {
                for (QuestionBean questionBean : questionBeans) {
                    BaseQuestionView questionView = null;
                    // 1 = single choice, 2 = multiple choice, anything else = free answer
                    if (questionBean.getQuesType() == 1) {
                        questionView = new SingleCheckQuestionView(QuestionnaireActivityFromList.this);
                    } else if (questionBean.getQuesType() == 2) {
                        questionView = new MultiCheckQuestionView(QuestionnaireActivityFromList.this);
                    } else {
                        questionView = new QAQuestionView(QuestionnaireActivityFromList.this);
                    }
                    // Set before setData so each view is built already read-only when isFilled is
                    // true.
                    questionView.setEnable(!isFilled);
                    questionView.setData(questionBean);
                    questWrapper.addView(questionView);
                }
            }
        }
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.activity_questionnaire);
        Intent intent = getIntent();
        // A missing extra yields -1, which is then sent to the server unchanged.
        QnaireID = intent.getIntExtra("QnaireID", -1);
        // Defaults to false, so without the extra the screen opens in editable mode with submit
        // shown.
        isFilled = intent.getBooleanExtra("IsFill", false);
        questWrapper = (LinearLayout) findViewById(R.id.question_wrapper);
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);

        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("问卷调查");

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        if (isFilled) {
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setOnClickListener(this);
        }
    }

    /**
     * Casts every child of questWrapper to BaseQuestionView, so the wrapper must hold only
     * question views. Views whose getData returns null are skipped. For example, six views with
     * two unanswered give four answers. When no answer is collected it returns null instead of an
     * empty bean, and onClick turns that into a toast.
     */
    private QuestionnaireAnswerBean getQuestionaireData() {
        QuestionnaireAnswerBean bean = new QuestionnaireAnswerBean();
        ArrayList<QuestionAnswerBean> answerBeans = new ArrayList<QuestionAnswerBean>();
        for (int i = 0; i < questWrapper.getChildCount(); i++) {
            BaseQuestionView questionView = (BaseQuestionView) questWrapper.getChildAt(i);
            if (questionView != null && questionView.getData() != null) {
                QuestionAnswerBean questionAnswerBean = questionView.getData();
                answerBeans.add(questionAnswerBean);
            }
        }
        if (answerBeans.size() > 0) {
            bean.setUserID(StaticBean.USERID);
            bean.setQnaireID(questionnaireBean.getQnaireID());
            // The UUID sent with answers comes from CommonUtils.getJGChannelId, not the fixed
            // "111" used when fetching.
            bean.setUUID(CommonUtils.getJGChannelId(getApplicationContext()));
            bean.setQuestionAnswers(answerBeans);
        } else {
            bean = null;
        }
        return bean;
    }

    /**
     * Builds a fixed six-question sample questionnaire locally, with question types 1, 2, 3, 2, 2,
     * 1 in sequence order 1 to 6. The type-3 question gets no option list, matching the
     * free-answer view. The last three set a name instead of content.
     */
    private QuestionnaireBean getData() {
        QuestionnaireBean questionnaireBean = new QuestionnaireBean();

        QuestionBean bean1 = new QuestionBean();
        bean1.setQuesID(1);
        bean1.setQuesType(1);
        bean1.setQuesSeq(1);
        bean1.setQuesContent("这是一道单选题这是一道单选题这是一道单选题这是一道单选题这是一道单选题这是一道单选题这是一道单选题这是一道单选题");
        bean1.setTrdQuestionItems(getItemBeans());

        QuestionBean bean2 = new QuestionBean();
        bean2.setQuesID(2);
        bean2.setQuesType(2);
        bean2.setQuesSeq(2);
        bean2.setQuesContent("这是一道多选题这是一道多选题这是一道多选题这是一道多选题这是一道多选题这是一道多选题这是一道多选题这是一道多选题");
        bean2.setTrdQuestionItems(getItemBeans());

        QuestionBean bean3 = new QuestionBean();
        bean3.setQuesID(3);
        bean3.setQuesType(3);
        bean3.setQuesSeq(3);
        bean3.setQuesContent("这是一道问答题这是一道问答题这是一道问答题这是一道问答题这是一道问答题这是一道问答题v这是一道问答题这是一道问答题这是一道问答题");

        QuestionBean bean4 = new QuestionBean();
        bean4.setQuesID(4);
        bean4.setQuesType(2);
        bean4.setQuesSeq(4);
        bean4.setQuesName("这是一道多选题");
        bean4.setTrdQuestionItems(getItemBeans());

        QuestionBean bean5 = new QuestionBean();
        bean5.setQuesID(5);
        bean5.setQuesType(2);
        bean5.setQuesSeq(5);
        bean5.setQuesName("这是一道多选题");
        bean5.setTrdQuestionItems(getItemBeans());

        QuestionBean bean6 = new QuestionBean();
        bean6.setQuesID(6);
        bean6.setQuesType(1);
        bean6.setQuesSeq(6);
        bean6.setQuesName("这是一道单选题");
        bean6.setTrdQuestionItems(getItemBeans());

        ArrayList<QuestionBean> questionBean = new ArrayList<QuestionBean>();
        questionBean.add(bean1);
        questionBean.add(bean2);
        questionBean.add(bean3);
        questionBean.add(bean4);
        questionBean.add(bean5);
        questionBean.add(bean6);

        questionnaireBean.setTrdQuestions(questionBean);

        return questionnaireBean;
    }

    /**
     * Returns a new list of three options (IDs 11, 12, 13, labelled A, B, C) on each call, so
     * every sample question gets its own item instances.
     */
    private ArrayList<QuestionItemBean> getItemBeans() {
        QuestionItemBean itemBean1 = new QuestionItemBean();
        itemBean1.setItemID(11);
        itemBean1.setItemName("A");
        itemBean1.setItemContent("选项1");

        QuestionItemBean itemBean2 = new QuestionItemBean();
        itemBean2.setItemID(12);
        itemBean2.setItemName("B");
        itemBean2.setItemContent("选项2");

        QuestionItemBean itemBean3 = new QuestionItemBean();
        itemBean3.setItemID(13);
        itemBean3.setItemName("C");
        itemBean3.setItemContent("选项3");

        ArrayList<QuestionItemBean> questionItemBeans = new ArrayList<QuestionItemBean>();
        questionItemBeans.add(itemBean1);
        questionItemBeans.add(itemBean2);
        questionItemBeans.add(itemBean3);
        return questionItemBeans;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_img_back) {
            // The back button hides the soft keyboard before finishing, so it does not linger over
            // the previous screen.
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            if (getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            // A null result means no question view produced an answer, so nothing is sent.
            QuestionnaireAnswerBean questionnaireAnswerBean = getQuestionaireData();
            if (questionnaireAnswerBean != null) {
                doSubmit(questionnaireAnswerBean);
            } else {
                ToastUtil.toastShort(QuestionnaireActivityFromList.this, "请填写问卷后再提交");
            }
        }
    }

    /**
     * Serializes the answer bean with Gson and posts it to SubmitQuestionnaireAnswer. The response
     * is parsed as a JSON object with IsSuccess and ErrorMessage fields. Success shows a toast and
     * closes the activity; failure shows the server's message and keeps the answers on screen for
     * another try.
     */
    private void doSubmit(QuestionnaireAnswerBean questionnaireAnswerBean) {
        startProgressDialog("正在提交...");
        String json = new Gson().toJson(questionnaireAnswerBean, QuestionnaireAnswerBean.class);
        if (!TextUtils.isEmpty(json)) {
            String nameSpace = "http://tempuri.org/";
            String methodName = "SubmitQuestionnaireAnswer";
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, json);
            request.setCallback(new WebServiceJsonObjectCallback() {
                @Override
                public void onResponse(Object result) {
                    JSONObject item = null;
                    try {
                        item = new JSONObject(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optBoolean returns false when IsSuccess is absent, so such a response takes
                    // the failure branch. optString then yields an empty string if ErrorMessage is
                    // also absent.
                    boolean isSuccess = item.optBoolean("IsSuccess");
                    String errorMsg = item.optString("ErrorMessage");
                    if (isSuccess) {
                        ToastUtil.toastShort(QuestionnaireActivityFromList.this, "问卷提交成功");
                        finish();
                    } else {
                        ToastUtil.toastShort(QuestionnaireActivityFromList.this, errorMsg);
                    }
                    // Runs after finish() on success as well, so the dialog is dismissed whether
                    // or not the activity is closing.
                    stopProgressDialog();
                }

                @Override
                public void onError(RequestException ex) {
                    ToastUtil.toastShort(QuestionnaireActivityFromList.this, "问卷获取失败");
                    stopProgressDialog();
                }
            });
            RequestManager.getInstance().performRequest(request);
        }
    }
}
