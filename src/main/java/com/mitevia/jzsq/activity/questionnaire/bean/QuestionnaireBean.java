/*
 * Carries one questionnaire's metadata and its question list, and extends BaseBean. It is
 * Serializable, so Java serialization needs every field's runtime type to be serializable too,
 * down to the QuestionBean list. Each TrdQuestions entry is what a question view's setData
 * consumes to render one question.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionnaireBean extends BaseBean implements Serializable{
    int QnaireID;
    String QnaireTitle;
    /**
     * Property, community and issue IDs are plain ints with no range checks; an unset one stays 0.
     */
    int PropertyID;
    int CommunitysID;
    int IssueID;
    /**
     * Validity bounds and creation time are kept as raw strings; nothing here parses or compares
     * them.
     */
    String ValidFrom;
    String ValidTo;
    String Remark;
    String CreatedTime;
    /**
     * The choice views call size() on each question's item list, so for option questions that list
     * must not be null.
     */
    ArrayList<QuestionBean> TrdQuestions;

    public int getQnaireID() {
        return QnaireID;
    }

    public void setQnaireID(int qnaireID) {
        QnaireID = qnaireID;
    }

    public String getQnaireTitle() {
        return QnaireTitle;
    }

    public void setQnaireTitle(String qnaireTitle) {
        QnaireTitle = qnaireTitle;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    public int getCommunitysID() {
        return CommunitysID;
    }

    public void setCommunitysID(int communitysID) {
        CommunitysID = communitysID;
    }

    public int getIssueID() {
        return IssueID;
    }

    public void setIssueID(int issueID) {
        IssueID = issueID;
    }

    public String getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(String validFrom) {
        ValidFrom = validFrom;
    }

    public String getValidTo() {
        return ValidTo;
    }

    public void setValidTo(String validTo) {
        ValidTo = validTo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public ArrayList<QuestionBean> getTrdQuestions() {
        return TrdQuestions;
    }

    public void setTrdQuestions(ArrayList<QuestionBean> trdQuestions) {
        TrdQuestions = trdQuestions;
    }
}
