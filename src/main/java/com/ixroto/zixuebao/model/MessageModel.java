/*
 * Holds a message's title, content and time, all as read-only strings.
 */
package com.ixroto.zixuebao.model;

/**
 * 消息
 */
public class MessageModel {

	private String title;
	private String content;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
