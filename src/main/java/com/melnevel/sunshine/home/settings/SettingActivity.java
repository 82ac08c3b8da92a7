/*
 * Runs the settings screen: it switches the stored auto-update prompt on and off, opens the about,
 * version-history and guide screens, and checks for and installs an app update. An update check
 * calls UpdateApi, stores the server's version, description and apkurl in fields, and shows a
 * dialog if the version differs from the local one. Confirming in that dialog shows a progress
 * dialog, downloads the file into the app data folder, then hands it to UpdateApi.installApk. Both
 * the settings rows and the dialog buttons use this activity as their click listener, so one
 * switch on view ids handles them all.
 */
package com.melnevel.sunshine.home.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.UpdateApi;
import com.melnevel.sunshine.other.guide.MainGuide;
import com.melnevel.sunshine.other.togglebutton.ToggleButton;
import com.melnevel.sunshine.utils.CircleProgressBar;
import com.melnevel.sunshine.utils.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView updateStatusText;
	private ToggleButton autoUpdateToggle;
	/**
	 * Mirrors the stored preference, but the toggle handler reads the preference again before
	 * using it.
	 */
	private boolean autoUpdateEnabled;

	/**
	 * Set only by a successful update check; the dialog and the download read them later, so they
	 * hold nothing until a check has succeeded.
	 */
	private String version, description, apkUrl;

	private CircleProgressBar progressBar;

	/**
	 * Kept as a field because the shared onClick must dismiss it when its confirm or cancel button
	 * is tapped.
	 */
	private AlertDialog newVersionDialog;

	private AlertDialog progressDialog;

	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting);

		setupToolbar();

		initViews();


	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("设置");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		// update settings
		RelativeLayout checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_checknew);
		RelativeLayout scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
		RelativeLayout versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		RelativeLayout welcomeLayout = (RelativeLayout) findViewById(R.id.rl_welcome);

		autoUpdateToggle = (ToggleButton) findViewById(R.id.toggleButton);
		updateStatusText = (TextView) findViewById(R.id.tv_update);
		versionText = (TextView) findViewById(R.id.tv_version);
		// The toggle's look and the status label start from the stored value, so the screen
		// matches what was saved last time.
		autoUpdateEnabled = AppPreferences.getAppUpdate(this); // get auto
																// update status
		if (autoUpdateEnabled) {
			autoUpdateToggle.setToggleOn();
			updateStatusText.setText("提示更新已开启");
		} else {
			autoUpdateToggle.setToggleOff();
			updateStatusText.setText("提示更新已关闭");
		}

		versionText.setText("当前版本" + AppPreferences.getAppVersionName(this));

		// update
		checkUpdateLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		autoUpdateToggle.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		// about, welcome
		aboutLayout.setOnClickListener(this);
		welcomeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_about:
			this.startActivity(new Intent(this, SettingAboutActivity.class));
			break;
		case R.id.rl_scan:
		{
			// This dialog's cancel button has its own listener, so the btn_cancel case in this
			// method is reached only from the new-version dialog.
			AlertDialog scanDialog = new AlertDialog.Builder(this).create();
			scanDialog.show();
			// setContentView on the window has to come after show(), because the dialog's window
			// content is built only when it is first shown.
			scanDialog.getWindow().setContentView(R.layout.alert_dialog_scan);
			Button button = (Button) scanDialog.getWindow().findViewById(R.id.btn_cancel);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					scanDialog.dismiss();
				}
			});
			break;
		}
		case R.id.rl_checknew:
			checkUpdate();// 检查更新
			break;
		case R.id.toggleButton:
			// Flips the saved value rather than the toggle's visual state: if stored false, it
			// saves true and shows on, and the other way round.
			autoUpdateEnabled = AppPreferences.getAppUpdate(SettingActivity.this);
			if (!autoUpdateEnabled) {
				updateStatusText.setText("提示更新已开启");
				AppPreferences.setAppUpdate(SettingActivity.this, true);
				autoUpdateToggle.setToggleOn();
			} else {
				updateStatusText.setText("提示更新已关闭");
				AppPreferences.setAppUpdate(SettingActivity.this, false);
				autoUpdateToggle.setToggleOff();
			}
			break;
		case R.id.rl_version:
			startActivity(new Intent(this, SettingVersionActivity.class));
			break;
		case R.id.rl_welcome:
			Intent intent = new Intent();
			intent.setClass(this, MainGuide.class);
			intent.putExtra("data", "demo");
			startActivity(intent);
			break;
		// Shows the progress dialog before starting the download so progressBar is set before the
		// first onProgress callback can use it.
		case R.id.btn_confirm: // confirm download
			showProgressDialog(); // show new version downloading progress
			downloadApk(apkUrl); // do download
			newVersionDialog.dismiss();
			break;
		case R.id.btn_cancel: // cancel download
			newVersionDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void checkUpdate() {
		UpdateApi.checkVersion(this, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.log("检查更新成功", response.toString());
				try {
					version = response.getString("version");
					apkUrl = response.getString("apkurl");
					description = response.getString("description");
					// local version equals to newest version
					if (AppPreferences.getAppVersionName(SettingActivity.this).equals(version)) {
						Toast.makeText(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					} else {
						showNewVersionDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SettingActivity.this, "检查更新数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Logger.log("检查更新失败", statusCode + "");
				Toast.makeText(SettingActivity.this, "检查更新数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showNewVersionDialog() {
		// A new dialog is built on each call and the field is overwritten, so the buttons always
		// dismiss the most recent one.
		newVersionDialog = new AlertDialog.Builder(this).create();
		newVersionDialog.show();
		newVersionDialog.getWindow().setContentView(R.layout.dialog_newversion);
		// Tapping outside does not close it, so the user has to choose with the confirm or cancel
		// button.
		newVersionDialog.setCanceledOnTouchOutside(false);

		Button confirmButton = (Button) newVersionDialog.getWindow().findViewById(R.id.btn_confirm);
		Button cancelButton = (Button) newVersionDialog.getWindow().findViewById(R.id.btn_cancel);

		TextView descriptionTextView = (TextView) newVersionDialog.getWindow().findViewById(R.id.tv_description);
		TextView newVersionTextView = (TextView) newVersionDialog.getWindow().findViewById(R.id.tv_title);

		// set dialog new version info
		newVersionTextView.setText("发现新版本" + version);
		// set dialog description
		descriptionTextView.setText(description);

		// Routing both buttons to this activity's onClick is what the btn_confirm and btn_cancel
		// cases depend on.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void showProgressDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.show();
		progressDialog.getWindow().setContentView(R.layout.dialog_progress);
		progressDialog.setCanceledOnTouchOutside(false);
		// Looked up inside the dialog's window after setContentView, because the progress bar is
		// part of the dialog layout, not the activity layout.
		progressBar = (CircleProgressBar) progressDialog.getWindow().findViewById(R.id.download_progress);
	}

	private void downloadApk(final String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(AppPreferences.APP_DATA_DIR, fileName);
		UpdateApi.downloadFile(this, url, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				// Closes the progress dialog on both success and failure, so it never stays open
				// after the request has finished.
				progressDialog.dismiss();
				// Only the file name is passed on; UpdateApi.installApk has to find the file under
				// the same folder used above.
				installApk(fileName);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {
				progressDialog.dismiss();
				Toast.makeText(SettingActivity.this, "下载更新文件失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Turns the byte counts into a whole percentage: 512 of 2048 bytes gives 0.25 ×
				// 100 = 25, and the cast drops any fraction.
				int progress = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				progressBar.setProgress(progress); // update progress bar
				Log.e("下载进度>>>>>", progress + "%");
			}
		});
	}

	private void installApk(String fileName) {
		UpdateApi.installApk(this, fileName);
	}

}
