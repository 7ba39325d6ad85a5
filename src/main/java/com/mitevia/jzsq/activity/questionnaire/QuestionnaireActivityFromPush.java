/*
 * Shows one questionnaire, chosen by an intent extra or by the last entry in the shared push list,
 * and submits the user's answers. setUpViewAndData resolves QnaireID and binds the views.
 * getQuestionnaireById then pulls the questionnaire from the PullQuestionnaire web service, and
 * setDataToView turns each returned question into a question view inside questWrapper. On submit,
 * getQuestionaireData reads an answer back from every child of questWrapper, and doSubmit
 * serializes the answers with Gson, posts them to SubmitQuestionnaireAnswer and closes the screen
 * on success. The questionnaire from the pull response is kept in questionnaireBean, and its ID is
 * the one sent with the answers.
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

public class QuestionnaireActivityFromPush extends BaseActivity implements View.OnClickListener {
    /**
     * The questionnaire to request. It stays 1 unless setUpViewAndData finds an intent extra or a
     * push entry, and it is read when getQuestionnaireById builds its parameters.
     */
    private int QnaireID = 1;

    /**
     * Set only from a successful pull response. getQuestionaireData takes the submitted QnaireID
     * from here, not from the QnaireID field.
     */
    private QuestionnaireBean questionnaireBean;

    private LinearLayout questWrapper;
    private ImageButton btnback;
    private TextView txttitle;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pull starts right after super.onCreate, so QnaireID must already be resolved for the
        // request to carry the right ID, and questWrapper must be bound before the response
        // arrives to receive the question views.
        super.onCreate(savedInstanceState);
        // 获取问卷内容
        getQuestionnaireById();
    }

    // 获取问卷内容
    private void getQuestionnaireById() {
        // The dialog opened here is closed in both callbacks: after a success, after a
        // server-reported failure and after a transport error.
        startProgressDialog("正在获取问卷内容...");
        String nameSpace = "http://tempuri.org/";
        String methodName = "PullQuestionnaire";
        JSONObject param = new JSONObject();
        try {
            // Parameters go to the service as one JSON string. A JSONException here is only
            // printed, so param keeps whatever keys were already added.
            param.put("UserID", StaticBean.USERID);
            param.put("QnaireID", QnaireID);
            param.put("UUID", "111");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        // The callback is typed to QuestionnaireBean, so onResponse receives the reply as that
        // bean rather than as raw JSON.
        request.setCallback(new WebServiceJsonCallback<QuestionnaireBean>() {
            @Override
            public void onResponse(QuestionnaireBean result) {
                // isSuccess is the server's own flag. A false value does not reach onError, so its
                // error message is shown and no questions are rendered.
                if (result.isSuccess()) {
                    questionnaireBean = result;
                    setDataToView();
                } else {
                    ToastUtil.toastShort(QuestionnaireActivityFromPush.this, result.getErrorMessage());
                }
                stopProgressDialog();
            }

            @Override
            public void onError(RequestException ex) {
                ToastUtil.toastShort(QuestionnaireActivityFromPush.this, "问卷获取失败");
                stopProgressDialog();
            }
        });

        RequestManager.getInstance().performRequest(request);
    }

    private void setDataToView() {
        if (questionnaireBean != null) {
            ArrayList<QuestionBean> questionBeans = questionnaireBean.getTrdQuestions();
            // A null or empty question list adds no question views to questWrapper.
            if (questionBeans != null && questionBeans.size() > 0) {
                for (QuestionBean questionBean : questionBeans) {
                    // QuesType 1 gives a SingleCheckQuestionView, 2 gives a
                    // MultiCheckQuestionView, and any other value, such as 3, gives a
                    // QAQuestionView. Each view is filled with setData and appended, so the
                    // on-screen order follows the returned list.
                    if (questionBean.getQuesType() == 1) {
                        BaseQuestionView singleCheckQuestionView = new SingleCheckQuestionView(this);
                        singleCheckQuestionView.setData(questionBean);
                        questWrapper.addView(singleCheckQuestionView);
                    } else if (questionBean.getQuesType() == 2) {
                        BaseQuestionView multiCheckQuestionView = new MultiCheckQuestionView(this);
                        multiCheckQuestionView.setData(questionBean);
                        questWrapper.addView(multiCheckQuestionView);
                    } else {
                        BaseQuestionView qaQuestionView = new QAQuestionView(this);
                        qaQuestionView.setData(questionBean);
                        questWrapper.addView(qaQuestionView);
                    }
                }
            }
        }
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.activity_questionnaire);
        Intent intent = getIntent();
        // -1 serves as the marker for an absent extra, so an extra whose value is -1 is treated as
        // missing and falls through to the push list.
        if (intent.getIntExtra("QnaireID", -1) != -1) {
            QnaireID = intent.getIntExtra("QnaireID", -1);
        } else {
            // Otherwise the last entry of the shared push list is consumed: its MValue is parsed
            // as the ID and the entry is removed, so the same entry is not picked up again. For
            // example, with three entries whose last MValue is "7", QnaireID becomes 7 and two
            // entries remain. With an empty list, QnaireID keeps its default of 1.
            if (StaticBean.QuestionPushbeanList.size() > 0) {
                QnaireID = Integer.parseInt(StaticBean.QuestionPushbeanList.get(StaticBean.QuestionPushbeanList.size()-1).getMValue());
                try {
                    StaticBean.QuestionPushbeanList.remove(StaticBean.QuestionPushbeanList.size()-1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }


        questWrapper = (LinearLayout) findViewById(R.id.question_wrapper);
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        // The back button is made visible and given its image and background here, and it routes
        // to onClick just as the submit button does.
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);

        txttitle = (TextView)findViewById(R.id.txtname);
        txttitle.setText("问卷调查");

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 收集问卷答案
     *
     * @return 没有任何答案时返回null
     */
    private QuestionnaireAnswerBean getQuestionaireData() {
        QuestionnaireAnswerBean bean = new QuestionnaireAnswerBean();
        ArrayList<QuestionAnswerBean> answerBeans = new ArrayList<QuestionAnswerBean>();
        // 遍历提交数据
        for (int i = 0; i < questWrapper.getChildCount(); i++) {
            // Every child of questWrapper is cast to BaseQuestionView, so the container must hold
            // only question views. A view whose getData returns null adds no entry.
            BaseQuestionView questionView = (BaseQuestionView) (questWrapper.getChildAt(i));
            if (questionView != null && questionView.getData() != null) {
                answerBeans.add(questionView.getData());
            }
        }

        // The header fields are filled only when at least one answer exists. QnaireID comes from
        // the fetched questionnaireBean, and UUID comes from CommonUtils.getJGChannelId.
        if (answerBeans.size() > 0) {
            bean.setUserID(StaticBean.USERID);
            bean.setQnaireID(questionnaireBean.getQnaireID());
            bean.setUUID(CommonUtils.getJGChannelId(getApplicationContext()));
            bean.setQuestionAnswers(answerBeans);
            return bean;
        } else {
            return null;
        }
    }

    private QuestionnaireBean getData() {
        QuestionnaireBean questionnaireBean = new QuestionnaireBean();
        // 单选题
        QuestionBean questionBean1 = new QuestionBean();
        questionBean1.setQuesID(1);
        questionBean1.setQuesType(1);
        questionBean1.setQuesSeq(1);
        questionBean1.setQuesContent("这是一道单选题这是一道单选题这是一道单选题这是一道单选题" +
                "这是一道单选题这是一道单选题这是一道单选题这是一道单选题");
        questionBean1.setTrdQuestionItems(getItemBeans());

        // 多选题
        QuestionBean questionBean2 = new QuestionBean();
        questionBean2.setQuesID(2);
        questionBean2.setQuesType(2);
        questionBean2.setQuesSeq(2);
        questionBean2.setQuesContent("这是一道多选题这是一道多选题这是一道多选题" +
                "这是一道多选题这是一道多选题这是一道多选题这是一道多选题这是一道多选题");
        questionBean2.setTrdQuestionItems(getItemBeans());

        // 问答题
        QuestionBean questionBean3 = new QuestionBean();
        questionBean3.setQuesID(3);
        questionBean3.setQuesType(3);
        questionBean3.setQuesSeq(3);
        questionBean3.setQuesContent("这是一道问答题这是一道问答题这是一道问答题" +
                "这是一道问答题这是一道问答题" +
                "这是一道问答题v这是一道问答题这是一道问答题这是一道问答题");
        
        QuestionBean questionBean4 = new QuestionBean();
        questionBean4.setQuesID(4);
        questionBean4.setQuesType(2);
        questionBean4.setQuesSeq(4);
        questionBean4.setQuesName("这是一道多选题");
        questionBean4.setTrdQuestionItems(getItemBeans());
        
        QuestionBean questionBean5 = new QuestionBean();
        questionBean5.setQuesID(5);
        questionBean5.setQuesType(2);
        questionBean5.setQuesSeq(5);
        questionBean5.setQuesName("这是一道多选题");
        questionBean5.setTrdQuestionItems(getItemBeans());
        
        QuestionBean questionBean6 = new QuestionBean();
        questionBean6.setQuesID(6);
        questionBean6.setQuesType(1);
        questionBean6.setQuesSeq(6);
        questionBean6.setQuesName("这是一道单选题");
        questionBean6.setTrdQuestionItems(getItemBeans());

        ArrayList<QuestionBean> questionBean = new ArrayList<QuestionBean>();
        questionBean.add(questionBean1);
        questionBean.add(questionBean2);
        questionBean.add(questionBean3);
        questionBean.add(questionBean4);
        questionBean.add(questionBean5);
        questionBean.add(questionBean6);
        questionnaireBean.setTrdQuestions(questionBean);

        return questionnaireBean;
    }

    private ArrayList<QuestionItemBean> getItemBeans() {
        QuestionItemBean item1 = new QuestionItemBean();
        item1.setItemID(11);
        item1.setItemName("A");
        item1.setItemContent("选项1");
        QuestionItemBean item2 = new QuestionItemBean();
        item2.setItemID(12);
        item2.setItemName("B");
        item2.setItemContent("选项2");
        QuestionItemBean item3 = new QuestionItemBean();
        item3.setItemID(13);
        item3.setItemName("C");
        item3.setItemContent("选项3");
        ArrayList<QuestionItemBean> questionItemBeans = new ArrayList<QuestionItemBean>();
        questionItemBeans.add(item1);
        questionItemBeans.add(item2);
        questionItemBeans.add(item3);
        return questionItemBeans;
    }

    @Override
    public void onClick(View v) {
        // Before finishing, the soft keyboard is hidden through the focused view's window token.
        // With no focused view, the hide call is skipped.
        if (v.getId() == R.id.top_img_back) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            QuestionnaireAnswerBean questionnaireAnswerBean = getQuestionaireData();
            // A null result means no question view produced an answer. In that case nothing is
            // sent and no message is shown.
            if (questionnaireAnswerBean != null) {
                doSubmit(questionnaireAnswerBean);
            }
        }

    }

    private void doSubmit(QuestionnaireAnswerBean questionnaireAnswerBean) {
        // The whole answer bean is serialized by Gson and sent as the request body.
        startProgressDialog("正在提交...");
        String json = new Gson().toJson(questionnaireAnswerBean, QuestionnaireAnswerBean.class);
        // The request is built and sent only when serialization yields a non-empty string.
        if (!TextUtils.isEmpty(json)) {
            String nameSpace = "http://tempuri.org/";
            String methodName = "SubmitQuestionnaireAnswer";
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace,
                    methodName, json);

            // This callback receives an untyped result, so the reply is parsed again from its
            // string form as a JSONObject.
            request.setCallback(new WebServiceJsonObjectCallback() {
                @Override
                public void onResponse(Object result) {
                    JSONObject item = null;
                    try {
                        item = new JSONObject(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // optBoolean and optString fall back to false and an empty string when a key
                    // is absent, so a reply without IsSuccess counts as a failure.
                    boolean isSuccess = item.optBoolean("IsSuccess");
                    String errorMsg = item.optString("ErrorMessage");

                    if (isSuccess) {
                        ToastUtil.toastShort(QuestionnaireActivityFromPush.this, "问卷提交成功");
                        // On success the activity finishes, and the progress dialog is still
                        // stopped by the line below.
                        finish();
                    } else {
                        ToastUtil.toastShort(QuestionnaireActivityFromPush.this, errorMsg);
                    }
                    stopProgressDialog();
                }

                @Override
                public void onError(RequestException ex) {
                    // Unlike the pull error, which shows a fixed text, the submit error shows the
                    // exception's responseMessage.
                    ToastUtil.toastShort(QuestionnaireActivityFromPush.this, ex.responseMessage);
                    stopProgressDialog();
                }
            });

            // 执行
            RequestManager.getInstance().performRequest(request);
        }
    }
}
