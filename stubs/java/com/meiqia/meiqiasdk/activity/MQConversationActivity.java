package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.core.MQManager;

import java.util.Map;

/**
 * Stand-in for the Meiqia chat screen: a plain screen that shows the customer details
 * the app handed to MQManager.setClientInfo. No chat service is reached.
 */
public class MQConversationActivity extends Activity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringBuilder text = new StringBuilder("在线客服\n");
        for (Map.Entry<String, String> entry : MQManager.getInstance(this).getClientInfo().entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        textView.setText(text);
    }
}
