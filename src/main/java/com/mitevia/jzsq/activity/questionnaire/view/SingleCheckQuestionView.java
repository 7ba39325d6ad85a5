/*
 * Renders a single-choice question as RadioButtons in a RadioGroup and reads the chosen one back.
 * setData gives each button its item ID as view ID and checks the one whose ID equals
 * SelectedItemIDs. getData wraps that ID in a one-element list inside a QuestionAnswerBean, or
 * returns null when nothing is chosen.
 */
package com.mitevia.jzsq.activity.questionnaire.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevia.jzsq.activity.questionnaire.bean.QuestionAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionItemBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;

public class SingleCheckQuestionView extends BaseQuestionView {
    private TextView txtNo;
    private TextView txtTitle;
    private RadioGroup rdgAnswerWrapper;

    public SingleCheckQuestionView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_questionnaire_single;
    }

    @Override
    protected void initView() {
        txtNo = (TextView) findViewById(R.id.txt_no);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        rdgAnswerWrapper = (RadioGroup) findViewById(R.id.rdg_answer_wrapper);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setData(QuestionBean questionBean) {
        this.questionBean = questionBean;
        txtNo.setText(questionBean.getQuesSeq() + "");
        txtTitle.setText("、" + questionBean.getQuesContent());
        // The item list must be non-null; an empty one leaves the group empty, so getData returns
        // null.
        if (questionBean.getTrdQuestionItems().size() > 0) {
            for (QuestionItemBean questionItemBean : questionBean.getTrdQuestionItems()) {
                RadioButton answerButton = new RadioButton(context);
                // RadioGroup uses the child IDs to keep only one button checked, and getData reads
                // the item ID back from here.
                answerButton.setId(questionItemBean.getItemID());
                answerButton.setEnabled(isEnable());
                if (!TextUtils.isEmpty(questionItemBean.getItemName())) {
                    answerButton.setText(questionItemBean.getItemName() + "、" + questionItemBean.getItemContent());
                } else {
                    answerButton.setText(questionItemBean.getItemContent());
                }
                // The whole string must equal the item ID: "5" checks item 5, while a pipe list
                // such as "3|5" matches no button.
                if (!TextUtils.isEmpty(questionBean.getSelectedItemIDs()) && questionBean.getSelectedItemIDs().equals(String.valueOf(questionItemBean.getItemID()))) {
                    answerButton.setChecked(true);
                } else {
                    answerButton.setChecked(false);
                }
                // MATCH_PARENT width makes each option span the group.
                rdgAnswerWrapper.addView(answerButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public QuestionAnswerBean getData() {
        QuestionAnswerBean bean = new QuestionAnswerBean();
        // -1 marks no selection, so an item whose ID is -1 would read as unanswered.
        int selectedItemId = -1;
        // If more than one button reports checked, the last one in child order wins.
        for (int i = 0; i < rdgAnswerWrapper.getChildCount(); i++) {
            RadioButton curButton = (RadioButton) rdgAnswerWrapper.getChildAt(i);
            if (curButton.isChecked()) {
                selectedItemId = curButton.getId();
            }
        }
        if (selectedItemId != -1) {
            bean.setQuesID(questionBean.getQuesID());
            bean.setQuesType(questionBean.getQuesType());
            ArrayList<Integer> selectedItem = new ArrayList<Integer>();
            selectedItem.add(selectedItemId);
            bean.setSelectedItemIDs(selectedItem);
        } else {
            bean = null;
        }
        return bean;
    }
}
