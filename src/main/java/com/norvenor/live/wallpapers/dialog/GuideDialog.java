package com.norvenor.live.wallpapers.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norvenor.live.wallpapers.R;

/**
 * Tells a user whose list failed to load that the problem can be reported. OK runs
 * confirmListener (the 3D tab opens the feedback form) and then dismisses.
 */
public class GuideDialog extends BaseDialog {
    public ConfirmListener confirmListener;

    public GuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
