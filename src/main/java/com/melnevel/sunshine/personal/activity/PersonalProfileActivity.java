/*
 * Displays the user's nickname and a sex icon read from AppPreferences. Taps on either row only
 * show a toast pointing the user to the website forum to change them.
 */
package com.melnevel.sunshine.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;

public class PersonalProfileActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);

        setupToolbar();
        initViews();
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        TextView textNickname = (TextView) findViewById(R.id.text_personal_nickname);
        ImageView imgSex = (ImageView) findViewById(R.id.img_personal_sex);
        LinearLayout layoutNickname = (LinearLayout) findViewById(R.id.layout_nickname);
        LinearLayout layoutSex = (LinearLayout) findViewById(R.id.layout_sex);

        textNickname.setText(AppPreferences.getUserNickname(this));
        // Sex is stored as a string. Only the exact value "1" selects the boy icon; every other
        // value, including null or "0", selects the girl icon.
        if ("1".equals(AppPreferences.getUserSex(this))) {
            imgSex.setImageResource(R.mipmap.ic_sex_boy);
        } else {
            imgSex.setImageResource(R.mipmap.ic_sex_girl);
        }

        layoutNickname.setOnClickListener(this);
        layoutSex.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both rows share one case and so show the same toast; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.layout_nickname:
            case R.id.layout_sex:
                Toast.makeText(this, "请网页登陆阳光网站论坛更改", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
