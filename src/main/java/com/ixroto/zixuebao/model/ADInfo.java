/*
 * Holds one banner item: an image address and its content text.
 */
package com.ixroto.zixuebao.model;

/**
 * 轮播图：图片地址与内容
 */
public class ADInfo {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
