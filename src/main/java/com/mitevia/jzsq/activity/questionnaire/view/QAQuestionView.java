/*
 * Shows a free-text question with an EditText. setData fills in the number, the title and any
 * earlier answer, then applies the enable flag. getData returns the trimmed text as the answer.
 */
package com.mitevia.jzsq.activity.questionnaire.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.jzsq.activity.questionnaire.bean.QuestionAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionBean;
import com.lanvezo.activity.R;

public class QAQuestionView extends BaseQuestionView {
    private TextView txtNo;
    private TextView txtTitle;
    private EditText edtAnswer;

    public QAQuestionView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_questionnaire_qa;
    }

    @Override
    protected void initView() {
        txtNo = (TextView) findViewById(R.id.txt_no);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        edtAnswer = (EditText) findViewById(R.id.edt_answer);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setData(QuestionBean questionBean) {
        this.questionBean = questionBean;
        txtNo.setText(questionBean.getQuesSeq() + "");
        txtTitle.setText("、" + questionBean.getQuesContent());
        // Only a non-empty stored answer is written; otherwise the field keeps its current text.
        if (!TextUtils.isEmpty(questionBean.getQuesAnswer())) {
            edtAnswer.setText(questionBean.getQuesAnswer());
        }
        // Applied on each setData, so setEnable must be called before it.
        edtAnswer.setEnabled(isEnable());
    }

    @Override
    public QuestionAnswerBean getData() {
        QuestionAnswerBean bean = new QuestionAnswerBean();
        // Emptiness is checked before trimming, so text made only of spaces passes and is sent as
        // an empty string. Empty text returns null.
        if (!TextUtils.isEmpty(edtAnswer.getText())) {
            bean.setQuesID(questionBean.getQuesID());
            bean.setQuesType(questionBean.getQuesType());
            bean.setQuesAnswer(edtAnswer.getText().toString().trim());
        } else {
            bean = null;
        }
        return bean;
    }
}
