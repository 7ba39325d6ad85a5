/*
 * Collects a whole questionnaire submission: the questionnaire ID, the per-question answers, and
 * UUID and user ID strings.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import java.util.ArrayList;

public class QuestionnaireAnswerBean {
    int QnaireID;
    String UUID;
    /**
     * Entries come from the views' getData, which returns null for a question with no answer.
     */
    ArrayList<QuestionAnswerBean> QuestionAnswers;
    String UserID;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getQnaireID() {
        return QnaireID;
    }

    public void setQnaireID(int qnaireID) {
        QnaireID = qnaireID;
    }

    public ArrayList<QuestionAnswerBean> getQuestionAnswers() {
        return QuestionAnswers;
    }

    public void setQuestionAnswers(ArrayList<QuestionAnswerBean> questionAnswers) {
        QuestionAnswers = questionAnswers;
    }
}
