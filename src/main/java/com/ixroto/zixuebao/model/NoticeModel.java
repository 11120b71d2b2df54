package com.ixroto.zixuebao.model;

/**
 * 通知: the same keys as a message (title, content, time).
 */
public class NoticeModel extends MessageModel {
}
