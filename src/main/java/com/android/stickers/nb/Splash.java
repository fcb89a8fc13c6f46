package com.android.stickers.nb;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    int pStatus = 0;

    int loadingTick = 1;
    int loadingDuration = 3200; //milli second
    CountDownTimer loadingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        // This ticks every 28 ms over 3200 ms, so pStatus climbs by 1 to roughly 114. Then
        // SplashActivity opens and the splash finishes, unless it was destroyed first.
        loadingTimer = new CountDownTimer(loadingDuration, 28) {

            public void onTick(long millisUntilFinished) {

                pStatus += loadingTick;

            }

            public void onFinish() {
                Intent iAct = new Intent(Splash.this, SplashActivity.class);
                startActivity(iAct);
                finish();
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        loadingTimer.cancel();
        super.onDestroy();
    }
}
