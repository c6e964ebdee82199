/*
 * Derives time-step values from the clock in epoch milliseconds: the step counter that TokenTOPT
 * turns into a code, and how far the clock is into the current step. Step sizes are in
 * milliseconds.
 */
package net.teldalix.did.otp_auth.totp;

import com.privelio.did.sdk.tokens.totp.TokenTOPT;

import java.util.Calendar;
import java.util.TimeZone;

@Deprecated
public class TotpGenerator {

	private long currentTimeMillis(){
		// The GMT calendar only fixes the zone; getTimeInMillis returns epoch milliseconds either
		// way.
		return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
	}

	public long getElapsedInStep(int totpTimeStep){
		long currentTime = currentTimeMillis();
		// The clock's remainder within the step; for example, 95000 ms with a 30000 ms step gives
		// 95000 - 90000 = 5000.
		return currentTime - (currentTime/totpTimeStep)*totpTimeStep;
	}
	
	public String generateTotp(String seed,int timeStepSize,int digits){
		long stepCounter = currentTimeMillis()/timeStepSize;
		return new TokenTOPT(seed, digits).generateTOPT(stepCounter);
	}
}
