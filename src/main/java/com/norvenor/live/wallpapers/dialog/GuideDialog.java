package com.norvenor.live.wallpapers.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Tells a user whose list failed to load that the problem can be reported. OK runs
 * confirmListener (the 3D tab opens the feedback form) and then dismisses.
 */
public class GuideDialog extends BaseDialog {
    public ConfirmListener confirmListener;
    public TextView messageText;

    public GuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);

        messageText = new TextView(context);
        messageText.setText("Wallpapers can't be loaded right now. Tap OK to tell us about the problem.");
        messageText.setTextSize(16);
        messageText.setTextColor(Color.BLACK);
        root.addView(messageText);

        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        lp.topMargin = pad / 2;
        root.addView(okButton, lp);

        setContentView(root);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
