package com.dortarex.MobiMessage;

import android.view.View;

/**
 * Only the checked state acts, setting receive mode 0 and enabling content editing, while
 * unchecking changes nothing.
 */
final class AddManuallyCheckListener implements View.OnClickListener {

	private ActivityAddManually owner;
	
	AddManuallyCheckListener(ActivityAddManually owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// 如果复选按钮是选中的
		if (owner.checkBox.isChecked()) {
			// 接收模式
			owner.mode = 0;
			// 短信内容可编辑
			owner.contentEdit.setEnabled(true);
		}
	}

}
