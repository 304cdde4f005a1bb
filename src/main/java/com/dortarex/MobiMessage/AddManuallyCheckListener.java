package com.dortarex.MobiMessage;

import android.view.View;

/**
 * Only the checked state acts, setting consistentGlobal 0 (custom rules) and enabling the VIP
 * settings button, while unchecking changes nothing.
 */
final class AddManuallyCheckListener implements View.OnClickListener {

	private ActivityAddManually owner;
	
	AddManuallyCheckListener(ActivityAddManually owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// 如果复选按钮是选中的
		if (owner.customRulesRadio.isChecked()) {
			// 使用自定义规则
			owner.consistentGlobal = 0;
			// VIP设置按钮可用
			owner.vipButton.setEnabled(true);
		}
	}

}
