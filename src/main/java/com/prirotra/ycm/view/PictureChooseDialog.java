/*
 * Lets the user take a photo, pick an image from the gallery, or cancel. Each choice that opens
 * another screen launches it from the owning Activity and then dismisses the dialog. The camera
 * uses request code 2 and the gallery uses 1, so that Activity's onActivityResult must tell those
 * codes apart. The views and the title exist only after onCreate, which runs when the dialog is
 * first shown.
 */
package com.prirotra.ycm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;

/**
 * 选择图片的Dialog
 */
public class PictureChooseDialog extends AlertDialog {


    private Button takebutton;//拍照
    private Button getbutton;//从本地获取
    private Button canclebutton;//取消
    private TextView titleView;

    private String title;

	/**
	 * Results must come back to an Activity, so launches go through this one rather than through
	 * the dialog's context.
	 */
	private Activity activity;

    public PictureChooseDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_choose_dialog);
        takebutton = (Button) findViewById(R.id.take_photo);
        getbutton = (Button) findViewById(R.id.get_picture);
        canclebutton = (Button) findViewById(R.id.picture_btn_cancle);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        setListener();
    }

    /**
     * 按钮监听
     */
    private void setListener() {
        canclebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        takebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 2 marks a camera result.
                activity.startActivityForResult(intentFromCapture, 2);
                dismiss();
            }
        });
        getbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 marks a gallery result. The pick is limited to images in shared
                // external storage.
                activity.startActivityForResult(intentFromGallery, 1);
                dismiss();
            }
        });
    }
}
