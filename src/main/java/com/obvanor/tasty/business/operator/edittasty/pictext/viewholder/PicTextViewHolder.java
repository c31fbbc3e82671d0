/*
 * Binds one row of a picture-and-text editing list, where the row kind passed to the constructor
 * decides which views are looked up and wired. Kind 1 holds title and content edits, kind 2 a
 * picture with a delete button, and kind 3 an "add picture" entry. Because only the matching views
 * are looked up, bind applies to kind 1 rows, loadPic to kind 2 and setAddPicEnabled to kind 3.
 * For kind 1, edits are written straight into the bound DescriptionDto as the user types.
 */
package com.obvanor.tasty.business.operator.edittasty.pictext.viewholder;

import am.widget.shapeimageview.ShapeImageView;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class PicTextViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Target of live edits; null until bind is first called, and while null afterTextChanged
     * ignores typing.
     */
    private DescriptionDto description;
    // 画文本
    public EditText titleEdit, contentEdit;
    // 画图
    private ShapeImageView picImage;
    // 删除图片
    private ImageView deletePicButton;

    // 添加
    private TextView addPicView;

    public PicTextViewHolder(View itemView, int type, View.OnClickListener clickListener) {
        super(itemView);
        // Views of the other kinds stay null, and any other type value leaves every view null.
        switch (type) {
            case 1: // 图文项
                // 标题部分
                titleEdit = (EditText) itemView.findViewById(R.id.aai_edt_tasty_title);
                // 正文部分
                contentEdit = (EditText) itemView.findViewById(R.id.aai_edt_tasty_content);
                // 设置焦点监听
                contentEdit.setOnFocusChangeListener(this);
                // 设置编辑文本监听
                titleEdit.addTextChangedListener(this);
                contentEdit.addTextChangedListener(this);
                break;
            case 2: // 图片项
                picImage = (ShapeImageView) itemView.findViewById(R.id.itp_iv_pic);
                deletePicButton = (ImageView) itemView.findViewById(R.id.itp_iv_delete_pic);
                picImage.setOnClickListener(clickListener);
                deletePicButton.setOnClickListener(clickListener);
                break;
            case 3: // 添加图片项
                addPicView = (TextView) itemView.findViewById(R.id.aai_tv_add_pic);
                addPicView.setOnClickListener(clickListener);
                break;
        }
    }

    public void bind (DescriptionDto dto) {
        // Assigned before setText so the change events fired by setText refer to the new dto; they
        // are written back only if one of the edits has focus.
        description = dto;
        titleEdit.setText(dto.title);
        contentEdit.setText(dto.content);
    }
    // 载入图片
    public void loadPic (String pic, String picServer, int[] picSize) {
        // Both views carry the picture name so the shared click listener can tell which picture
        // was tapped or deleted.
        picImage.setTag(pic);
        deletePicButton.setTag(pic);
        // picSize must hold at least two entries; it goes through checkImageSize before its first
        // two values are read.
        StringUtils.checkImageSize(pic, picSize);
        picImage.a(picSize[0], picSize[1]);
        picImage.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
        // The default drawable is set first so a recycled row does not keep its previous picture;
        // the address is server, slash, name, e.g. "srv" and "a.jpg" give "srv/a.jpg".
        ImageLoader.display(picServer + "/" + pic, picImage);
    }
    // 是否限制添加图片
    public void setAddPicEnabled (boolean enable) {
        // Clickability and label change together, so a full list shows the limit message and
        // ignores taps.
        addPicView.setClickable(enable);
        if (enable) {
            addPicView.setText(addPicView.getResources().getString(R.string.edit_tasty_pictext_add_pic));
        } else {
            addPicView.setText(addPicView.getResources().getString(R.string.edit_tasty_pictext_count_reach_max));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both edits, so the focused edit decides which dto field receives the
        // trimmed text, e.g. "  soup " is stored as "soup".
        if (description != null) {
            String currentText = s.toString().trim();
            if (titleEdit.hasFocus()) {
                description.title = currentText;
            } else if (contentEdit.hasFocus()) {
                description.content = currentText;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only contentEdit registers this listener; its hint is hidden while it has focus and
        // restored when focus leaves.
        if (hasFocus) {
            // 设置提示
            contentEdit.setHint("");
        } else {
            contentEdit.setHint(contentEdit.getResources().getString(R.string.edit_tasty_pictext_content_hint));
        }
    }
}
