package com.dortarex.MobiMessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/** Listener that is invoked when the user picks an operation from the popup dialog. */
final class SecThreadMenuListener implements DialogInterface.OnClickListener {
	
	final SecThreadItemLongClickListener holder;

	/** Name of the conversation that is being operated on. */
	private final String name;

	/** Phone number for the conversation that is being operated on. */
	private final String phone;

	/** This is an unique phone ID that is associated for the contact. */
	private final String contactId;
	
	/**
	 * Only the move-to-system and delete cases use this position, while view and move-to-folder send
	 * the activity's current boxId.
	 */
	private final int position;
	
	SecThreadMenuListener(SecThreadItemLongClickListener holder, String name, String phone, 
			String contactId, int position) {
		this.holder = holder;
		this.name = name;
		this.phone = phone;
		this.contactId = contactId;
		this.position = position;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 当选择了一个列表项时触发
		switch (which) {
			// which is the index of the picked menu item, so cases 0 to 4 must follow the menu's
			// item order, and any other index does nothing.
			case 0 : {// 查看对话
				Intent intent = new Intent(this.holder.threadListActivity, ActivitySecMessageList.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putInt("boxid", this.holder.threadListActivity.boxId);
				intent.putExtras(bundle);
				this.holder.threadListActivity.startActivity(intent);
				break;
			}
			case 1 : {// 查看联系人
				// Without a contact id, the insert-or-edit screen opens with the phone number
				// prefilled. Otherwise the existing contact is shown by id.
				if (contactId == null) {// 创建一个新的联系人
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
			case 2 : {// 移动对话到普通短信
				AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.threadListActivity);
				ab.setTitle(R.string.PROMPT);// 标题
				ab.setMessage(R.string.MOVE_MESSAGE_TO_SYSTEM);// 具体内容
				ab.setPositiveButton(R.string.OK, new SecThreadDeleteListener(this, phone, position));
				ab.setNegativeButton(R.string.CANCEL, new SecThreadEmptyClickListener(this.holder.threadListActivity));
				ab.show();
				break;
			}
			case 3 : {// 移动到其他文件夹
				Log.d("SMSReceive", "##" + phone + "#" + (phone == null ? 0 : phone.length()) + "#");
				// The move screen needs a phone number, so an empty one shows a prompt instead.
				if (phone != null && phone != "" && phone.length() != 0) {
					Intent intent = new Intent(this.holder.threadListActivity, ActivitySecMsgMove.class);
					Bundle bundle = new Bundle();
					bundle.putString("strPhone", phone);
					bundle.putInt("m_iExtBoxID", this.holder.threadListActivity.boxId);
					intent.putExtras(bundle);
					this.holder.threadListActivity.startActivity(intent);
					} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(this.holder.threadListActivity);
					ab.setTitle(R.string.PROMPT);//标题
					ab.setMessage(R.string.PHONE_CANTBENULL);//具体内容
					ab.setPositiveButton(R.string.OK, new SecThreadEmptyClickListener(this.holder.threadListActivity));
					ab.show();
					}
				break;
			}
			case 4 : {// 删除对话
				ActivitySecThreadList activity = this.holder.threadListActivity;
				try {
					AlertDialog.Builder ab = new AlertDialog.Builder(activity);
					ab.setTitle(R.string.PROMPT);
					ab.setMessage(R.string.DELETE_ALL_SMS);
					// The confirm listener receives the phone number and this listener's position,
					// and nothing is deleted unless OK is pressed.
					ab.setPositiveButton(R.string.OK, new SecThreadDeleteClickListener(activity, phone, this.position));
					ab.setNegativeButton(R.string.CANCEL, new SecThreadEmptyClickListener(activity));
					ab.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
}
