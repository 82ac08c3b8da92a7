/*
 * Lets the user view and edit stored passwords for five campus services, next to a read-only
 * student number. On creation, each field is filled by decrypting its stored value with
 * RsaUtil.decryptBase64. Pressing the binding button writes the trimmed text of every field back
 * through AppPreferences and closes the screen.
 */
package com.melnevel.sunshine.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.utils.RsaUtil;

public class PersonalBindingActivity extends BaseActivity {

    private TextView tvStuNum;
    private EditText etPassLibrary, etPassNet, etPassOffice, etPassExercise, etPassSchoolcard;
    private Button btnBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_binding);

        setupToolbar();
        initViews();
        // fillFields writes into the views, so it must follow initViews, which assigns them.
        fillFields();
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

    private void initViews(){
        tvStuNum = (TextView)findViewById(R.id.stu_num);
        etPassOffice = (EditText) findViewById(R.id.stu_pass_office);
        etPassNet = (EditText) findViewById(R.id.stu_pass_net);
        etPassLibrary = (EditText) findViewById(R.id.stu_pass_library);
        etPassExercise = (EditText) findViewById(R.id.stu_pass_exercise);
        etPassSchoolcard = (EditText) findViewById(R.id.stu_pass_schoolcard);
        btnBinding = (Button) findViewById(R.id.btn_binding);

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields are saved on every press, empty ones included. A field holding
                // only spaces is trimmed to an empty string and stored that way, replacing any
                // earlier value.
                AppPreferences.setStudentPassOffice(PersonalBindingActivity.this, etPassOffice.getText().toString().trim());
                AppPreferences.setStudentPassNet(PersonalBindingActivity.this, etPassNet.getText().toString().trim());
                AppPreferences.setStudentPassExercise(PersonalBindingActivity.this, etPassExercise.getText().toString().trim());
                AppPreferences.setStudentPassLibrary(PersonalBindingActivity.this, etPassLibrary.getText().toString().trim());
                AppPreferences.setStudentPassSchoolcard(PersonalBindingActivity.this, etPassSchoolcard.getText().toString().trim());
                // The screen closes straight after the saves, with no confirmation shown.
                PersonalBindingActivity.this.finish();
            }
        });
    }

    private void fillFields(){
        // The student number goes into a plain TextView, so it is shown but cannot be edited here;
        // only the five password fields are written back.
        tvStuNum.setText(RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)));
        etPassOffice.setText(RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(this)));
        etPassNet.setText(RsaUtil.decryptBase64(AppPreferences.getStudentPassNet(this)));
        etPassLibrary.setText(RsaUtil.decryptBase64(AppPreferences.getStudentPassLibrary(this)));
        etPassExercise.setText(RsaUtil.decryptBase64(AppPreferences.getStudentPassExercise(this)));
        etPassSchoolcard.setText(RsaUtil.decryptBase64(AppPreferences.getStudentPassSchoolcard(this)));
    }

}
