/*
 * Help menu whose entries each start another screen: a web view, the support page, the guide, and
 * the terms and privacy page. It also shows a fixed version label and closes on the back action.
 */
package com.solvidex.yconion.activity.toastlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.FuWuYuYinSiActivity;

public class HelpActivity extends BaseActivity {

    private LinearLayout website;
    private LinearLayout support;
    private LinearLayout fresher;

    @Override
    public int getLayoutID() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        website=findViewById(R.id.website);
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(),WebviewActivity.class);
                startActivity(intent);
            }
        });

        support=findViewById(R.id.it_support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(),SupportActivity.class);
                startActivity(intent);
            }
        });

        fresher=findViewById(R.id.new_forward);
        fresher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help finishes itself before opening the guide, so leaving the guide does not
                // return here.
                finish();
                Intent intent=new Intent(getBaseContext(),GuideActivity.class);
                startActivity(intent);
            }
        });

        this.findViewById(R.id.yinsixieyirukou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),FuWuYuYinSiActivity.class));
            }
        });

        TextView appversion=findViewById(R.id.appversion);
        // The label is a literal string and is not read from the installed package.
        appversion.setText("1.5.7_57");

    }

    public void onBackAction(View v)
    {
        finish();
    }
}
