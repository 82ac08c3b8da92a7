/*
 * Hosts three tabs (login, register and password reset) that swap fragments in one container and
 * mark the chosen tab and its indicator. The activity is registered with the default EventBus for
 * its whole life. A StringHolder posted by the registration screen therefore brings back the login
 * tab with that student number filled in. The login fragment is rebuilt each time it is shown so
 * it can carry the number as an argument, while the other two are created once and reused.
 */
package com.melnevel.sunshine.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.entity.StringHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView loginTab, registerTab, resetPassTab;

    private StudentLoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ResetPasswordFragment resetPassFragment;

    private View loginIndicator,registerIndicator,resetPassIndicator;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registered before the first tab is shown and unregistered only in onDestroy, so events
        // are delivered even while the activity is stopped.
        EventBus.getDefault().register(this);

        bindViews();
        // Empty string, so the first login tab opens with a blank student number field.
        showLoginTab("");
    }

    private void bindViews(){
        loginTab = (TextView) findViewById(R.id.tv_login);
        registerTab = (TextView) findViewById(R.id.tv_register);
        resetPassTab = (TextView) findViewById(R.id.tv_resetpass);

        loginIndicator = findViewById(R.id.view_login);
        registerIndicator = findViewById(R.id.view_register);
        resetPassIndicator = findViewById(R.id.view_resetpass);

        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        resetPassTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_login:
                showLoginTab("");
                break;
            case R.id.tv_register:
                showRegisterTab();
                break;
            case R.id.tv_resetpass:
                showResetPassTab();
                break;
            default:
                break;
        }
    }

    /**
     * Each tab method sets selection and indicator colours for all three tabs, so exactly one is
     * selected at a time, then replaces the container's fragment.
     */
    private void showLoginTab(String stuNum) {
        loginTab.setSelected(true);
        registerTab.setSelected(false);
        resetPassTab.setSelected(false);

        loginIndicator.setBackgroundResource(R.color.view_login_selected);
        registerIndicator.setBackgroundResource(R.color.view_login_normal);
        resetPassIndicator.setBackgroundResource(R.color.view_login_normal);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new instance each time, because its argument carries the student number to prefill.
        // The key "stuNum" must match the one StudentLoginFragment reads.
        loginFragment = new StudentLoginFragment();
        Bundle data = new Bundle();
        data.putString("stuNum", stuNum);
        loginFragment.setArguments(data);
        transaction.replace(R.id.fragment_content, loginFragment);
        // A registration reply can call this after the activity's state was saved.
        transaction.commitAllowingStateLoss();
    }

    private void showRegisterTab() {
        loginTab.setSelected(false);
        registerTab.setSelected(true);
        resetPassTab.setSelected(false);

        loginIndicator.setBackgroundResource(R.color.view_login_normal);
        registerIndicator.setBackgroundResource(R.color.view_login_selected);
        resetPassIndicator.setBackgroundResource(R.color.view_login_normal);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Created on first use and kept for later visits to this tab; unlike the login fragment it
        // takes no arguments.
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
        }
        transaction.replace(R.id.fragment_content, registerFragment);
        transaction.commit();
    }

    private void showResetPassTab() {
        loginTab.setSelected(false);
        registerTab.setSelected(false);
        resetPassTab.setSelected(true);

        loginIndicator.setBackgroundResource(R.color.view_login_normal);
        registerIndicator.setBackgroundResource(R.color.view_login_normal);
        resetPassIndicator.setBackgroundResource(R.color.view_login_selected);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (resetPassFragment == null) {
            resetPassFragment = new ResetPasswordFragment();
        }
        transaction.replace(R.id.fragment_content, resetPassFragment);
        transaction.commit();
    }

    /**
     * Receives the student number posted after a successful or duplicate registration, and
     * switches to a fresh login tab holding it.
     */
    @Subscribe
    public void onEventMainThread(StringHolder event){
        showLoginTab(event.getValue());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }
}
