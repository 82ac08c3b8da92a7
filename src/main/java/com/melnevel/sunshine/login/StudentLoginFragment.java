/*
 * Login form that checks two fields, sends them through UserApi.login and acts on the status in
 * the JSON reply. On status 1 it stores the user's id, nickname, sex and student number in
 * AppPreferences and caches the whole reply. It then opens the main screen and finishes the host
 * activity. Other known statuses and failures show a message and re-enable the button. The student
 * number field is prefilled from the "stuNum" argument set by LoginActivity.
 */
package com.melnevel.sunshine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.UserApi;
import com.melnevel.sunshine.home.MainActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentLoginFragment extends Fragment implements View.OnClickListener {
    private EditText stuNumInput, passwordInput;
    private Button loginButton;
    /**
     * Trimmed inputs set by validateInput and read by doLogin and its callbacks.
     */
    private String stuNum, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(view);
        restoreStuNum();
        return view;
    }

    private void bindViews(View view){
        loginButton = (Button) view.findViewById(R.id.btn_login);
        stuNumInput = (EditText) view.findViewById(R.id.edit_stunum);
        passwordInput = (EditText) view.findViewById(R.id.edit_stupass);
        loginButton.setOnClickListener(this);
    }

    /**
     * Expects arguments to be present. LoginActivity's showLoginTab always supplies them, with an
     * empty string when the tab is opened directly, and the field then starts empty.
     */
    private void restoreStuNum(){
        Bundle data = getArguments();
        String stuNum = data.getString("stuNum");
        stuNumInput.setText(stuNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                if (validateInput()) {
                    doLogin();
                }
            default:
                break;
        }
    }

    /**
     * Stops at the first empty field and marks only that one; the student number is checked before
     * the password. No length rules apply here.
     */
    private boolean validateInput() {
        boolean validateResult = false;
        stuNum = stuNumInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if (stuNum.isEmpty()) {
            stuNumInput.setError("学号不可为空哦");
        } else if (password.isEmpty()) {
            passwordInput.setError("密码不可为空哦");
        } else {
            validateResult = true;
        }
        return validateResult;
    }

    private void doLogin() {
        // Kept for the reply, which may come after a tab switch or rotation has detached this
        // fragment and getActivity() returns null.
        final Activity activity = getActivity();
        UserApi.login(activity, stuNum, password, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The button shows progress and ignores taps until a reply resets it.
                super.onStart();
                loginButton.setText("登陆中...");
                loginButton.setClickable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.log("登陆信息获取成功", response.toString());
                try {
                    int status = response.getInt("status");
                    if (1 == status) {
                        /* 登陆成功 */
                        JSONObject user = response.getJSONObject("list");
                        String uid = user.getString("uid");
                        user.getString("username");
                        String nickname = user.getString("nickname");
                        String sex = user.getString("sex");
                        AppPreferences.setUserId(activity, uid);
                        AppPreferences.setUserNickname(activity, nickname);
                        AppPreferences.setUserSex(activity, sex);
                        // stuNum is the trimmed value typed here, not a field from the reply.
                        AppPreferences.setStudentNum(activity, stuNum);
                        CacheManager.get(activity).put("cache_user_info", response, 2160000);

                        Intent intent = new Intent(activity, MainActivity.class);
                        // Uses the activity captured above, then finishes it so that back from the
                        // main screen does not return to login.
                        activity.startActivity(intent);
                        activity.finish();
                    } else if (0 == status) {
                        Toast.makeText(activity, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        loginButton.setText("登陆");
                        loginButton.setClickable(true);
                    } else if (-1 == status) {
                        Toast.makeText(activity, "该学号还未注册", Toast.LENGTH_SHORT).show();
                        loginButton.setText("登陆");
                        loginButton.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    loginButton.setText("登陆");
                    loginButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Status 0 means no HTTP response arrived, so the connection error is shown rather
                // than the generic message.
                if (statusCode == 0) {
                    Toast.makeText(activity, R.string.faile_connect, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
                loginButton.setText("登陆");
                loginButton.setClickable(true);
            }
        });
    }

}
