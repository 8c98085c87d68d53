package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.empapp.R;

/**
 * Closing screen. Its Next button returns result 100 with "Complete" = "1", which
 * GudEventAdd4Activity passes on to its own caller.
 */
public class GudEventAdd5Activity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.btnNext)
    Button btnNext;
    boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add5);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "报送完成");
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        // Stops a second tap from calling setResult and finish again.
        if (!isNext) {
            isNext = true;
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(100, intent);
            finish();
        }
    }
}
