/*
 * Describes one question for the question views: its ID, type, display number, text, option items
 * and any earlier answer. Each view's setData reads QuesSeq for the number label and QuesContent
 * for the title. It reads TrdQuestionItems for the options, and SelectedItemIDs or QuesAnswer to
 * restore an earlier answer.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionBean implements Serializable {
    int QuesID;
    int QuesType;
    int QuesSeq;
    String QuesName;
    String QuesContent;
    ArrayList<QuestionItemBean> TrdQuestionItems;
    /**
     * Earlier selected option IDs in one string. The multi-choice view splits it on pipes (for
     * example "3|7"). The single-choice view compares it whole against each item ID.
     */
    String SelectedItemIDs;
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

    public int getQuesSeq() {
        return QuesSeq;
    }

    public void setQuesSeq(int quesSeq) {
        QuesSeq = quesSeq;
    }

    public String getQuesName() {
        return QuesName;
    }

    public void setQuesName(String quesName) {
        QuesName = quesName;
    }

    public String getQuesContent() {
        return QuesContent;
    }

    public void setQuesContent(String quesContent) {
        QuesContent = quesContent;
    }

    public ArrayList<QuestionItemBean> getTrdQuestionItems() {
        return TrdQuestionItems;
    }

    public void setTrdQuestionItems(ArrayList<QuestionItemBean> trdQuestionItems) {
        TrdQuestionItems = trdQuestionItems;
    }

    public String getSelectedItemIDs() {
        return SelectedItemIDs;
    }

    public void setSelectedItemIDs(String selectedItemIDs) {
        SelectedItemIDs = selectedItemIDs;
    }

    public String getQuesAnswer() {
        return QuesAnswer;
    }

    public void setQuesAnswer(String quesAnswer) {
        QuesAnswer = quesAnswer;
    }
}
