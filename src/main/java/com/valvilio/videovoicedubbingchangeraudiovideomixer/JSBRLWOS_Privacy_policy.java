/*
 * Shows the privacy policy layout and makes its back view close the screen just as the system back
 * key would.
 */
package com.valvilio.videovoicedubbingchangeraudiovideomixer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the app's privacy policy.
 */
public class JSBRLWOS_Privacy_policy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsbrlwos_privacy_policy);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed finishes this activity and returns to whichever
                // screen opened it.
                onBackPressed();
            }
        });
    }
}
