/*
 * Checks the binding screen in one test: the stored student number and network password are shown,
 * and an unset office password shows as empty text. Saving trims the typed values, so " office101
 * " becomes "office101". It stores the passwords encrypted, including the network password that
 * was left untouched, and then finishes the screen.
 */
package com.melnevel.sunshine.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.AppTestCase;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.utils.RsaUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BindingTest extends AppTestCase {
    @Test
    public void bindingShowsTheStoredPasswordsAndSavesWhatIsTyped() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.setStudentNum(context, "2015329600101");
        // The password is set in plain form here, yet the field shows it and after saving it reads
        // back through decryptBase64.
        AppPreferences.setStudentPassNet(context, "net101");
        PersonalBindingActivity activity = Robolectric.buildActivity(PersonalBindingActivity.class).setup().get();
        assertEquals("2015329600101", ((TextView) activity.findViewById(R.id.stu_num)).getText().toString());
        assertEquals("net101", ((EditText) activity.findViewById(R.id.stu_pass_net)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.stu_pass_office)).getText().toString());

        ((EditText) activity.findViewById(R.id.stu_pass_office)).setText(" office101 ");
        ((EditText) activity.findViewById(R.id.stu_pass_schoolcard)).setText("card101");
        // Saving re-stores every password field, whether or not it was edited.
        activity.findViewById(R.id.btn_binding).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("office101", RsaUtil.decryptBase64(AppPreferences.getStudentPassOffice(context)));
        assertEquals("card101", RsaUtil.decryptBase64(AppPreferences.getStudentPassSchoolcard(context)));
        assertEquals("net101", RsaUtil.decryptBase64(AppPreferences.getStudentPassNet(context)));
    }
}
