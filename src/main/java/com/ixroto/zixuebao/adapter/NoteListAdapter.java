/*
 * Adds nothing to MessageListAdapter except a constructor typed for a list of notices.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;

import com.ixroto.zixuebao.model.NoticeModel;

import java.util.List;

/**
 * One row per notice: title, content and time. The list is kept by reference.
 */
public class NoteListAdapter extends MessageListAdapter {

	public NoteListAdapter(Context context, List<NoticeModel> list) {
		super(context, list);
	}
}
