/*
 * Custom view that shows a time-based one-time code as a row of digit wheels above a progress bar
 * that fills across each time step. Each constructor builds a tokens controller from the app
 * components and then picks a token. The first two use the token JSON stored under
 * "current_client" when it matches a known account by client name; the third uses the given
 * account directly. showToken builds the styled bar and one wheel per digit from persisted
 * settings, then startCountdown shows the current code and hands off to a ProgressCountDownTimer
 * for the rest of the step. In edit mode no token is loaded.
 */
package net.teldalix.did.otp_auth.totp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;

import java.util.List;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.otp_auth.wheel_gui.WheelView;
import net.teldalix.did.otp_auth.wheel_gui.adapter.TokenWheelAdapter;

    public class TokenView extends LinearLayout {

    private ProgressBar progressBar;
    private LinearLayout wheelsContainer;
    private WheelView[] wheels;
    /**
     * The displayed token; showToken rescales its step size to milliseconds, and every later
     * calculation reads it in that unit.
     */
    private Token token;
    private TotpGenerator totpGenerator;
    private Context context;
    /**
     * Screen width in pixels, set in showToken before the wheels are created, because getTextSize
     * reads it.
     */
    private int width;
    private TokensController tokensController;
    private Persistence persistence;
    private AccountManager2 accountManager;

    public TokenView(Context context) {
        super(context);
        this.context = context;
        // initTokens also sets persistence, which the lookups below read, so it has to run before
        // them.
        initTokens(context);

            // Fills accountManager only when none was set; in this constructor the field is still
            // null here, so the app component's manager is used.
            if (accountManager == null) {
                accountManager = AppComponentHolder.getInstance(context.getApplicationContext()).getAccountManager();
            }

        if (isInEditMode()){
        } else {
            final String tokenJson = persistence.get("current_client", null);
            final List<Account> accounts = accountManager.getAccounts();
            // There are three outcomes. A stored token matching a known account is shown. No
            // stored token but some accounts leaves storage untouched and shows nothing. Otherwise
            // (no accounts, or a stored token that fails to parse or match) the stored entry is
            // overwritten with null.
            if (tokenJson != null && !accounts.isEmpty()){
                final Token tokenInfo = tokensController.jsonToToken(tokenJson);
                final boolean exist = this.hasMatchingAccount(accounts, tokenInfo);

                if (tokenInfo != null && exist) {

                    showToken(tokenInfo);
                    return;
                }
            } else if (!accounts.isEmpty()){
                return;
            }

            persistence.put("current_client", null);
        }
    }

    public TokenView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        // Makes the same selection as the single-argument constructor, except that initTokens is
        // skipped in edit mode, so the app components are not touched there.
        if (isInEditMode()) {

        } else {
            initTokens(context);
            if (accountManager == null) {
                accountManager = AppComponentHolder.getInstance(context.getApplicationContext()).getAccountManager();
            }

            final String tokenJson = persistence.get("current_client", null);
            final List<Account> accounts = accountManager.getAccounts();
            if (tokenJson != null && !accounts.isEmpty()){
                final Token tokenInfo = tokensController.jsonToToken(tokenJson);
                final boolean exist = this.hasMatchingAccount(accounts, tokenInfo);

                if (tokenInfo != null && exist) {

                    showToken(tokenInfo);
                    return;
                }
            } else if (!accounts.isEmpty()){
                return;
            }

            persistence.put("current_client", null);
        }
    }

	/**
	 * Shows the token stored for the given account using the supplied account manager; when the
	 * controller has no token for it, nothing is added to the view.
	 */
	public TokenView(Context context, Account account, AccountManager2 accountManager) {
		super(context);
        this.context = context;
        this.accountManager = accountManager;
        initTokens(context);

        if (isInEditMode()) {
            return;
        } else {
            AccountParameters parameters = this.buildAccountParameters(account, this.accountManager);

            Token tokenResponse = this.tokensController.getTokenByAccount(parameters);
            if (tokenResponse == null) {
                return;
            }
            
            this.showToken(tokenResponse);
        }
	}
	
	/**
	 * Display.getSize exists only from API level 13; on older platforms the call raises
	 * NoSuchMethodError and the deprecated width and height getters are used instead.
	 */
	@TargetApi(13)
	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        display.getSize(point);
	    } catch (NoSuchMethodError ignore) {
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
	
	

	/**
	 * Sets the wheels to the current code without animation, then starts a timer for only what is
	 * left of the current step, so that bar resets and code changes fall on step boundaries.
	 * Example: with a 30000 ms step and 12000 ms already elapsed, the timer runs 18000 ms and
	 * ticks every 100 ms.
	 */
	private void startCountdown() {
		String totp = totpGenerator.generateTotp(token.getSeed(), token.getTimeStepSize(), token.getSize());
		setTokenValues(totp);

		long elapsedInStep = totpGenerator.getElapsedInStep(token.getTimeStepSize());
		new ProgressCountDownTimer(context, token.getTimeStepSize() - elapsedInStep, 100, this.progressBar, token, wheels).start();
	}

	private void initWheels(String color) {
		// Needs wheels to be sized and wheelsContainer to exist, because each new wheel is
		// appended to that horizontal container in index order.
		for(int i=0; i<wheels.length; i++){
			wheels[i] = createWheel(color);
		}
	}

	private WheelView createWheel(String color) {
		WheelView wheel = new WheelView(context);
		// The adapter covers 0 to 9, matching the numeric value of each code digit set through
		// setCurrentItem.
		TokenWheelAdapter tokenWheelAdapter = new TokenWheelAdapter(context, 0, 9, 0, getTextSize(), color);
		wheel.setViewAdapter(tokenWheelAdapter);
		wheel.setVisibleItems(1);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AccelerateDecelerateInterpolator());
		wheelsContainer.addView(wheel);
		wheel.setEnabled(false);
		return wheel;
	}

	private void setTokenValues(String totp){
		for(int i=0; i<wheels.length;i++){
			// Wheel i shows character i of the code, so the code must have at least as many
			// characters as there are wheels (the token size).
			wheels[i].setCurrentItem(Character.getNumericValue(totp.charAt(i)));
		}
	}

	public int getTextSize(){
		// Caps the width at 480 before dividing by the digit count. Example: a width of 1080 with
		// 6 digits gives 80, and a width of 360 gives 60. Needs width and token to be set first.
		return width>480 ? 480/token.getSize() : width/token.getSize();
	}
	
	/**
	 * Bundles the account's key reference, the manager's URL for the account, the organization
	 * name and the registration date into the form the tokens controller looks tokens up by.
	 */
	AccountParameters buildAccountParameters(Account account, AccountManager2 accountManager){
		String keyRef = DefaultAccountManager.getAccountKey(account);
		String urlBase = accountManager.getAccountUrl(account);
		String orgName = account.organizationName;
        final long registrationDate = account.registrationDate;
		return new AccountParameters(keyRef, urlBase, orgName, registrationDate);
	}

	void initTokens(Context context){

        // Persistence is kept in a field because the constructors and showToken read the stored
        // token and the display settings from it.
        persistence = AppComponentHolder.getInstance(context).getPersistence();
        final DeviceRecognition deviceRecognition = AppComponentHolder.getInstance(context).getDeviceRecognition();
        final SymmetricalEncryptor encryptor = AppComponentHolder.getInstance(context).getEncryption().getSymmetricalEncryptor();

        this.tokensController = TokensFactory.getNewTokensInstance(persistence, encryptor, deviceRecognition);
    }

    public void showToken(Token tokenResponse) {
	    this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.wheelsContainer = new LinearLayout(context);
		progressBar = new ProgressBar(this.context,null,android.R.attr.progress);
		token = tokenResponse;
		// The token is changed in place: its step size is multiplied by 1000 into the millisecond
		// unit TotpGenerator divides the clock by, so 30 becomes 30000. Showing the same Token
		// object twice would scale it again.
		token.setTimeStepSize(token.getTimeStepSize()*1000);
		totpGenerator = new TotpGenerator();


        // Display settings come from persistence with fallbacks: bar color, bar background color,
        // wheel text color and whether corners are rounded.
        String color = this.persistence.get("customColorProgressBar","#C9D800");
        String colorBackground = this.persistence.get("customColorBackgroundProgressBar","#444444");
        String textColor = this.persistence.get("customColorText",Integer.toHexString(Color.BLACK));
        Boolean cornerRound = this.persistence.get("cornerRoundProgressBar",false);

        int rounded = 0;
        int rounded2 = 0;
        // Rounded corners use a radius of one thirtieth of the screen width, for example 36 px on
        // a 1080 px wide screen; otherwise every radius is 0 and the corners are square.
        if (cornerRound){
            rounded = context.getResources().getDisplayMetrics().widthPixels/30;
            rounded2 = rounded;
        }
        // Outer and inner radii around an empty inset rectangle give a rounded outline, and the 3
        // px white stroke makes it the border drawn over the other layers.
        ShapeDrawable borderLayer = new ShapeDrawable(new RoundRectShape(
                new float[]{rounded, rounded, rounded, rounded, rounded, rounded, rounded, rounded},
                new RectF(),
                new float[]{ rounded, rounded,rounded, rounded, rounded, rounded, rounded, rounded}));
        borderLayer.getPaint().setStyle(Paint.Style.STROKE);
        borderLayer.getPaint().setStrokeWidth(3);
        borderLayer.getPaint().setColor(Color.parseColor("#ffffff"));

        ShapeDrawable backgroundLayer = new ShapeDrawable(new RoundRectShape(
        new float[]{rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2 },
        new RectF(),
        new float[]{rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2 }));
        backgroundLayer.getPaint().setStyle(Paint.Style.FILL);

        String alpha = null;
        //if the color has an alpha part, split it off
        if (colorBackground.length() >= 8 ){
            // Trace: "#80FF0000" (9 characters) gives alpha "80" and color "#FF0000". An
            // 8-character value such as "80FF0000" takes its first two characters as alpha, with a
            // leading '#' turned into '0'. Values of 2 characters or fewer become fully
            // transparent black, and lengths 3 to 7 reach parseColor unchanged.
            if (colorBackground.length() == 8){
                alpha = colorBackground.substring(0, Math.min(colorBackground.length(),2)).replace("#","0");
            }
            else{
                alpha = colorBackground.substring(0, Math.min(colorBackground.length(),3)).replace("#","");
            }
            colorBackground = "#" + colorBackground.substring(colorBackground.length()-6);
        } else if (colorBackground.length() <= 2){
            colorBackground = "#000000";
            alpha = "00";
        }

        backgroundLayer.getPaint().setColor(Color.parseColor(colorBackground));
        backgroundLayer.getPaint().setStrokeWidth(10);
        if (alpha != null) {
            // setAlpha must follow setColor, because setColor replaces the paint's whole ARGB
            // value including alpha; the pair is read in base 16, so "80" gives 128.
            backgroundLayer.getPaint().setAlpha(Integer.parseInt(alpha,16));
        }


        ShapeDrawable progressFill = new ShapeDrawable(new RoundRectShape(
        new float[]{rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2, rounded2 },
        null, null));
        progressFill.getPaint().setStyle(Paint.Style.FILL);
        progressFill.getPaint().setColor(Color.parseColor(color));
        // The ClipDrawable shows its fill from the left in proportion to its level, which
        // ProgressBar derives from progress over max, so the filled part tracks the elapsed time
        // in the step.
        ClipDrawable progressLayer = new ClipDrawable(progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Array order is drawing order: background first, the progress fill over it, and the
        // border last, on top.
        Drawable[] layers = new Drawable[3]; //contain layers to draw
            layers[0] = backgroundLayer; //background color
            layers[1] = progressLayer; //progress bar
            layers[2] = borderLayer; //border line

        LayerDrawable layerDrawable = new LayerDrawable(layers);

		// One wheel per code digit; the array is sized here and filled by initWheels below.
		wheels = new WheelView[token.getSize()];
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		Point size = getDisplaySize(display);
		
		// Must be set before initWheels, because each wheel's adapter takes its text size from
		// getTextSize.
		width = size.x;
		progressBar.setProgressDrawable(layerDrawable);
		// Bar height comes from the stored setting, 50 by default, in the pixel units that layout
		// params use.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.persistence.get("customHeightProgressBar",50));
		progressBar.setLayoutParams(params);

		initWheels(textColor);
		// Vertical orientation puts the wheel row above the progress bar, following the order in
		// which the two views are added.
		this.setOrientation(VERTICAL);
		this.addView(wheelsContainer);
		this.addView(progressBar);
		// Runs last, once the wheels and the bar exist, because it sets the wheels and hands the
		// bar to the timer.
		startCountdown();

	}

	/**
	 * @param accounts the list of accounts
	 * @param tokenInfo token info
	 * @return boolean
	 */
	boolean hasMatchingAccount(List<Account> accounts, Token tokenInfo){
        // Looks up the stored token for every account and compares client names, scanning the
        // whole list rather than stopping at the first match; an empty list or a null tokenInfo
        // gives false.
        boolean result = false;
        for (Account account : accounts) {
            final AccountParameters parameters = this.buildAccountParameters(account, this.accountManager);
            final Token token = this.tokensController.getTokenByAccount(parameters);
            if (token != null && tokenInfo != null && token.getClientName().equals(tokenInfo.getClientName())){
                result = true;
            }
        }

        return result;
    }

}
