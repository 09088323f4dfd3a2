package im.huimai.app.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "send code" button: startCountdown() disables it and shows the seconds left; when the time
 * is up it can be pressed again ("重新发送").
 */
public class TimeButton extends Button {

    private long countdownTime = 60000L;
    private CountDownTimer timer;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public void startCountdown() {
        cancelCountdown();
        setEnabled(false);
        timer = new CountDownTimer(countdownTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新发送");
            }
        }.start();
    }

    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
