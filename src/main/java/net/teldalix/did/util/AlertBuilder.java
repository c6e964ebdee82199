/*
 * Builds a simple alert from code-created views. Setters record title, message, button texts and a
 * callback, and build assembles a vertical layout of title, message and a horizontal button row
 * inside a new AlertDialog from DialogViews. The returned dialog is a separate object from this
 * builder; the builder holds the settings and the callback, which the button and dismiss listeners
 * read from it at event time.
 */
package net.teldalix.did.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertBuilder extends AlertDialog {

    private Context context;

    private AlertBuilder(Context context) {
        super(context);
        this.context = context;
    }

    private String titleText;
    private String messageText;
    private Button secondButton;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private TextView messageView;
    private TextView titleView;
    /**
     * Read by the listeners when a button is clicked or the dialog is dismissed, so it must be set
     * before either happens; setting it after build still takes effect.
     */
    DialogCallback callback;
    private String firstButtonText;
    private String secondButtonText;
    private Button firstButton;

    /**
     * Null or empty text leaves out the second button entirely, giving a one-button row.
     */
    private boolean hasSecondButtonText(){
        return secondButtonText != null && !secondButtonText.isEmpty();
    }

    private void buildTextViews(){
        titleView = DialogViews.createTextView(titleText, context);
        messageView = DialogViews.createTextView(messageText, context);
    }

    /**
     * The first button is always created, even when its text was never set.
     */
    private void buildFirstButton(AlertDialog dialog){
        firstButton = DialogViews.createButton(firstButtonText, context, new FirstButtonListener(this, dialog));
    }

    private void buildSecondButton(AlertDialog dialog){
        if(hasSecondButtonText()){
            secondButton = DialogViews.createButton(secondButtonText, context, new SecondButtonListener(this, dialog));
        }
    }

    private void buildButtons(AlertDialog dialog){
        buildFirstButton(dialog);
        buildSecondButton(dialog);
    }

    private void buildLayouts(){
        contentLayout = DialogViews.createLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        buttonLayout = DialogViews.createLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void assembleLayouts(){
        DialogViews.addViews(contentLayout, buttonLayout, titleView, messageView);
        DialogViews.addButtons(buttonLayout, firstButton, secondButton);
    }

    public static AlertBuilder create(Context context) {
        return new AlertBuilder(context);
    }

    public AlertBuilder setTitle(String title){
        titleText = title;
        return this;
    }

    public AlertBuilder setMessage(String msj){
        messageText = msj;
        return this;
    }

    public AlertBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public AlertBuilder setFirstButtonText(String text) {
        this.firstButtonText = text;
        return this;
    }
    public AlertBuilder setSecondButtonText(String text) {
        this.secondButtonText = text;
        return this;
    }

    public interface DialogCallback {
        void onFirstButton(AlertDialog dialog);
        void onSecondButton(AlertDialog dialog);
        void onDismiss();
    }

    /**
     * Order matters here. Layouts must exist before the dialog wraps contentLayout, and the dialog
     * must exist before the buttons so their listeners can hold it. Assembly comes last, once
     * every view is built.
     */
    public AlertDialog build(){
        buildLayouts();
        buildTextViews();
        AlertDialog dialog = DialogViews.createDialog(contentLayout, context);
        buildButtons(dialog);
        assembleLayouts();
        dialog.setOnDismissListener(new BuilderDismissListener(this));

        return dialog;
    }

}
