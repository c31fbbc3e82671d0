/*
 * Shows a list of image paths full-screen in a pager linked to a dot strip, with the adapter built
 * from the application's image server. showPhotos hands the paths to the adapter and sets the
 * adapter on the pager again when paths is null or the adapter's a() exceeds the list size. It
 * then links the strip to the pager and opens the window; plain show does nothing.
 */
package com.obvanor.tasty.business.customer.common.b;

import am.widget.tagtabstrip.TagTabStrip;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.WindowManager;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.common.description.ImagePathAdapter;

import java.util.List;

public class PhotoDialog extends Dialog {
    private ViewPager photoPager;
    private TagTabStrip dotStrip;
    private ImagePathAdapter photoAdapter;

    public PhotoDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);

        setContentView(R.layout.dlg_common_photos);
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        photoPager = (ViewPager) findViewById(R.id.dcp_vp_photos);
        dotStrip = (TagTabStrip) findViewById(R.id.dcp_dts_dot);

        photoAdapter = new ImagePathAdapter(TastyApplication.getImgServer(0));
        photoPager.setAdapter(photoAdapter);
    }

    /**
     * Passes the URL to the adapter's setBasePath; no photo is appended here.
     */
    public void addPhoto(String url) {
        photoAdapter.setBasePath(url);
    }

    public void selectPhoto(int pos) {
        dotStrip.a(pos);
    }

    public void showPhotos(List<String> paths) {
        if (null == paths || photoAdapter.a() > paths.size()) {
            photoAdapter.setPicPaths(paths);
            photoPager.setAdapter(photoAdapter);
        }
        photoAdapter.setPicPaths(paths);
        dotStrip.a(photoPager);
        super.show();
    }

    /**
     * A plain show does nothing; showPhotos is the way to open this dialog.
     */
    @Override
    @Deprecated
    public void show() {
    }
}
