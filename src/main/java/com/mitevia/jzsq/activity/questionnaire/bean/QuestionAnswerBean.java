/*
 * Holds one answered question for submission: its ID and type plus either the chosen item IDs or
 * the free-text answer, as filled by the question views' getData methods.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import java.util.List;

public class QuestionAnswerBean {
    int QuesID;
    int QuesType;
    /**
     * Filled from the option widgets' view IDs; left null for text answers.
     */
    List<Integer> SelectedItemIDs;
    String QuesAnswer;

    public int getQuesID() {
        return QuesID;
    }

    public void setQuesID(int quesID) {
        QuesID = quesID;
    }

    public int getQuesType() {
        return QuesType;
    }

    public void setQuesType(int quesType) {
        QuesType = quesType;
    }

    public List<Integer> getSelectedItemIDs() {
        return SelectedItemIDs;
    }

    public void setSelectedItemIDs(List<Integer> selectedItemIDs) {
        SelectedItemIDs = selectedItemIDs;
    }

    public String getQuesAnswer() {
        return QuesAnswer;
    }

    public void setQuesAnswer(String quesAnswer) {
        QuesAnswer = quesAnswer;
    }
}
