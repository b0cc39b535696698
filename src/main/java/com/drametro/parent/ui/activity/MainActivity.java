/*
 * Builds the app's main screen. init inflates the add menu, starts MessageService, and registers
 * this activity in PhotoUploadService's and NetworkStateReceiver's static listener lists and as a
 * connectivity broadcast receiver; onDestroy undoes those three registrations. initEvent wires the
 * clicks and then checks the home button, which runs onCheckedChanged and setShowContent to put
 * the first tab on screen. Tab fragments are made on first visit and kept in fields, and the
 * LSBApplication refresh flags make a revisited tab reload once. Upload events, network events and
 * activity results all end in calls on homeFragment.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.receiver.NetworkStateReceiver;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.ui.fragment.BabyFragment;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.ui.fragment.MessageFragment;
import com.drametro.parent.ui.fragment.NurseryFragment;
import com.drametro.parent.ui.fragment.SettingFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.PopupTool;

/**
 * 主界面: the tabs (home, baby, kindergarten, messages, settings) and the add menu (photos,
 * diary). It starts the message service, shows the upload and network state on the home tab, and
 * brings back into the home list what the detail, diary and upload screens hand back.
 */
public class MainActivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener,
		PhotoUploadService.NoticeListener, NetworkStateReceiver.NetWorkStateListener {

	/**
	 * Request code of the diary screen; onActivityResult uses it to tell the diary's result apart
	 * from the detail screens' results.
	 */
	private static final int REQUESTCODE_DIARY = 2;

	private HomeFragment homeFragment;
	private BabyFragment babyFragment;
	private NurseryFragment nurseryFragment;
	private MessageFragment messageFragment;
	private SettingFragment settingFragment;
	/**
	 * The fragment on screen now, which setShowContent hides when another tab is chosen; null
	 * until the first tab is shown.
	 */
	private TPBaseFragment curFragment;

	private View menuView;
	private PopupWindow menu;
	/**
	 * The same final instance is registered in init and unregistered in onDestroy.
	 */
	private final NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();

	@Override
	protected int setView() {
		return R.layout.activity_main;
	}

	@Override
	protected void init() {
		super.init();
		menuView = getLayoutInflater().inflate(R.layout.show_main_menu, null);
		menu = new PopupTool().initPopup(menuView, this);
		startService(new Intent(this, MessageService.class));
		// These lists are static, so this activity stays in them until onDestroy removes it; each
		// registration here has a matching removal there.
		PhotoUploadService.noticeListListener.add(this);
		NetworkStateReceiver.networkStateListListener.add(this);
		registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		RadioGroup radioMenu = (RadioGroup) findViewById(R.id.radioMenu_layou);
		// The listener is set before the home button is checked below, so that check runs
		// onCheckedChanged and shows the home tab at start.
		radioMenu.setOnCheckedChangeListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		menuView.findViewById(R.id.photoUpload).setOnClickListener(this);
		menuView.findViewById(R.id.writeDiary).setOnClickListener(this);
		menuView.findViewById(R.id.cancleBtn).setOnClickListener(this);
		((RadioButton) findViewById(R.id.homepage)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stays null only in the default branch, which returns before setShowContent.
		TPBaseFragment fragment = null;
		switch (checkedId) {
		case R.id.homepage:
			// A first visit creates the fragment, which loads its own data once its view exists; a
			// later visit reloads with "0" only when isHomeFragmentNeedRefresh was set elsewhere,
			// and clears the flag so the reload happens once.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			} else if (LSBApplication.isHomeFragmentNeedRefresh) {
				LSBApplication.isHomeFragmentNeedRefresh = false;
				homeFragment.loadDatas("0");
			}
			fragment = homeFragment;
			break;
		case R.id.baby:
			if (babyFragment == null) {
				babyFragment = new BabyFragment();
			} else if (LSBApplication.isBabyFragmentNeedRefresh) {
				LSBApplication.isBabyFragmentNeedRefresh = false;
				babyFragment.loadDatas("0");
			}
			fragment = babyFragment;
			break;
		// The nursery and settings tabs have no refresh flag; once made, they are shown again as
		// they were.
		case R.id.nursery:
			if (nurseryFragment == null) {
				nurseryFragment = new NurseryFragment();
			}
			fragment = nurseryFragment;
			break;
		case R.id.message:
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
			} else if (LSBApplication.isMessageFragmentNeedRefresh) {
				LSBApplication.isMessageFragmentNeedRefresh = false;
				messageFragment.getUnReadMessage();
			}
			fragment = messageFragment;
			break;
		case R.id.more:
			if (settingFragment == null) {
				settingFragment = new SettingFragment();
			}
			fragment = settingFragment;
			break;
		default:
			return;
		}
		// The button id as text is the fragment tag, so each tab keeps one tag across visits.
		setShowContent(fragment, String.valueOf(checkedId));
	}

	/** Shows the tab's fragment, adding it the first time, and hides the one shown before. */
	public void setShowContent(TPBaseFragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Looked up by tag, so a fragment added on an earlier visit is shown again instead of
		// being added a second time.
		if (fm.findFragmentByTag(tag) == null) {
			ft.add(R.id.continer, fragment, tag);
		} else {
			ft.show(fragment);
		}
		// Without the identity check, choosing the tab already shown would hide the fragment that
		// was just shown.
		if (curFragment != null && curFragment != fragment) {
			ft.hide(curFragment);
		}
		curFragment = fragment;
		// commitAllowingStateLoss lets the switch commit even after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			menuView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.home_add_appear_anim));
			new PopupTool().openPopUPWindow(v, menu);
			break;
		case R.id.photoUpload:
			menu.dismiss();
			startActivity(new Intent(this, AlbumRecentlyActivity.class), -1);
			break;
		case R.id.writeDiary:
			menu.dismiss();
			// Only the diary is started for a result here; REQUESTCODE_DIARY routes its answer in
			// onActivityResult.
			startActivityForResult(new Intent(this, WriteDiaryActivity.class), REQUESTCODE_DIARY, -1);
			break;
		case R.id.cancleBtn:
			menu.dismiss();
			break;
		}
	}

	/**
	 * A detail screen hands back the item's counts or its deletion; the diary hands back whether
	 * something was sent (LSBApplication.isReash), after which the home list is loaded again.
	 * onResume then puts the flag back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one that returned no intent, leaves the home list as it is.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String messageId = data.getStringExtra("messageId");
		// The diary's result reloads the whole list whatever messageId is. Other results need a
		// messageId: they drop that message when hasDeleteSucceed is true, or else update its
		// like, share and comment counts, each 0 when absent.
		if (requestCode == REQUESTCODE_DIARY) {
			homeFragment.loadDatas("0");
		} else if (messageId != null && data.getBooleanExtra("hasDeleteSucceed", false)) {
			homeFragment.deleteSingleMessage(messageId);
		} else if (messageId != null) {
			homeFragment.refreshSingleMessage(messageId, data.getIntExtra("zanNum", 0),
					data.getIntExtra("shareNum", 0), data.getIntExtra("commentNum", 0));
		}
	}

	/**
	 * An upload has been sent (also called by PhotoUploadBackgroundService); the feed itself is
	 * loaded again by HomeFragment on the upload's USER_ACTION broadcast.
	 */
	@Override
	public void onSuccess(String taskId) {
		// Each upload event passes true and its own code to refreshData: "4", "3" or "2". The
		// network callback uses "1".
		homeFragment.refreshData(true, "4");
	}

	@Override
	public void onFailed(String taskId) {
		homeFragment.refreshData(true, "3");
	}

	@Override
	public void onStart(String taskId) {
		homeFragment.refreshData(true, "2");
	}

	@Override
	public void onNetWorkChanged(boolean isConnect) {
		// The flag is inverted: isConnect false gives refreshData(true, "1"), and a restored
		// connection passes false.
		homeFragment.refreshData(!isConnect, "1");
	}

	/** Back in front: isReash is true again, so a screen left without sending (isReash false) does not hold off the home feed. */
	@Override
	protected void onResume() {
		super.onResume();
		LSBApplication.isReash = true;
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the static lists keep no reference to this finished
		// activity.
		PhotoUploadService.noticeListListener.remove(this);
		NetworkStateReceiver.networkStateListListener.remove(this);
		unregisterReceiver(networkStateReceiver);
		super.onDestroy();
	}
}
