/*
 * Holds a home-page ad's image path and link.
 */
package com.ixroto.zixuebao.model;

/**
 * 首页广告：图片路径与链接
 */
public class MainAdModel {

	private String img;
	private String link;

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}
}
