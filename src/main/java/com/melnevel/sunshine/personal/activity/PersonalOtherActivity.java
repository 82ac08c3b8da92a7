/*
 * Shows the details of one appointment-style activity, passed in as a String array extra named
 * data. onCreate binds the toolbar and views first. loadData then fills the text views, picks a
 * theme icon and loads the avatar from the URL in the array with Picasso. Finally, the floating
 * action button gets its click listener.
 */
package com.melnevel.sunshine.personal.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;

public class PersonalOtherActivity extends BaseActivity {

    private TextView tvNickname,tvPlace,tvNum,tvDate,tvBeginTime,tvEndTime,tvRemark;
    private ImageView imgHead,imgTheme;
    private String activityId,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_other);

        setupToolbar();
        initViews();
        // loadData writes into the view fields, so it has to come after initViews.
        loadData();
        initFab();
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Activity与toolbar进行绑定
        setSupportActionBar(toolbar);

        //home键功能设置 返回上一界面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFab(){
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂无操作
            }
        });
    }
    private void initViews() {
        tvNickname = (TextView)findViewById(R.id.text_personal_other_nickname);
        tvPlace = (TextView)findViewById(R.id.text_personal_other_place);
        tvNum = (TextView)findViewById(R.id.text_personal_other_num);
        tvDate = (TextView)findViewById(R.id.text_personal_other_date);
        tvBeginTime = (TextView)findViewById(R.id.text_personal_other_begintime);
        tvEndTime = (TextView)findViewById(R.id.text_personal_other_endtime);
        tvRemark = (TextView)findViewById(R.id.text_personal_other_remark);

        imgHead = (ImageView)findViewById(R.id.img_head);
        imgTheme = (ImageView)findViewById(R.id.img_personal_other_theme);
        Button btnJoin = (Button)findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂无操作
            }
        });
    }

    private void loadData() {
       // The array is read by fixed position: 0 id, 1 title (shown in the nickname view), 2 avatar
       // URL, 3 sex, 4 theme, 5 place, 6 remark, 7 invite count, 8 date, 9 begin time, 10 end
       // time. A caller must supply at least 11 entries in this order.
       String[] data =  getIntent().getStringArrayExtra("data");

        activityId = data[0];
        title = data[1];
        tvNickname.setText(data[1]);
        tvPlace.setText(data[5]);
        tvRemark.setText(data[6]);
        // The count is appended to a fixed label, so data[7] of "5" shows the label followed by 5.
        tvNum.setText("共邀请人数："+data[7]);
        tvDate.setText(data[8]);
        tvBeginTime.setText(data[9]);
        tvEndTime.setText(data[10]);
        String theme = data[4];
        // The theme string picks one of four icons (study, exercise, eat, movie). Any other value,
        // null included, falls through to the generic icon, because equals is called on the
        // literal rather than on the theme.
        if("学习".equals(theme)){
            imgTheme.setImageResource(R.mipmap.ic_appointment_study);
        }else if("运动".equals(theme)){
            imgTheme.setImageResource(R.mipmap.ic_appointment_exercise);
        }else if("觅食".equals(theme)){
            imgTheme.setImageResource(R.mipmap.ic_appointment_eat);
        }else if("电影".equals(theme)){
            imgTheme.setImageResource(R.mipmap.ic_appointment_movie);
        }else{
            imgTheme.setImageResource(R.mipmap.ic_appointment_other);
        }
        String headUrl = data[2];

        // The avatar URL is used exactly as given in data[2]; the local icon covers both the
        // loading state and the failure state.
        Picasso.with(this)
                .load(headUrl)
                .placeholder(R.mipmap.ic_friend_1)
                .error(R.mipmap.ic_friend_1)
                .into(imgHead);

        String sex = data[3];
        if("男".equals(sex)){
        }

    }
}
