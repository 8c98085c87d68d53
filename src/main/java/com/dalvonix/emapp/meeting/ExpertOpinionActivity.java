package com.dalvonix.emapp.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.empapp.R;

/**
 * Writes an expert opinion and sends it to the meeting room open in VMeetingListActivity.
 */
public class ExpertOpinionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_opinion);
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), getString(R.string.expert_title));
        final EditText edtOpinion = (EditText) findViewById(R.id.edtOpinion);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = edtOpinion.getText().toString().trim();
                if (TextUtils.isEmpty(opinion)) {
                    showToast(getString(R.string.expert_hint));
                    return;
                }
                closeInputMethod();
                Intent intent = new Intent(ExpertOpinionActivity.this, VMeetingListActivity.class);
                intent.putExtra("opinion", getString(R.string.expert_title) + ":" + opinion);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
