package com.pribevel.faceoff.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;

public class Xieyi extends BaseActivity implements View.OnClickListener {
Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi);
        findViewById(R.id.title).setOnClickListener(this);
        findViewById(R.id.rl_left).setOnClickListener(this);
        wv = (WebView) findViewById(R.id.webView);
        if (getIntent().getIntExtra("type", 0) != 0) {
            wv.loadUrl("http://www.company.example/copyright.html");
        } else {
            wv.loadUrl("http://www.company.example/agreement.html");
        }
       
    }

    WebView wv;
EditText edt;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Config.sendhttpaction(Xieyi.this, Config.OUTXIEYIPAGE, "", "false", uuid);
    }

    @Override
    protected void doResponseResult(BaseEntity response) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Config.sendhttpaction(Xieyi.this, Config.OUTXIEYIPAGE, "", "false", uuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new uuid on each resume pairs this enter report with the next leave report.
        uuid = Config.getUUID();
        Config.sendhttpaction(Xieyi.this, Config.INXIEYIPAGE, "", "true", uuid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left) {
            finish();
        } else if (v.getId() == R.id.title) {
            finish();
        }
    }
}
