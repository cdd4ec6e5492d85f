/*
 * Lets the user turn binding to this phone on or off and returns the choice to the screen that
 * opened it. Tapping the phone image flips m_onlyMyPhone and swaps its icon; submit returns the
 * flag under ONLY_MY_PHONE with RESULT_OK and closes the screen.
 */
package com.belvivio.dogoodsoftjiami.encrypt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

public class CEncryptAdvancedOption extends Activity implements View.OnClickListener {

    public static int ADVANCED_OPTION_FLAG = 122;
    public static String ONLY_MY_PHONE = "only_my_phone";
    /**
     * Starts as false each time the screen is created, so an earlier choice is not restored.
     */
    private boolean m_onlyMyPhone = false;
    private ImageView m_phoneImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt_advanced);
        m_phoneImageView = (ImageView) findViewById(R.id.advanced_phone);
        m_phoneImageView.setOnClickListener(this);
        findViewById(R.id.advanced_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.advanced_phone:
                m_onlyMyPhone = !m_onlyMyPhone;
                if (m_onlyMyPhone) {
                    m_phoneImageView.setImageResource(R.drawable.yes);
                } else {
                    m_phoneImageView.setImageResource(R.drawable.close);
                }
                break;
            case R.id.advanced_submit:
                // setResult delivers only this intent's extras to the caller; leaving with Back
                // instead returns RESULT_CANCELED with no data.
                Intent intent = new Intent(this, CEncryptActivity.class);
                intent.putExtra(ONLY_MY_PHONE, m_onlyMyPhone);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
