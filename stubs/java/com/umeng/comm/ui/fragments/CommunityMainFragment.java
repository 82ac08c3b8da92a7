package com.umeng.comm.ui.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

/**
 * Stand-in for the Umeng community's main screen: when shown it signs in through the login
 * implementation registered with LoginSDKManager, as the community does, and shows that user.
 * No community server is reached.
 */
public class CommunityMainFragment extends Fragment {
    private int backButtonVisibility = View.VISIBLE;

    public void setBackButtonVisibility(int visibility) {
        backButtonVisibility = visibility;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Opaque and touchable over its whole area, as the community screen is, so a section it
        // is added over neither shows through nor takes touches.
        TypedArray background = getActivity().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        root.setBackground(background.getDrawable(0));
        background.recycle();
        root.setClickable(true);
        Button back = new Button(getActivity());
        back.setText("返回");
        back.setVisibility(backButtonVisibility);
        final TextView user = new TextView(getActivity());
        root.addView(back);
        root.addView(user);
        LoginSDKManager.getInstance().getCurrentSDK().login(getActivity(), new LoginListener() {
            @Override
            public void onComplete(int stCode, CommUser commUser) {
                user.setText(stCode == 200 ? "社区用户: " + commUser.name + " (" + commUser.id + ")" : "登录社区失败");
            }
        });
        return root;
    }
}
