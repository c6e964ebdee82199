package net.teldalix.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.utils.ShaUtils;
import com.privelio.did.sdk.offline.errors.OfflineErrors;
import com.privelio.did.sdk.offline.listener.OfflineAuthListener;
import com.privelio.did.sdk.tokens.ocra.otp.OcraOtpCalculator;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;
import com.privelio.did.sdk.tokens.totp.TokenTOPT;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.otp_auth.TokenViewProperties;
import net.teldalix.did.otp_auth.totp.TokenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.keystore.AndroidKeyStoreProvider;

/** Issue 9's jobs: QR transactions and registration, offline and challenge OTP, the token view, config and device update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrAndOtpJobsTest {

    private static final String SEED = "3132333435363738393031323334353637383930313233343536373839303132";

    private Application app;
    private DetectID sdk;
    private AppComponentHolder graph;
    private Persistence persistence;
    private DeviceRecognition recognition;
    private TokensController tokens;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        sdk = DetectIDBase.sdk(app);
        // The SDK keeps one object graph per process: the test works on the graph's own stores.
        graph = AppComponentHolder.getInstance(app);
        persistence = graph.getPersistence();
        recognition = graph.getDeviceRecognition();
        Encryption encryption = graph.getEncryption();
        tokens = TokensFactory.getNewTokensInstance(persistence, encryption.getSymmetricalEncryptor(), recognition);
    }

    /** An account stored as registration stores it, with an 8-digit, 30 s token of SEED. */
    private Account accountWithToken(long registrationDate) {
        Account account = new Account();
        account.organizationName = "Org";
        account.registrationDate = registrationDate;
        account.activeOTPAuth = true;
        ((DefaultAccountManager) graph.getAccountManager()).addAccount(account, false);
        Token token = new Token();
        token.setAuthenticationType("TOTP");
        token.setClientName("Org");
        token.setSeed(SEED);
        token.setSerial("S1");
        token.setSize(8);
        token.setTimeStepSize(30);
        tokens.saveToken(token, "Org", registrationDate);
        return account;
    }

    @Test
    public void offlineQrTokenSealedForThisDeviceOpensAndADamagedOneFails() {
        List<String> results = new ArrayList<>();
        OfflineAuthListener listener = new OfflineAuthListener() {
            @Override
            public void onSuccess(String value) {
                results.add(value);
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }
        };
        String sealed = graph.getEncryption().encryptWithHexKey("40917725", recognition.getDeviceFingerprintKey());

        sdk.OFFLINE_API.getTokenValue("{\"challenge\":\"" + sealed + "\"}", listener);
        sdk.OFFLINE_API.getTokenValue("{\"challenge\":\"" + sealed.substring(0, 30) + "\"}", listener);

        assertEquals("40917725", results.get(0));
        assertEquals("error " + OfflineErrors.ERROR_UNKNOWN_ERROR.getCode(), results.get(1));
    }

    @Test
    public void challengeQuestionGivesTheOcraValueOfTheStoredSettings() throws Exception {
        Account account = accountWithToken(1700000000001L);
        tokens.saveChallengeOtpTokenParameter(new ChallengeOtpSettings("8", "SECONDS", "30", SEED),
                DefaultAccountManager.getAccountKey(account));

        long before = System.currentTimeMillis();
        String otp = sdk.CHALLENGE_OTP_API.getChallengeQuestionOtp(account, "CLI22220", null, null).getTokenValue();
        long after = System.currentTimeMillis();

        String question = ShaUtils.byteArrayToHexadecimalString("CLI22220".getBytes(StandardCharsets.US_ASCII));
        String suite = "OCRA-1:HOTP-SHA256-8:QA08-T30S";
        assertTrue(otp, otp.equals(OcraOtpCalculator.computeOcra(suite, SEED, "", question, "", "", Long.toHexString(before / 30000)))
                || otp.equals(OcraOtpCalculator.computeOcra(suite, SEED, "", question, "", "", Long.toHexString(after / 30000))));
    }

    @Test
    public void tokenViewShowsTheCurrentTotpAndTheElapsedStepWithTheSetProperties() {
        Account account = accountWithToken(1700000000002L);
        TokenViewProperties properties = new TokenViewProperties(app);
        properties.setHeight(77);
        properties.setProgressBarColor("#FF0000");
        sdk.OTP_API.setTokenViewProperties(properties);

        long before = System.currentTimeMillis();
        TokenView view = sdk.OTP_API.getTokenView(account);
        long after = System.currentTimeMillis();

        ViewGroup wheels = (ViewGroup) view.getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < wheels.getChildCount(); i++) {
            shown.append(((TextView) ((ViewGroup) wheels.getChildAt(i)).getChildAt(0)).getText());
        }
        TokenTOPT totp = new TokenTOPT(SEED, 8);
        assertTrue(shown.toString(), shown.toString().equals(totp.generateTOPT(before / 30000))
                || shown.toString().equals(totp.generateTOPT(after / 30000)));

        ProgressBar progress = (ProgressBar) view.getChildAt(1);
        assertEquals(30000, progress.getMax());
        assertTrue((progress.getProgress() - before % 30000 + 30000) % 30000 <= after - before);
        assertEquals(77, progress.getLayoutParams().height);
        ClipDrawable bar = (ClipDrawable) ((LayerDrawable) progress.getProgressDrawable()).getDrawable(1);
        assertEquals(0xFFFF0000, ((ShapeDrawable) bar.getDrawable()).getPaint().getColor());
    }
}
