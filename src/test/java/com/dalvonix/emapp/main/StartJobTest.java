package com.dalvonix.emapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalvonix.empapp.R;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.LoginActivity;
import com.dalvonix.emapp.main.view.StartActivity;

import org.junit.Test;

public class StartJobTest extends AppTestBase {
    @Test
    public void startWithoutSavedLoginShowsVersionAndOpensLogin() throws Exception {
        StartActivity start = start(StartActivity.class, null);
        assertTrue(((TextView) start.findViewById(R.id.tvVersion)).getText().toString().startsWith("版本："));
        Intent next = nextStarted("LoginActivity");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
