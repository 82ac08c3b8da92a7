/*
 * Collects registration details, checks them locally, then sends them through UserApi.register and
 * reacts to the server's status code. validateInput copies the trimmed field texts into fields
 * that submitRegistration and the reply callbacks later read, so it must run first. The button is
 * disabled while a request is in flight and re-enabled on failure replies. On success the profile
 * details are saved, and on success or an already-registered number the student number is posted
 * on EventBus, which switches the host screen to the login tab.
 */
package com.melnevel.sunshine.login;

import android.app.Activity;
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
import com.melnevel.sunshine.entity.StringHolder;
import com.melnevel.sunshine.utils.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private EditText nicknameInput, stuNumInput, passwordInput, passwordConfirmInput, idCardInput, emailInput;
    /**
     * Trimmed copies of the inputs, filled by validateInput and read again when the reply arrives.
     */
    private String nickname, stuNum, password, passwordConfirm, idCard, email;
    private Button registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        registerButton = (Button) view.findViewById(R.id.btn_register);
        nicknameInput = (EditText) view.findViewById(R.id.edit_register_nickname);
        stuNumInput = (EditText) view.findViewById(R.id.edit_register_stunum);
        passwordInput = (EditText) view.findViewById(R.id.edit_register_stupass);
        passwordConfirmInput = (EditText) view.findViewById(R.id.edit_register_stupass_confirm);
        idCardInput = (EditText) view.findViewById(R.id.edit_register_useridcard);
        emailInput = (EditText) view.findViewById(R.id.edit_register_email);

        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                if (validateInput()) {
                    submitRegistration();
                }
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on that field alone
     * and returns false. Example: nickname "Tom" with password "12345" passes the nickname checks,
     * then fails with the too-short message on the password field, and later fields go unchecked.
     * Trimming comes first, so spaces around a password are dropped both from the length count and
     * from the value sent.
     */
    private boolean validateInput() {
        boolean validateResult;
        nickname = nicknameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        passwordConfirm = passwordConfirmInput.getText().toString().trim();
        stuNum = stuNumInput.getText().toString().trim();
        idCard = idCardInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();

        if (nickname.isEmpty()) {
            nicknameInput.setError("昵称不可为空哦！");
            validateResult = false;
        } else if (nickname.length() > 10) {
            nicknameInput.setError("昵称长度过长！");
            validateResult = false;
        } else if (password.isEmpty()) {
            passwordInput.setError("密码不可为空哦！");
            validateResult = false;
        } else if (password.length() < 6) {
            passwordInput.setError("密码长度过短！");
            validateResult = false;
        } else if (password.length() > 14) {
            passwordInput.setError("密码长度过长！");
            validateResult = false;
        } else if (!passwordConfirm.equals(password)) {
            passwordConfirmInput.setError("确认密码和密码不同哦！");
            validateResult = false;
        } else if (stuNum.isEmpty()) {
            stuNumInput.setError("学号不可为空哦！");
            validateResult = false;
        } else if (idCard.isEmpty()) {
            idCardInput.setError("身份证号不可为空哦！");
            validateResult = false;
        } else if (email.isEmpty()) {
            emailInput.setError("邮箱不可为空哦！");
            validateResult = false;
        } else {
            validateResult = true;
        }
        return validateResult;
    }

    private void submitRegistration() {
        // The account name is the student number with an "app" prefix, so "20150101" becomes
        // "app20150101". The raw student number is sent as well.
        String username = "app" + stuNum;
        // Kept for the reply, which may come after a tab switch has detached this fragment and
        // getActivity() returns null.
        final Activity activity = getActivity();
        UserApi.register(activity, username, nickname, password, email, stuNum, idCard, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabling the button stops a second submission until a reply re-enables it.
                registerButton.setClickable(false);
                registerButton.setText("注册中，请稍后...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.log("注册信息获取成功", response.toString());
                try {
                    // A missing or non-integer "status" lands in the catch below.
                    int status = response.getInt("status");
                    // Status 1 means registered. The profile is stored locally and the student
                    // number is posted so the host shows the login tab with it filled in,
                    // replacing this fragment.
                    if (1 == status) {
                        Toast.makeText(activity, "注册成功，请登陆", Toast.LENGTH_SHORT).show();
                        AppPreferences.setUserNickname(activity, nickname);
                        AppPreferences.setStudentNum(activity, stuNum);
                        AppPreferences.setUserEmail(activity, email);
                        EventBus.getDefault().post(new StringHolder(stuNum));
                    } else if (-3 == status) {
                        Toast.makeText(activity, "学号与身份证号不符", Toast.LENGTH_SHORT).show();
                        registerButton.setClickable(true);
                        registerButton.setText("注册");
                    } else if (-2 == status) {
                        Toast.makeText(activity, "该学号已注册，请登陆", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new StringHolder(stuNum));
                    } else if (-1 == status) {
                        Toast.makeText(activity, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                        registerButton.setClickable(true);
                        registerButton.setText("注册");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A status of 0 means no HTTP response was received, so the connection error
                // string is shown. Any other code gets the generic retry message.
                if (statusCode == 0) {
                    Toast.makeText(activity, R.string.faile_connect, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                }
                registerButton.setClickable(true);
                registerButton.setText("注册");
            }
        });
    }
}
