package net.teldalix.did.otp_auth.totp;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import com.privelio.did.sdk.tokens.tokens.api.Token;

import net.teldalix.did.otp_auth.wheel_gui.WheelView;

/**
 * Animates the progress bar across one TOTP step, then refreshes the wheels and chains a new
 * full-step timer while the progress bar is in a window.
 */
public class ProgressCountDownTimer extends CountDownTimer implements View.OnAttachStateChangeListener {

	private long elapsed;
	private ProgressBar progressBar;
	private Token token;
	private WheelView[] wheels;
	private TotpGenerator generator;
	private Context context;
	
	public ProgressCountDownTimer(Context context, long millisInFuture,
			long countDownInterval, ProgressBar progressBar, Token token, WheelView[] wheels) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		generator = new TotpGenerator();
		this.token = token;
		// Progress already used in this step. For example, a 30000 ms step started with 12000 ms
		// left gives 18000.
		elapsed = token.getTimeStepSize()-millisInFuture;
		this.progressBar = progressBar;
		this.progressBar.setMax(this.token.getTimeStepSize());
		this.progressBar.setProgress((int)elapsed);
		this.wheels = wheels;
	}

	@Override
	public void onFinish() {
		// Uses the same step size as setMax, which is in milliseconds once showToken has scaled
		// it.
		String totp = generator.generateTotp(token.getSeed(), token.getTimeStepSize(),token.getSize());
		updateWheels(totp);
		progressBar.setProgress(0);
		// Each finished step starts a new timer while the progress bar is in a window; out of it,
		// the cycle waits until the bar is attached again. The 100 ms interval must match the
		// increment in onTick.
		if (progressBar.isAttachedToWindow()) {
			new ProgressCountDownTimer(context, token.getTimeStepSize(), 100, progressBar, token, wheels).start();
		} else {
			progressBar.addOnAttachStateChangeListener(this);
		}
	}

	@Override
	public void onViewAttachedToWindow(View view) {
		// Resumes with the current code and only the remainder of the current step.
		progressBar.removeOnAttachStateChangeListener(this);
		updateWheels(generator.generateTotp(token.getSeed(), token.getTimeStepSize(), token.getSize()));
		long elapsedInStep = generator.getElapsedInStep(token.getTimeStepSize());
		new ProgressCountDownTimer(context, token.getTimeStepSize() - elapsedInStep, 100, progressBar, token, wheels).start();
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
	}

	private void updateWheels(String totp) {
		for(int i=0; i<wheels.length; i++){
			// Expects at least as many digits in totp as there are wheels; each character maps to
			// the wheel item 0-9.
			wheels[i].setCurrentItem(Character.getNumericValue(totp.charAt(i)),true);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Adds a fixed 100 per tick rather than using millisUntilFinished, so it assumes the 100
		// ms interval passed at construction.
		elapsed+=100;
		progressBar.setProgress((int)elapsed);

	}

}
