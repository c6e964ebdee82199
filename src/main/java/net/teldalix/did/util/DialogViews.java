/*
 * Stateless helpers that create the dialog, its LinearLayouts, text views and buttons, and wire
 * them into a tree. Title, message and the button row are stacked in the main layout, and the
 * buttons sit side by side in the row.
 */
package net.teldalix.did.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogViews {

    /**
     * The layout becomes the dialog's whole view; no title or buttons are set on the
     * AlertDialog.Builder itself.
     */
    public static AlertDialog createDialog(LinearLayout layout, Context context){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(layout);
        return dialogBuilder.create();
    }

    public static Button createButton(String text, Context context, View.OnClickListener listener){
        // Width is 500 pixels with weight 1, so in a horizontal row the buttons also share
        // leftover space equally; height fills the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        Button button = new Button(context);
        button.setText(text);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        return button;
    }

    public static LinearLayout createLayout(Context context){
        LinearLayout.LayoutParams phrasesLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(phrasesLayoutParams);
        return layout;
    }

    public static TextView createTextView(String text, Context context){
        LinearLayout.LayoutParams phrasesLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 50 at left and right, 20 at top and bottom.
        phrasesLayoutParams.setMargins(50,20,50,20);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setLayoutParams(phrasesLayoutParams);
        return textView;
    }


    /**
     * The second button is optional; when it is null, only the first goes into the row.
     */
    public static void addButtons(LinearLayout buttonsLayout, Button firstButton, Button secondButton){
        buttonsLayout.addView(firstButton);
        if(secondButton != null){
            buttonsLayout.addView(secondButton);
        }
    }

    public static void addViews(LinearLayout mainLayout, LinearLayout buttonsLayout, TextView title, TextView message){
        mainLayout.addView(title);
        mainLayout.addView(message);
        mainLayout.addView(buttonsLayout);
    }

}
