/*
 * Shows a chat screen inside a fragment. findViews wires the back row and builds the title from
 * the headmaster of the class whose id is stored under DEFAULT_CLASS_ID. init then puts a new
 * ChatItemAcitivityFragment into the chat_item_containt container.
 */
package com.drametro.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.SharedPreferencesUtils;

public class ChatItemActivity extends BRBaseActivity {
	
	private LinearLayout goback;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setView() {
		return R.layout.chat_item_activity;
	}

	@Override
	protected void findViews() {
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		
		// A null anywhere in the login-info chain, such as no login info or no class matching the
		// stored id, lands in this catch. The title then keeps its layout text and the screen
		// still opens.
		try {
			// 获取控件
			title = (TextView) findViewById(R.id.title);
			String classId = SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID");
			String headMasterName = LSBApplication.getInstance()
					.getLoginInfo().result.school_info
					.getClassInfoByClassId(classId).headmaster_name;
			// With a headmaster named X, the title reads "与X的对话".
			title.setText("与" + headMasterName + "的对话");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setHideSoftInput(false);
	}

	@Override
	protected void init() {
		ChatItemAcitivityFragment chatItemAcitivityFragment = new ChatItemAcitivityFragment();
		if (chatItemAcitivityFragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.chat_item_containt, chatItemAcitivityFragment);
				// commitAllowingStateLoss does not throw if the activity state was already saved,
				// but the replacement can then be lost when the activity is restored.
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View view) {

	}

}
