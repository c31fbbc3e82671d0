/*
 * Lets the user pick a picture from the device's external image store or take a new photo, crops
 * it to a square, previews it and uploads it as the user's head image. A CursorLoader queries the
 * images, and showPictures hands their paths to the adapter in reverse order. A grid click sets
 * photoFile and either starts the camera (request code 1) or crops at once. The camera and crop
 * results both come back through onActivityResult. A successful crop stores its output in
 * selectedPath and swaps the grid for the preview layout. The upload button sends that path, and a
 * HeadDto reply returns the new image URL to the caller with RESULT_OK.
 */
package com.obvanor.tasty.business.selectpicture;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.crop.CropHelper;
import com.obvanor.tasty.business.selectpicture.adapter.PictureAdapter;
import com.obvanor.tasty.entity.user.HeadDto;
import com.obvanor.tasty.util.FileUtils;
import com.obvanor.tasty.util.PictureRepository;
import com.obvanor.tasty.util.SelectPicturePresenter;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SelectPictureActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, OrderCallback {
    private SelectPictureActivity activity = this;
    /**
     * DATA supplies the file path read in showPictures; the query in onCreateLoader sorts on _ID.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID
    };

    private GridView pictureGrid;
    private ViewGroup resultLayout;
    private ImageView pictureView;
    private SelectPicturePresenter presenter;
    private PictureAdapter adapter;
    private String selectedPath;
    private LoadingDialog loadingDialog;
    private File photoFile;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectpicture);
        // Only the path is kept in the bundle, written by onSaveInstanceState under the same
        // "photo_file" key.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("photo_file");
            if (photoPath != null)
                photoFile = new File(photoPath);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));

        presenter = new SelectPicturePresenter();
        presenter.init(PictureRepository.createConfig(activity));
        pictureGrid = (GridView) findViewById(R.id.select_gv_pictures);
        adapter = new PictureAdapter(presenter);
        pictureGrid.setAdapter(adapter);
        pictureGrid.setOnItemClickListener(activity);
        // The grid and the result layout take turns on screen: the grid shows while choosing, and
        // the result layout shows after a successful crop.
        pictureGrid.setVisibility(View.VISIBLE);
        resultLayout = (ViewGroup) findViewById(R.id.select_llyt_picture);
        resultLayout.setVisibility(View.GONE);
        pictureView = (ImageView) findViewById(R.id.select_iv_picture);
        findViewById(R.id.select_btn_reselect).setOnClickListener(activity);
        findViewById(R.id.select_btn_upload).setOnClickListener(activity);
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        loadingDialog.dismiss();
        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSucceeded(Object response, Object tag) {
        // 接收到用户头像返回值
        if (response != null && response instanceof HeadDto) {
            // Only a HeadDto reply is acted on: the dialog closes, the customer screen is told to
            // refetch through a local broadcast, and profileUrl goes back to the caller under
            // "new_head".
            loadingDialog.dismiss();
            sendLocalAction("com.obvanor.tasty.business.main.fragments.customer.ACTION_REGETDATA");
            setResult(RESULT_OK, new Intent().putExtra("new_head", ((HeadDto) response).profileUrl));
            // This calls super directly because this class's own onBackPressed would replace
            // RESULT_OK with RESULT_CANCELED.
            super.onBackPressed();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The loader id 0 is not looked at by onCreateLoader, which always builds the same image
        // query.
        getLoaderManager().initLoader(0, null, activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接收裁剪返回值
        if (requestCode == 6709) {
            onCropResult(resultCode, data);
        } else if (requestCode == 1) { // 拍照页面返回值
            // The camera may return without writing the file, so cropping starts only if it
            // exists; photoFile is set before the camera starts, and is restored if the activity
            // was recreated meanwhile.
            if (photoFile.exists())
                startCrop(Uri.fromFile(photoFile));
        }
    }

    /**
     * 处理裁剪返回值
     */
    private void onCropResult(int resultCode, Intent result) {
        // On RESULT_OK the crop output URI becomes both the upload path and the preview. A
        // resultCode of 404 is read as a crop error whose message is shown. Any other code leaves
        // the screen as it was.
        if (resultCode == RESULT_OK) {
            selectedPath = CropHelper.getOutput(result).getPath();
            pictureView.setImageURI(CropHelper.getOutput(result));
            pictureGrid.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        } else if (resultCode == 404) {
            Toast.makeText(activity, CropHelper.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 启动裁剪任务
    private void startCrop(Uri source) {
        // Each crop writes to a new file from FileUtils.createCropFile, and asSquare fixes the
        // crop aspect.
        CropHelper.of(source, Uri.fromFile(FileUtils.createCropFile(activity))).asSquare().start(activity);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back always reports RESULT_CANCELED; only the upload success path reports
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null)
            outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn_reselect:
                // Reselect clears the preview and goes back to the grid, but selectedPath keeps
                // its old value until the next successful crop replaces it.
                pictureView.setImageResource(R.color.transparent);
                pictureGrid.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.select_btn_upload:
                // The dialog is created once and reused for later uploads; both request callbacks
                // dismiss it.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                // selectedPath is set only by a successful crop, and this button sits in the
                // result layout that is shown only after one.
                new RequestTask(activity).execute(RequestFactory.uploadHead(selectedPath));
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // There is no selection, so every external image is returned, sorted by _ID ascending;
        // showPictures then reverses the order.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Images.Media._ID);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down and nulled before super.onDestroy so nothing later in the
        // teardown reaches it.
        presenter.clear();
        presenter.destroy();
        presenter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第一项为拍照入口
        if (position == 0) {
            // Position 0 is the camera entry. The target file is made first so its URI can go out
            // as EXTRA_OUTPUT and be checked for existence when request code 1 returns.
            photoFile = FileUtils.createPhotoFile(activity);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, 1);
        } else {
            // Any other position crops the chosen gallery file directly, so photoFile then names
            // that file rather than a camera file.
            photoFile = new File(adapter.getPath(position));
            startCrop(Uri.fromFile(photoFile));
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showPictures(loader, (Cursor) data);
    }

    public void showPictures(Loader<Cursor> loader, Cursor data) {
        final ArrayList<String> paths = new ArrayList<>();
        // A null or empty cursor gives an empty list, which still goes to setPaths and empties the
        // grid.
        if (data != null && data.getCount() > 0) {
            // The cursor is rewound to before its first row, since a delivered cursor may already
            // have been moved through.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                paths.add(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
        }
        // For example, rows with _ID 3, 7 and 9 come out ordered 9, 7, 3, so the highest _ID shows
        // first.
        Collections.reverse(paths);
        adapter.setPaths(paths);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's paths when the loader's cursor is released, and redraws the grid
        // empty.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // The presenter is paused and resumed in step with the activity.
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        presenter.resume();
        super.onResume();
    }
}
