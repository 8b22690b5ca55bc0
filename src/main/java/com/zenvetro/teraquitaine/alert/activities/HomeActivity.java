/*
 * Entry screen with two buttons: one opens SignInActivity and the other CreateUserActivity. Home
 * stays under them in the back stack, so leaving either one with back returns here.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvetro.teraquitaine.alert.R;

/**
 * Home screen: sign in or create an account. Its download views are driven by
 * HomeWithUpdateActivity.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, SignInActivity.class));
            }
        });
        findViewById(R.id.home_btn_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, CreateUserActivity.class));
            }
        });
    }
}
