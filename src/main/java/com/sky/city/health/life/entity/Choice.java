package com.sky.city.health.life.entity;

/**
 * 体质测试的一道题及其答案
 */
public class Choice {
	/** 题号 */
	private int number;
	/** 题目 */
	private String question;
	/** 所选答案1~5，-1表示未作答 */
	private int choice = -1;

	public Choice(int number, String question) {
		this.number = number;
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}
}
