/*
 * Holds the title, the text and three picture views of one description row and fills them from an
 * item. Pictures appear in order: the second only when the first is shown, and the third only when
 * the second is. For each shown picture, its size is parsed from its path into the adapter's
 * shared array and passed to the view. The image is then loaded from the prefix, "/" and the path.
 */
package com.obvanor.tasty.business.customer.common.description;

import am.widget.shapeimageview.ShapeImageView;

import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.details.DescriptionDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

class DescriptionViewHolder {

    private TextView titleView;
    private TextView descView;
    private ShapeImageView pic1View;
    private ShapeImageView pic2View;
    private ShapeImageView pic3View;
    /**
     * Kept so that bind can use the adapter's shared picSize array.
     */
    final DescriptionAdapter adapter;

    public DescriptionViewHolder(DescriptionAdapter adapter, View itemView) {
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.sdd_tv_title);
        descView = (TextView) itemView.findViewById(R.id.sdd_tv_description);
        pic1View = (ShapeImageView) itemView.findViewById(R.id.sdd_iv_pic1);
        pic2View = (ShapeImageView) itemView.findViewById(R.id.sdd_iv_pic2);
        pic3View = (ShapeImageView) itemView.findViewById(R.id.sdd_iv_pic3);
    }

    /**
     * 绑定数据到控件上，先显示默认图，再按图片尺寸加载服务器上的图片
     */
    public void bind(DescriptionDto desc, String picPathPrefix) {
        // desc is dereferenced at once, so bind expects an item that is not null.
        titleView.setVisibility(desc.showTitle() ? View.VISIBLE : View.GONE);
        titleView.setText(desc.title);
        descView.setVisibility(desc.showDescription() ? View.VISIBLE : View.GONE);
        descView.setText(desc.content);

        // set default pic drawable
        // 先获取默认的图片作为默认的图片，用到的时候再进行替换
        pic1View.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
        pic2View.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
        pic3View.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));

        // pic1 pic2 pic3
        if (desc.showFirstPic()) {
            pic1View.setVisibility(View.VISIBLE);
            // parseImageSize writes into the shared array, and both values are passed on before
            // the next picture overwrites them.
            StringUtils.parseImageSize(desc.getFirstPicPath(), adapter.picSize);
            pic1View.a(adapter.picSize[0], adapter.picSize[1]);
            // 获取图片并赋予盒子
            ImageLoader.display(picPathPrefix + "/" + desc.getFirstPicPath(), pic1View);
            // For example, an item with two pictures shows pic1 and pic2 and hides pic3.
            if (desc.showSecondPic()) {
                pic2View.setVisibility(View.VISIBLE);
                StringUtils.parseImageSize(desc.getSecondPicPath(), adapter.picSize);
                pic2View.a(adapter.picSize[0], adapter.picSize[1]);
                ImageLoader.display(picPathPrefix + "/" + desc.getSecondPicPath(), pic2View);
                if (desc.showThirdPic()) {
                    pic3View.setVisibility(View.VISIBLE);
                    StringUtils.parseImageSize(desc.getThirdPicPath(), adapter.picSize);
                    pic3View.a(adapter.picSize[0], adapter.picSize[1]);
                    ImageLoader.display(picPathPrefix + "/" + desc.getThirdPicPath(), pic3View);
                } else {
                    pic3View.setVisibility(View.GONE);
                }
            } else {
                pic2View.setVisibility(View.GONE);
                pic3View.setVisibility(View.GONE);
            }
        } else {
            pic1View.setVisibility(View.GONE);
            pic2View.setVisibility(View.GONE);
            pic3View.setVisibility(View.GONE);
        }
    }

}
