/*
 * Shows a portrait camera preview for barcode scanning. onCreate resolves an Account from the name
 * in the launching intent and sizes a BarcodeCameraPreview from the display metrics. It passes a
 * ScanResultHandler for this activity into createPreviewView and places the returned view in a
 * FrameLayout inside a vertical LinearLayout. Leaving the foreground stops the scanner and
 * finishes the activity, so a paused scan is not resumed.
 */
package net.teldalix.did.qr.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.scanner.BarcodeCameraPreview;
import net.teldalix.did.common.scanner.ScannerFactory;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;

public class QRCodeScanActivity extends Activity {

    Account account;
    Context context;
    QRCodeAuthenticationAPI qrApi;

    private LinearLayout rootLayout;
    private BarcodeCameraPreview scanner;
    private FrameLayout previewContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = QRCodeScanActivity.this;
        this.qrApi = net.teldalix.did.DetectIDBase.sdk(this.getApplicationContext()).QR_API;
        // Precondition: the launching intent must carry extras holding this key, since getExtras()
        // is dereferenced directly.
        String accountName = this.getIntent().getExtras().getString("account_name_qt_intent");

        AppComponentHolder appComponent = AppComponentHolder.getInstance(this.context);
        AccountManager2 accountRepository = appComponent.getAccountManager2();

        this.account = accountRepository.parseAccount(accountName);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TableLayout.LayoutParams fillParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        rootLayout = new LinearLayout(this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        previewContainer = new FrameLayout(this.context);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ScannerFactory scannerFactory = new ScannerFactory();

        // Sized from the default display's full metrics in pixels.
        this.scanner = new BarcodeCameraPreview(this.context, metrics.heightPixels, metrics.widthPixels,
                scannerFactory);

        View scannerPreview = this.scanner.createPreviewView(new ScanResultHandler(this));

        // createPreviewView may return null; the container then stays empty and no preview is
        // shown.
        if (scannerPreview != null) {
            this.previewContainer.addView(scannerPreview);
        }

        this.rootLayout.addView(this.previewContainer, fillParams);

        this.setContentView(this.rootLayout, fillParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.scanner.stop();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.scanner.stop();

        // Finishing on pause abandons the scan whenever the activity leaves the foreground;
        // onDestroy then calls stop on the scanner a second time.
        this.finish();
    }
}
