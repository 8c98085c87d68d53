/*
 * Screen where a user changes their password: an account field, current and new password fields
 * and a submit button. The constructor prepares the network service, onCreate inflates the layout
 * and binds the views, and a click on the button runs changePwd. changePwd sends the three entered
 * values through LoginService without blocking. A response with code "0" shows a success toast and
 * closes the screen, any other or empty response shows a failure toast, and a transport failure is
 * only reported to the crash reporter.
 */
package com.dalvonix.emapp.main.view;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.LoginService;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswdActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.email)
    AutoCompleteTextView email;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.newpassword)
    EditText newpassword;
    @Bind(R.id.email_sign_in_button)
    Button emailSignInButton;
    @Bind(R.id.email_login_form)
    LinearLayout emailLoginForm;
    @Bind(R.id.login_form)
    ScrollView loginForm;
    @Bind(R.id.main_content)
    CoordinatorLayout mainContent;
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Set in the constructor and used by changePwd; the cast assumes the service registered under
     * "LoginService" has that type.
     */
    LoginService loginService;
    /**
     * The services are set up first, so LoginService exists even when this screen opens before any
     * login.
     */
    public ChangePasswdActivity() {
        NetUtils.initNet();
        loginService = (LoginService) NetUtils.getNetService("LoginService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwd);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        // Empties the toolbar's own title before it becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.email_sign_in_button)
    public void changePwd() {
        // Field text is sent as typed with no checks, so empty values go to the server unchanged.
        Call<ComResult> loginServiceCall = loginService.changePwd(email.getText().toString(), password.getText().toString(), newpassword.getText().toString());
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so the toasts and finish below can touch the UI.
        loginServiceCall.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                // A null body, as with an HTTP error status, or any code other than "0" (compared
                // ignoring case) counts as a failure.
                if(rst!=null&&rst.getCode().equalsIgnoreCase("0")){
                    Toast.makeText(ChangePasswdActivity.this,"修改密码成功，请重新登录",Toast.LENGTH_SHORT).show();
                    // Closing the screen returns the user to the previous one; the toast asks them
                    // to log in again.
                    finish();
                }
                else
                    Toast.makeText(ChangePasswdActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                // The user sees nothing here; the throwable only goes to the crash reporter.
                CrashReport.postCatchedException(t);
            }
        });
    }
}
