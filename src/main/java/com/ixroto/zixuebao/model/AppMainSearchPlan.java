/*
 * Holds one subject's row of study-plan counts together with the plan, knowledge and subject ids.
 */
package com.ixroto.zixuebao.model;

/**
 * 学习计划按科目的统计
 */
public class AppMainSearchPlan {

	private String subjectName;
	/**
	 * These are boxed Integers, so a missing value comes back as null, and unboxing it into an int
	 * would throw.
	 */
	private Integer count;
	private Integer planId;
	private Integer knowledgeId;
	private Integer subjectId;

	public String getSubjectName() {
		return subjectName;
	}

	public Integer getCount() {
		return count;
	}

	public Integer getPlanId() {
		return planId;
	}

	public Integer getKnowledgeId() {
		return knowledgeId;
	}

	public Integer getSubjectId() {
		return subjectId;
	}
}
