/*
 * Holds an account's id and mobile number.
 */
package com.ixroto.zixuebao.model;

/**
 * 登录 / 注册返回的账号
 */
public class Member {

	private Integer id;
	private String mobile;

	public Integer getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}
}
