/*
 * Lets the user pick an image from device storage or take a new photo, then returns its file path
 * as the "pic_path" extra with RESULT_OK. afterCreate starts a CursorLoader over external images
 * sorted by _ID, and onPicturesLoaded collects the DATA paths, reverses them and hands them to
 * PictureAdapter. Grid position 0 launches the camera to write into photoFile, whose path is saved
 * across recreation under "photo_file"; any other position returns the adapter's picture.
 * PictureLoader follows the activity lifecycle: it is paused and resumed with the activity and
 * stopped and released on destroy.
 */
package com.obvanor.tasty.business.common.selectpicture;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.selectpicture.adapter.PictureAdapter;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.PictureLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SelectPictureActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    /**
     * DATA gives each image's file path; _ID is also the sort column for the query.
     */
    private final static String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
    private PictureLoader pictureHelper;
    private PictureAdapter pictureAdapter;
    private SelectPictureActivity self = this;
    private File photoFile;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows come back in ascending _ID order, and onPicturesLoaded reverses them so the highest
        // IDs come first.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Images.Media._ID);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onPicturesLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing the adapter here means it keeps no paths from a cursor the loader is
        // discarding.
        pictureAdapter.clear();
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is handled as the camera entry; every other position is looked up in the
        // adapter.
        if (position == 0) {
            photoFile = FileHelper.createImageFile(self);
            Intent intent = new Intent();
            //指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //把文件地址转换成Uri格式
            Uri uri = Uri.fromFile(photoFile);
            //设置系统相机拍摄照片完成后图片文件的存放地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else {
            onPicturePicked(pictureAdapter.getPictureAt(position));
        }
    }

    public void onPicturesLoaded(Loader<Cursor> loader, Cursor data) {
        ArrayList<String> pictures = new ArrayList<String>();
        if (data != null) {
            if (data.getCount() > 0) {
                // Rewinding to before the first row makes moveToNext visit every row, even if the
                // cursor was moved earlier.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                    pictures.add(path);
                }
            }
        }
        // Example: paths loaded for IDs 1, 2 and 3 are shown in the order 3, 2, 1.
        Collections.reverse(pictures);
        pictureAdapter.setPictures(pictures);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectpicture);
        // Restores the camera target if the activity was recreated while the camera was open, so
        // onActivityResult can still find the file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        setupToolbar(R.id.select_toolbar);
        final String title = getIntent().getStringExtra("title");
        if (title != null) {
            TextView mTvTitle = (TextView) findViewById(R.id.select_tv_title);
            mTvTitle.setText(title);
        }
        pictureHelper = new PictureLoader();
        pictureHelper.init(ImageLoader.from(self));
        GridView mGvPictures = (GridView) findViewById(R.id.select_gv_pictures);
        pictureAdapter = new PictureAdapter(pictureHelper);
        mGvPictures.setAdapter(pictureAdapter);
        mGvPictures.setOnItemClickListener(self);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The loader starts after initContent, so pictureAdapter already exists when
        // onLoadFinished fires.
        getLoaderManager().initLoader(0, null, self);
    }

    /**
     * 处理返回结果
     */
    protected void onPicturePicked(String path) {
        Intent intent = new Intent();
        intent.putExtra("pic_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//相机
            // Success is judged by whether the photo file exists, not by resultCode.
            if (photoFile.exists()) {
                onPicturePicked(photoFile.getPath());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getPath());
        }
    }

    @Override
    protected void onPause() {
        pictureHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        pictureHelper.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The loader is stopped before it is released, and the field is then cleared.
        pictureHelper.stop();
        pictureHelper.release();
        pictureHelper = null;
        System.gc();
        super.onDestroy();
    }
}
