package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * MessageListMenuListener handles the interactions that the user has between the popup menu in the
 * main SMS thread list. It takes the necessary actions after the user selects the operation.
 */
final class MessageListMenuListener implements DialogInterface.OnClickListener {

	final ThreadListItemLongClickListener holder;

	/** Name of the conversation that is being operated on. */
	private final String name;

	/** Phone number for the conversation that is being operated on. */
	private final String phone;

	/** Unique thread id for the conversation that is being operated on. */
	private final int threadId;

	/** This is an unique phone ID that is associated for the contact. */
	private final String contactId;

	/**
	 * summary supplies the message id and purePhone that the delete case uses.
	 */
	private final SettingsInfo summary;

	private final int position;

	MessageListMenuListener(ThreadListItemLongClickListener holder, String name, String phone, 
			int threadId, String contactId, SettingsInfo summary, int position) {
		this.holder = holder;
		this.name = name;
		this.phone = phone;
		this.threadId = threadId;
		this.contactId = contactId;
		this.summary = summary;
		this.position = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 当选择了一个列表项时触发
		switch (which) {
			// which is the index of the picked menu item, so the cases must follow the menu's item
			// order, and other indexes do nothing.
			case 0: {// 查看
				Intent intent = new Intent(this.holder.threadListActivity, ActivityMessageList.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putInt("threadid", threadId);
				intent.putExtras(bundle);
				this.holder.threadListActivity.startActivity(intent);
				break;
			}
			case 1: {// 查看联系人
				if (contactId == null) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_INSERT_OR_EDIT);
					intent.setType("vnd.android.cursor.item/person");
					intent.putExtra("phone", phone);
					this.holder.threadListActivity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse("content://contacts/people/" + contactId));
					this.holder.threadListActivity.startActivity(intent);
				}
				break;
			}
			case 2: {// 移动到私密短信
				// The list option is read as soon as the item is picked, before the confirmation and
				// whatever the user answers; the confirm listener passes the box itself.
				this.holder.threadListActivity.smsDatabase.getSpecialOption(5);
				AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.threadListActivity);
				ab.setTitle(R.string.PROMPT);// 标题
				ab.setMessage(R.string.MOVE_MESSAGE_TO_SECMAIL);// 具体内容
				ab.setPositiveButton(R.string.OK, new ThreadAltConfirmListener(this, threadId, this.position, name, phone));
				ab.setNegativeButton(R.string.CANCEL, new ThreadSelectIgnoreListener(this));
				ab.show();
				break;
			}
			case 3: {// 移动到垃圾箱
				// Junk reads list option 1, while the private-message move reads 5.
				this.holder.threadListActivity.smsDatabase.getSpecialOption(1);
				AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.threadListActivity);
				ab.setTitle(R.string.PROMPT);// 标题
				ab.setMessage(R.string.MOVE_MESSAGE_TO_JUNK);// 具体内容
				ab.setPositiveButton(R.string.OK, new ThreadConfirmListener(this, threadId, this.position, name, phone));
				ab.setNegativeButton(R.string.CANCEL, new ThreadRemoveIgnoreListener(this));
				ab.show();
				break;
			}
			case 4: {// 删除
				// Delete works from summary's id and purePhone rather than from threadId.
				int id = this.summary.getId();
				String purePhone = this.summary.getPurePhone();
				// 确实要删除的消息对话框
				AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.threadListActivity);
				ab.setTitle(R.string.PROMPT);// 标题
				ab.setMessage(R.string.DELETE_ALL_SMS);// 具体内容
				ab.setPositiveButton(R.string.OK, new ThreadRemoveConfirmListener(this, purePhone, id, this.position));
				ab.setNegativeButton(R.string.CANCEL, new ThreadDialogIgnoreListener(this));
				ab.show();
				break;
			}
		}
	}

}
