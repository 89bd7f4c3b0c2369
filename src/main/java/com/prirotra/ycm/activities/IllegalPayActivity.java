/*
 * Lets the user pick the violations to handle for one car and attach licence photos before moving
 * on to order confirmation. onCreate wraps each violation from the "IllegalList" extra in an
 * IllegalPayAdapter.ViolationsDetail, reads the "CarInfo" extra, then wires the views and fills
 * the violation list and photo grid. Each photo button records a photo type and opens a
 * PictureChooseDialog; the picked image goes through MyInfoClipImageActivity and comes back in
 * onActivityResult, where it is appended to pathlist with that type. gotoNext checks the photos
 * and the selection, then passes them on.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.IllegalPayAdapter;
import com.prirotra.ycm.adapter.PhotoAdapter;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.ViolationsSearch;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.PictureChooseDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IllegalPayActivity extends Activity
    implements PhotoAdapter.PhotoDeleteListener
{
    private NavigationBarView navigationBarView;
    private AutoListView listview;
    private Button next;
    private TextView edit;
    private TextView lisence, driving_lisence;
    private TextView car_name;
    private RadioButton select_mine, select_mine_not;
    private PictureChooseDialog pictureChooseDialog;
    private IllegalPayAdapter payAdapter;
    /**
     * Violations shown in the list; gotoNext forwards only the entries whose isSelected flag is
     * set.
     */
    private List<IllegalPayAdapter.ViolationsDetail> list;
    /**
     * Every added photo with its type, 1 for pay_driving_license and 2 for pay_license; this is
     * the list handed to PhotoAdapter, and the photo grid's width and column count are taken from
     * its size.
     */
    private List<PhotoAdapter.PhotoFile> pathlist = new ArrayList<PhotoAdapter.PhotoFile>();
    private PhotoAdapter photoAdapter;
    private GridView photo_grid;
    /**
     * 0 for normal grid display and 1 while the edit button is in delete mode; passed to
     * PhotoAdapter on each toggle.
     */
    private int delete_type = 0;
    /**
     * Type of the photo being picked, set when its button is clicked and read only later when the
     * clipped image returns under request code 3, so it must not change between the click and the
     * result.
     */
    private int photo_type = 1;
    private CarList.CarInfoResult.CarInfo carinfo;
    /**
     * True while the "my licence" radio is checked; gotoNext then requires at least one
     * pay_license photo.
     */
    private boolean is_self;
    private String selecttitle;
    /**
     * Rebuilt by gotoNext on each call from pathlist: type 1 photos go to driving_path and any
     * other type goes to driver_path.
     */
    private List<PhotoAdapter.PhotoFile> driving_path = new ArrayList<PhotoAdapter.PhotoFile>();
    private List<PhotoAdapter.PhotoFile> driver_path = new ArrayList<PhotoAdapter.PhotoFile>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_pay);
        Intent intent = getIntent();
        list = new ArrayList<IllegalPayAdapter.ViolationsDetail>();
        List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> l = (List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>)intent.getSerializableExtra("IllegalList");
        for (ViolationsSearch.ViolationsListResult.ViolationsDetailInfo info: l) {
            IllegalPayAdapter.ViolationsDetail detail = new IllegalPayAdapter.ViolationsDetail(info);
            list.add(detail);
        }
        // carinfo must be read before findView, which uses it for the car title.
        carinfo =  (CarList.CarInfoResult.CarInfo)intent.getSerializableExtra("CarInfo");

        findView();
        addData();
    }

    /**
     * Only the button that becomes checked acts: the "mine" radio enables the pay_license view and
     * sets is_self, the other disables it and clears is_self.
     */
    private CompoundButton.OnCheckedChangeListener radioOnCheckedChangeListener =
        new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.pay_select_my_license:
                    if (isChecked) {
                        lisence.setEnabled(true);
                        is_self = true;
                    }
                    break;

                case R.id.pay_select_my_license_not:
                    if (isChecked) {
                        lisence.setEnabled(false);
                        is_self = false;
                    }
                    break;
            }
        }
    };

    private View.OnClickListener btnOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // photo_type is stored before the dialog opens because the image arrives later
                // through onActivityResult.
                case R.id.pay_driving_license:
                    photo_type = 1;
                    selectPhoto(1);
                    break;

                case R.id.pay_license:
                    photo_type = 2;
                    selectPhoto(2);
                    break;

                case R.id.pay_edit_button:
                    // Toggles between edit and delete mode, changes the button label to match and
                    // invalidates the grid so each cell redraws for the new mode.
                    if (delete_type == 0) {
                        delete_type = 1;
                        edit.setText(R.string.pay_button_ok);
                    } else {
                        delete_type = 0;
                        edit.setText(R.string.pay_button_edit);
                    }
                    photoAdapter.setDeleteType(delete_type);
                    photoAdapter.notifyDataSetInvalidated();
                    break;

                case R.id.pay_next:
                    gotoNext();
                    break;
            }
        }
    };

    private void findView()
    {
        navigationBarView = (NavigationBarView)findViewById(R.id.pay_NavigationBarView);
        listview = (AutoListView)findViewById(R.id.pay_illegal_list);
        // The violations arrive as one complete list, so paging and pull-to-refresh are switched
        // off.
        listview.setLoadEnable(false);
        listview.setRefreshEnable(false);
        lisence = (TextView)findViewById(R.id.pay_license);
        driving_lisence = (TextView)findViewById(R.id.pay_driving_license);
        car_name = (TextView)findViewById(R.id.pay_car_info);
        if (carinfo != null)
            car_name.setText(getString(R.string.pay_car)+carinfo.car_name+" "+carinfo.car_number);
        lisence.setOnClickListener(btnOnClickListener);
        driving_lisence.setOnClickListener(btnOnClickListener);
        select_mine = (RadioButton)findViewById(R.id.pay_select_my_license);
        select_mine_not = (RadioButton)findViewById(R.id.pay_select_my_license_not);
        photo_grid = (GridView)findViewById(R.id.pay_photo_grid);
        edit = (TextView)findViewById(R.id.pay_edit_button);
        edit.setOnClickListener(btnOnClickListener);
        next = (Button)findViewById(R.id.pay_next);
        next.setOnClickListener(btnOnClickListener);
        select_mine.setOnCheckedChangeListener(radioOnCheckedChangeListener);
        select_mine_not.setOnCheckedChangeListener(radioOnCheckedChangeListener);
        // The listeners are attached first so this initial check runs the listener, which enables
        // pay_license and sets is_self to true.
        select_mine.setChecked(true);

        this.navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            }
        );
    }

    /**
     * Checks run in this order and each one shows a long toast and stops on failure: no type 1
     * photo, then no other-type photo while is_self is true, then no selected violation. For
     * example, two type 1 photos with is_self false and one selected violation passes all three.
     */
    private void gotoNext() {
        driving_path.clear();
        driver_path.clear();
        for (PhotoAdapter.PhotoFile file : pathlist) {
            if (file.type == 1)
                driving_path.add(file);
            else
                driver_path.add(file);
        }
        if (driving_path.size() == 0) {
            Utils.ShowToast(this, "请添加行驶证照片！", Toast.LENGTH_LONG);
            return;
        }
        if (driver_path.size() == 0 && is_self) {
            Utils.ShowToast(this, "请添加驾驶证照片！", Toast.LENGTH_LONG);
            return;
        }
        List<IllegalPayAdapter.ViolationsDetail> selectlist = new ArrayList<IllegalPayAdapter.ViolationsDetail>();
        for (IllegalPayAdapter.ViolationsDetail info: list) {
            if (info.isSelected)
                selectlist.add(info);
        }
        if (selectlist.size() == 0) {
            Utils.ShowToast(this, "请选择要处理的违章！", Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(this, IllegalPayOrderConfirmActivity.class);
        intent.putExtra("IllegalList", (ArrayList<IllegalPayAdapter.ViolationsDetail>)selectlist);
        // The whole pathlist is sent with the photo types still set, not the two split lists.
        intent.putExtra("PhotoList", (Serializable)pathlist);
        intent.putExtra("CarInfo", carinfo);
        intent.putExtra("is_self", is_self);
        startActivity(intent);
    }

    /**
     * Builds the dialog title from pay_select plus the photo's label and keeps it in selecttitle,
     * which onActivityResult later passes to the clip screen; any dialog still showing is
     * dismissed before a new one replaces it.
     */
    private void selectPhoto(int type)
    {
        selecttitle = getString(R.string.pay_select);
        if (type == 1)
            selecttitle += getString(R.string.pay_driving_license);
        else
            selecttitle += getString(R.string.pay_license);
        if (pictureChooseDialog != null && pictureChooseDialog.isShowing())
            pictureChooseDialog.dismiss();
        pictureChooseDialog = new PictureChooseDialog(this, selecttitle);
        pictureChooseDialog.show();
    }

    /**
     * The photo adapter takes the delete_type already in effect, and updatePhotoView sizes the
     * empty grid.
     */
    private void addData()
    {
        payAdapter = new IllegalPayAdapter(this, 0);
        payAdapter.addAll(list);
        listview.setAdapter(payAdapter);
        photoAdapter = new PhotoAdapter(this, pathlist, this);
        photoAdapter.setDeleteType(delete_type);
        photo_grid.setAdapter(photoAdapter);
        updatePhotoView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String img_path;
        Intent intent;
        switch (requestCode)
        {
            // Codes 1 and 2 differ only in the flag passed to Utils.getImageByIntent; both send
            // the path to MyInfoClipImageActivity under request code 3 with the current title.
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    img_path = Utils.getImageByIntent(this, data, false);
                    intent = new Intent(this, MyInfoClipImageActivity.class);
                    intent.putExtra("imgPath", img_path);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", selecttitle);
                    startActivityForResult(intent, 3);
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK)
                {
                    img_path = Utils.getImageByIntent(this, data, true);
                    intent = new Intent(this, MyInfoClipImageActivity.class);
                    intent.putExtra("imgPath", img_path);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", selecttitle);
                    startActivityForResult(intent, 3);
                }
                break;

            // clipped image returned by MyInfoClipImageActivity
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    img_path = data.getStringExtra("imgPath");
                    pathlist.add(new PhotoAdapter.PhotoFile("file://"+img_path, photo_type));
                    updatePhotoView();
                }
                break;
        }

    }

    /**
     * Lays all photos out in one row: width is (pay_photo_size + illegal_magin_20) times the photo
     * count, with one column per photo. For example, 80 px photos with a 20 px margin and 3 photos
     * give a 300 px wide grid with 3 columns; with no photos the width is 0.
     */
    private void updatePhotoView() {
        int gridwidth = (int)((getResources().getDimension(R.dimen.pay_photo_size)+getResources().getDimension(R.dimen.illegal_magin_20))*pathlist.size());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridwidth, ViewGroup.LayoutParams.FILL_PARENT);
        photo_grid.setLayoutParams(params);
        photo_grid.setNumColumns(pathlist.size());
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Removes the photo at the position reported by PhotoAdapter from pathlist and resizes the
     * grid to the new count.
     */
    @Override
    public void onDelete(int position, String path) {
        Log.d("jdoe", "jdoe:onDelete:position = "+position+" path = "+path);
        pathlist.remove(position);
        updatePhotoView();
    }
}
