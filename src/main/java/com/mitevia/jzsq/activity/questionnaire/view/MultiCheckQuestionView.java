/*
 * Renders a multi-choice question as one CheckBox per option in a wrapper layout, then reads the
 * checked ones back. setData stores the QuestionBean, gives each box its item ID as view ID and
 * pre-checks items listed in SelectedItemIDs. getData turns the checked boxes' view IDs into a
 * QuestionAnswerBean.
 */
package com.mitevia.jzsq.activity.questionnaire.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.questionnaire.bean.QuestionAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionItemBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;

public class MultiCheckQuestionView extends BaseQuestionView {
    private TextView txtNo;
    private TextView txtTitle;
    private LinearLayout answerWrapper;

    public MultiCheckQuestionView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_questionnaire_multi;
    }

    @Override
    protected void initView() {
        txtNo = (TextView) findViewById(R.id.txt_no);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        answerWrapper = (LinearLayout) findViewById(R.id.ll_answer_wrapper);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setData(QuestionBean questionBean) {
        this.questionBean = questionBean;
        txtNo.setText(questionBean.getQuesSeq() + "");
        txtTitle.setText("、（多选题）" + questionBean.getQuesContent());
        // The item list must be non-null; an empty list adds no boxes, so getData then returns
        // null.
        if (questionBean.getTrdQuestionItems().size() > 0) {
            for (QuestionItemBean questionItemBean : questionBean.getTrdQuestionItems()) {
                CheckBox chbItem = new CheckBox(context);
                // Read when the box is created, so setEnable must come before setData.
                chbItem.setEnabled(isEnable());
                // The view ID is the only link back to the item; getData reads it to rebuild the
                // selection.
                chbItem.setId(questionItemBean.getItemID());
                if (!TextUtils.isEmpty(questionBean.getSelectedItemIDs())) {
                    // The pipe is escaped because split takes a regex. For "3|7" this gives
                    // ["3","7"], so items 3 and 7 are checked and item 5 is not.
                    String[] selectItemsArr = questionBean.getSelectedItemIDs().split("\\|");
                    if (selectItemsArr != null && selectItemsArr.length > 0) {
                        for (String id : selectItemsArr) {
                            if (String.valueOf(questionItemBean.getItemID()).equals(id)) {
                                chbItem.setChecked(true);
                                break;
                            }
                        }
                    }
                } else {
                    chbItem.setChecked(false);
                }
                // With a name, the label is the name, a separator and the content; otherwise only
                // the content is shown.
                if (!TextUtils.isEmpty(questionItemBean.getItemName())) {
                    chbItem.setText(questionItemBean.getItemName() + "、" + questionItemBean.getItemContent());
                } else {
                    chbItem.setText(questionItemBean.getItemContent());
                }

                answerWrapper.addView(chbItem);
            }
        }
    }

    @Override
    public QuestionAnswerBean getData() {
        QuestionAnswerBean bean = new QuestionAnswerBean();
        ArrayList<Integer> selectedItemIds = new ArrayList<>();
        // Each child of the wrapper is cast to CheckBox, so the wrapper must hold only the boxes
        // added in setData.
        for (int i = 0; i < answerWrapper.getChildCount(); i++) {
            CheckBox curBox = (CheckBox) answerWrapper.getChildAt(i);
            if (curBox.isChecked()) {
                selectedItemIds.add(curBox.getId());
            }
        }
        // With nothing checked the result is null rather than an empty answer, so callers must
        // handle null.
        if (selectedItemIds.size() > 0) {
            bean.setQuesID(questionBean.getQuesID());
            bean.setQuesType(questionBean.getQuesType());
            bean.setSelectedItemIDs(selectedItemIds);
        } else {
            bean = null;
        }
        return bean;
    }
}
