/*
 * Dialog that shows an image loaded with Glide and a message. The back key, the close icon and the
 * OK button all dismiss it, and only OK calls confirmListener first.
 */
package com.norvenor.live.wallpapers.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.ui.RoundedImageView;

public class ImageDialog extends BaseDialog {
    public RoundedImageView imageView;
    public TextView messageText;
    /**
     * Must be assigned before the user can tap OK, since the OK handler calls it directly.
     */
    public ConfirmListener confirmListener;

    public ImageDialog(@NonNull Context context) {
        super(context);
    }

    public void showDialog() {
        show();
    }

    /**
     * imageView and messageText are assigned in onCreate, so call this after showDialog. The
     * placeholder banner stays visible until the image loads.
     */
    public void showImage(String path, String messageStr) {
        Glide.with(getContext()).load(path).placeholder(R.drawable.placeholder_banner).into(imageView);

        messageText.setText(messageStr);
    }

    @Override
    public void onBackPressed() {

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image);
        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        imageView = findViewById(R.id.image);
        messageText = findViewById(R.id.message);
        findViewById(R.id.btn_ok).setOnClickListener(
                view -> {
                    // The listener runs before dismiss, while the dialog is still showing.
                    confirmListener.onConfirm();
                    dismiss();
                }
        );
    }

    public void onCloseClicked(View view) {
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
