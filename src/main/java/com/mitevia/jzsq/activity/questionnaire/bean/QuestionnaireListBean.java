/*
 * Wraps the QuestionnaireItems list, exposing it through getDataList and setDataList.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

public class QuestionnaireListBean extends BaseBean {
    List<QuestionnaireBean> QuestionnaireItems;

    public List<QuestionnaireBean> getDataList() {
        return QuestionnaireItems;
    }

    public void setDataList(List<QuestionnaireBean> dataList) {
        QuestionnaireItems = dataList;
    }
}
