/*
 * Shows the personal center screen. onCreate wires the toolbar, binds the views and click
 * handlers, then fills in the student number and avatar from AppPreferences. Every click goes
 * through the single onClick switch. It either opens the binding, profile, notes or remind
 * screens, or logs out: it clears preferences and cache, finishes all activities through
 * AppManager and starts LoginActivity. onActivityResult handles REQUEST_IMAGE results by resolving
 * the picked image's file path and logging it.
 */
package com.melnevel.sunshine.personal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.melnevel.sunshine.AppManager;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.login.LoginActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

/**
 * 进入个人中心界面
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvStuNum;
	private Button btnEdit, btnHeadEdit, btnCancel, btnDelete;
	private ImageView imgHead;

	/**
	 * Request code that onActivityResult compares against before reading an image result; an image
	 * pick launched from here must pass this same value.
	 */
	public static final int REQUEST_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// initViews must run before loadUserInfo, because loadUserInfo writes into tvStuNum and
		// imgHead, which initViews assigns.
		setupToolbar();
		initViews();
		loadUserInfo();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar's navigation icon just finishes this activity.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		imgHead = (ImageView) findViewById(R.id.img_head);
		btnHeadEdit = (Button) findViewById(R.id.btn_head_edit);
		tvStuNum = (TextView) findViewById(R.id.tv_personal_stunum);

		LinearLayout layoutNotes = (LinearLayout) findViewById(R.id.ll_personal_notes);
		LinearLayout layoutChat = (LinearLayout) findViewById(R.id.ll_personal_chat);
		LinearLayout layoutRemind = (LinearLayout) findViewById(R.id.ll_personal_remind);
		LinearLayout layoutProfile = (LinearLayout) findViewById(R.id.ll_personal_profile);

		// One listener, this activity, serves every clickable view and onClick tells them apart by
		// view id. A new clickable view therefore needs both a registration here and a case in
		// onClick.
		btnEdit.setOnClickListener(this);
		imgHead.setOnClickListener(this);
		btnHeadEdit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		layoutChat.setOnClickListener(this);
		layoutNotes.setOnClickListener(this);
		layoutRemind.setOnClickListener(this);
		layoutProfile.setOnClickListener(this);
	}

	private void loadUserInfo() {
		// The stored student number is passed through RsaUtil.decryptBase64 before display. A null
		// or empty result shows the prompt text in place of a number.
		String studentNum = RsaUtil.decryptBase64(AppPreferences.getStudentNum(this));
		if (studentNum != null && !studentNum.isEmpty()) {
			tvStuNum.setText(studentNum);
		} else {
			tvStuNum.setText("还没有绑定学号密码哦");
		}
		String headUrl = "http://bbs.campus.example/uc_server/avatar.php?uid=userID&size=small";
		// The literal placeholder userID in the template is swapped for the stored user id, so a
		// user id of 42 gives a query of uid=42&size=small.
		headUrl = headUrl.replace("userID", AppPreferences.getUserId(this));

		// Picasso loads the avatar asynchronously. The same local icon is used as placeholder and
		// as error image, so the view shows that icon both while loading and when loading fails.
		Picasso.with(this)
			.load(headUrl)
			.placeholder(R.mipmap.ic_friend_1)
			.error(R.mipmap.ic_friend_1)
			.into(imgHead);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_cancel:
				// Logout clears saved preferences and cached data before finishing all activities,
				// so nothing saved for the old account remains when LoginActivity starts.
				AppPreferences.clearPreferences(this);
				CacheManager.get(this).clearCache();
				AppManager.getInstance().finishAllActivities();
				startActivity(new Intent(this,LoginActivity.class));
				break;
			case R.id.btn_edit:
				startActivity(new Intent(this, PersonalBindingActivity.class));
				break;
			case R.id.img_head:
			// Both the avatar image and its edit button only show a toast pointing the user to the
			// website forum; the avatar is not changed in the app.
			case R.id.btn_head_edit:
				Toast.makeText(this, "请网页登陆阳光网站论坛更改", Toast.LENGTH_SHORT).show();
				break;
			case R.id.ll_personal_profile:
				startActivity(new Intent(this, PersonalProfileActivity.class));
				break;
			case R.id.ll_personal_chat:
				break;
			case R.id.ll_personal_notes:
				startActivity(new Intent(this, NotesActivity.class));
				break;
			case R.id.ll_personal_remind:
				startActivity(new Intent(this, RemindActivity.class));
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_IMAGE results that ended with RESULT_OK are handled; cancelled picks and
		// other request codes get only the base class call.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver, reading the
				// MediaStore DATA column for the file path; a URI without one is logged with its
				// own path.
				if(!TextUtils.isEmpty(uri.getAuthority())){
					//查询选择图片
					Cursor cursor = getContentResolver().query(uri,new String[]{MediaStore.Images.Media.DATA},null,null,null);
					//返回 没找到选择图片
					if(null == cursor){
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					//光标移动至开头 获取图片路径
					cursor.moveToFirst();
					// The column index is looked up by name on the cursor, and the cursor is
					// closed right after the single read to release it.
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Logger.log("图片选择结果", path);
				}else{
					Logger.log("图片选择结果", uri.getPath());
				}
			} else {
				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
