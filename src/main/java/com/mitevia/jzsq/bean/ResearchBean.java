/*
 * Holds one survey question record: its own id, its question number, the ids of its category and
 * type, and the question, answer and category texts. Each field is read and written only through a
 * matching getter and setter with no checks, so any value, including a null string, is stored and
 * returned as given.
 */
package com.mitevia.jzsq.bean;

public class ResearchBean {
	private int id;//题目唯一id
	
	private int researchQuestionNo;//问题号
	
	private int researchCategoryId;//问卷类别id
	
	private int researchTypeId;//问卷类型id
	
	private String researchQuestion;//问卷问题
	
	private String researchAnswer;//问卷答案
	
	/**
	 * Category text is kept alongside researchCategoryId, and the setters do not keep the two in
	 * step.
	 */
	private String researchCategory;//问卷类别


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResearchQuestionNo() {
		return researchQuestionNo;
	}

	public void setResearchQuestionNo(int researchQuestionNo) {
		this.researchQuestionNo = researchQuestionNo;
	}

	public int getResearchCategoryId() {
		return researchCategoryId;
	}

	public void setResearchCategoryId(int researchCategoryId) {
		this.researchCategoryId = researchCategoryId;
	}

	public int getResearchTypeId() {
		return researchTypeId;
	}

	public void setResearchTypeId(int researchTypeId) {
		this.researchTypeId = researchTypeId;
	}

	public String getResearchQuestion() {
		return researchQuestion;
	}

	public void setResearchQuestion(String researchQuestion) {
		this.researchQuestion = researchQuestion;
	}

	public String getResearchAnswer() {
		return researchAnswer;
	}

	public void setResearchAnswer(String researchAnswer) {
		this.researchAnswer = researchAnswer;
	}

	public String getResearchCategory() {
		return researchCategory;
	}

	public void setResearchCategory(String researchCategory) {
		this.researchCategory = researchCategory;
	}
	
	
}
