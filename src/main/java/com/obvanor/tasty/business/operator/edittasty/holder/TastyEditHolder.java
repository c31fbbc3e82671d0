/*
 * Holds the views for one row of the dish editing list, and which row kind it is depends on
 * itemViewType: 1 is the header, 2 a spec, 3 the qualifications, 4 a description and 5 the
 * add-description footer. The constructor looks up only that kind's views, so the other view
 * fields stay null and only the matching bind or state method may be called. Every click goes to
 * one shared listener, and tags carry the DTO a clicked view belongs to. Spec rows write what the
 * user types back into the bound SpecDto. The header name field restores its text and hints when
 * it loses focus.
 */
package com.obvanor.tasty.business.operator.edittasty.holder;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.operator.operating.OperatingPanel;
import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class TastyEditHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnFocusChangeListener {

    private Context context;

    /**
     * Set by bindTastyImage and bindTastyDetail. onFocusChange reads it to restore the saved dish
     * name.
     */
    private TastyDto tasty;
    /**
     * While this is null, afterTextChanged writes nothing, so bindSpec clears it before filling
     * the fields.
     */
    private SpecDto spec;

    //头部 传统美食图片（含加载 默认）
    public ImageView headPic;
    //头部 传统美食名称（含提示）
    public EditText tastyName;
    private EditText tastyNameHint;
    private TextView tastyNameHintView;

    //规格（含提示）
    private EditText specName;
    private EditText supplyNum;//供应量
    private EditText specPrice;
    private EditText originalPrice;
    private TextView childSpec;
    private ImageView deleteSpec;
    private ViewGroup addSpecLayout;

    //资质 传统美食分类、保质期、标签、分组、推广语
    public TextView classify;
    public TextView shelfLife;
    public TextView label;
    public TextView group;
    private ViewGroup groupLayout;
    public TextView referral;

    //传承介绍
    private TextView title;//标题
    private TextView content;//内容
    private ImageView reeditButton;//修改按钮
    private ImageView deleteButton;//删除按钮
    private ViewGroup reeditLayout;//编辑layout
    private ShapeImageView pic1;//第一张图片
    private ShapeImageView pic2;//第二张图片
    private ShapeImageView pic3;//第三张图片

    //添加传承介绍
    private ImageView addIntroButton;
    private TextView addFinishView;

    /**
     * The click listener is owned by the caller and shared by all rows. An itemViewType outside 1
     * to 5 looks up no views at all.
     */
    public TastyEditHolder(View view, int itemViewType, View.OnClickListener onClickListener) {
        super(view);

        context = view.getContext();

        switch (itemViewType) {
            //头部
            case 1:
                headPic = (ImageView) view.findViewById(R.id.ieth_iv_head_pic);
                tastyName = (EditText) view.findViewById(R.id.ieth_edt_tasty_name);
                tastyNameHint = (EditText) view.findViewById(R.id.ieth_edt_tasty_name_hint);
                tastyNameHintView = (TextView) view.findViewById(R.id.ieth_tv_tasty_name_hint);

                tastyName.setOnFocusChangeListener(this);

                headPic.setOnClickListener(onClickListener);
                break;
            //规格
            case 2:
                specName = (EditText) view.findViewById(R.id.iesh_edt_tasty_spec);
                supplyNum = (EditText) view.findViewById(R.id.iesh_edt_tasty_supply);
                specPrice = (EditText) view.findViewById(R.id.iesh_edt_tasty_price);
                originalPrice = (EditText) view.findViewById(R.id.iesh_edt_tasty_original_price);
                childSpec = (TextView) view.findViewById(R.id.iesh_tv_tasty_child_spec);
                deleteSpec = (ImageView) view.findViewById(R.id.iesh_iv_delete_spec);
                addSpecLayout = (ViewGroup) view.findViewById(R.id.iesf_llyt_add_spec);

                specName.addTextChangedListener(this);
                supplyNum.addTextChangedListener(this);
                specPrice.addTextChangedListener(this);
                originalPrice.addTextChangedListener(this);

                childSpec.setOnClickListener(onClickListener);
                deleteSpec.setOnClickListener(onClickListener);
                addSpecLayout.setOnClickListener(onClickListener);
                break;
            //资质
            case 3:
                classify = (TextView) view.findViewById(R.id.ieth_tv_tasty_classify);
                shelfLife = (TextView) view.findViewById(R.id.ieth_tv_tasty_shelf_life);
                label = (TextView) view.findViewById(R.id.ieth_tv_tasty_label);
                group = (TextView) view.findViewById(R.id.ieth_tv_tasty_group);
                groupLayout = (ViewGroup) view.findViewById(R.id.ieth_llyt_tasty_group);
                referral = (TextView) view.findViewById(R.id.ieth_tv_tasty_referral);

                View labelIntro = view.findViewById(R.id.ieth_tv_tasty_label_open);
                labelIntro.setOnClickListener(onClickListener);

                classify.setOnClickListener(onClickListener);
                shelfLife.setOnClickListener(onClickListener);
                group.setOnClickListener(onClickListener);
                referral.setOnClickListener(onClickListener);
                break;
            //传承介绍
            case 4:
                title = (TextView) view.findViewById(R.id.iet_tv_title);
                content = (TextView) view.findViewById(R.id.iet_tv_content);
                reeditButton = (ImageView) view.findViewById(R.id.iet_iv_reedit);
                deleteButton = (ImageView) view.findViewById(R.id.iet_iv_delete);
                reeditLayout = (ViewGroup) view.findViewById(R.id.iet_llyt_reedit);
                pic1 = (ShapeImageView) view.findViewById(R.id.iet_iv_pic1);
                pic2 = (ShapeImageView) view.findViewById(R.id.iet_iv_pic2);
                pic3 = (ShapeImageView) view.findViewById(R.id.iet_iv_pic3);

                reeditButton.setOnClickListener(onClickListener);
                deleteButton.setOnClickListener(onClickListener);
                reeditLayout.setOnClickListener(onClickListener);
                break;
            //传承介绍添加按钮
            case 5:
                addIntroButton = (ImageView) view.findViewById(R.id.ietf_iv_add_introduce);
                addFinishView = (TextView) view.findViewById(R.id.ietf_tv_addFinish);

                addIntroButton.setOnClickListener(onClickListener);
                break;
        }
    }

    /**
     * 判断是否需要隐藏分组
     */
    private boolean shouldHideGroup(boolean enableEdit) {
        // When editing, the group bar shows if at least one group exists; otherwise at least two
        // are needed. For example, with one group in OperatingPanel.allGroups the bar shows while
        // editing and is hidden when not.
        if (enableEdit) {
            if (OperatingPanel.allGroups == null || OperatingPanel.allGroups.isEmpty())
                return true;
            return false;
        }
        else {
            if (OperatingPanel.allGroups == null || OperatingPanel.allGroups.size() <= 1)
                return true;
            return false;
        }
    }

    /**
     * Removes a currency marker only when the text starts with it. The set_money marker is checked
     * before set_moneyd. If a marker appears anywhere except the start, or the text is empty, the
     * result is "". Since replace strips every occurrence, a text like the marker then 12.50
     * returns "12.50", while 12.50 followed by the marker returns "".
     */
    private String formatMoney(String text) {
        if (StringUtils.isEmpty(text))
            return "";
        //若已经含货币，则应该以货币开始
        if (text.contains(context.getString(R.string.set_money))) {
            if (!text.startsWith(context.getString(R.string.set_money)))
                return "";
            else
                return text.replace(context.getString(R.string.set_money), "").trim();
        }
        //若已经含货币，则应该以货币开始
        if (text.contains(context.getString(R.string.set_moneyd))) {
            if (!text.startsWith(context.getString(R.string.set_moneyd)))
                return "";
            else
                return text.replace(context.getString(R.string.set_moneyd), "").trim();
        }

        return text;
    }

    public void bindTastyImage(TastyDto tasty, String imageHost) {
        this.tasty = tasty;

        //绑定图片
        if (!StringUtils.isEmpty(imageHost) && !StringUtils.isEmpty(this.tasty.cardImg)) {
            // Placeholder shown until ImageLoader finishes loading the URL built from host, "/"
            // and the path.
            headPic.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            ImageLoader.display(imageHost + "/" + this.tasty.cardImg, headPic);
        }

        //绑定名称
        if (!StringUtils.isEmpty(this.tasty.dishName)) {
            // Both name fields are set only for a non-empty name, so an empty name leaves their
            // current text in place.
            tastyName.setText(this.tasty.dishName);
            tastyNameHint.setText(this.tasty.dishName);
        }
        // The prompt text appears only when the dish has no name; otherwise it is cleared.
        tastyNameHintView.setText(StringUtils.isEmpty(this.tasty.dishName) ?
                tastyNameHintView.getResources().getString(R.string.add_tasty_name_hint) : "");
    }

    /**
     * 初始化各内容模块的详情
     */
    public void bindTastyDetail(TastyDto tasty, boolean enableEdit) {
        // Works only on a type 3 row, because the other rows never look up these views.
        this.tasty = tasty;

        //绑定传统美食分类
        classify.setText(tasty.getCategoryName());

        //绑定保质期
        shelfLife.setText(tasty.expiryTime);

        //绑定标签
        if (tasty.tagList != null && !tasty.tagList.isEmpty()) {
            // Text turns black only when tags exist; otherwise the label keeps its current text
            // and colour.
            label.setTextColor(0xff000000);
            label.setText(tasty.getTagStr());
        }

        //绑定分组
        String groupStr = tasty.getGroupStr();
        if (!StringUtils.isEmpty(groupStr)) {
            group.setText(groupStr);
            group.setTextColor(0xff000000);
        }
        //分组栏
        groupLayout.setVisibility(shouldHideGroup(enableEdit) ? View.GONE : View.VISIBLE);

        //绑定推广语
        String pt = tasty.getPromoteStr(referral.getContext());
        if (!StringUtils.isEmpty(pt)) {
            referral.setText(pt);
            referral.setTextColor(0xff000000);
        }
    }

    public void setAddIntroState(boolean isCanAdd) {
        // Clickability follows the same flag, and exactly one of the button and the finished text
        // is visible.
        addIntroButton.setClickable(isCanAdd);
        if (isCanAdd) {
            addIntroButton.setVisibility(View.VISIBLE);
            addFinishView.setVisibility(View.GONE);
        }
        else {
            addIntroButton.setVisibility(View.GONE);
            addFinishView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 传承介绍栏
     */
    public void bindDescription(DescriptionDto description, String imagePath, int[] size) {
        // A null description returns early, leaving the row's previous content and tags.
        if (description == null)
            return;
        // The same DescriptionDto goes on all three click targets, so the listener can tell which
        // description was hit.
        reeditLayout.setTag(description);

        reeditButton.setTag(description);
        deleteButton.setTag(description);

        // The title uses INVISIBLE and keeps its space, while the content uses GONE and collapses.
        title.setVisibility(description.showTitle() ? View.VISIBLE : View.INVISIBLE);
        title.setText(description.title);

        content.setVisibility(description.showDescription() ? View.VISIBLE : View.GONE);
        content.setText(description.content);

        // Pictures nest: the second is checked only when the first shows, and the third only when
        // the second shows, so visible pictures never have gaps. The size array is filled by
        // parseImageSize from each path and reused for all three, so it needs at least two
        // entries.
        if (description.showFirstPic()) {
            pic1.setVisibility(View.VISIBLE);
            StringUtils.parseImageSize(description.getFirstPicPath(), size);
            pic1.a(size[0], size[1]);
            pic1.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            ImageLoader.display(imagePath + "/" + description.getFirstPicPath(), pic1);
            //加载第二张图片
            if (description.showSecondPic()) {
                pic2.setVisibility(View.VISIBLE);
                StringUtils.parseImageSize(description.getSecondPicPath(), size);
                pic2.a(size[0], size[1]);
                pic2.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                ImageLoader.display(imagePath + "/" + description.getSecondPicPath(), pic2);
                //加载第三张图片
                if (description.showThirdPic()) {
                    pic3.setVisibility(View.VISIBLE);
                    StringUtils.parseImageSize(description.getThirdPicPath(), size);
                    pic3.a(size[0], size[1]);
                    pic3.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
                    ImageLoader.display(imagePath + "/" + description.getThirdPicPath(), pic3);
                }
                else
                    pic3.setVisibility(View.GONE);
            }
            else {
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
            }
        }
        else {
            pic1.setVisibility(View.GONE);
            pic2.setVisibility(View.GONE);
            pic3.setVisibility(View.GONE);
        }
    }

    /**
     * 规格栏
     */
    public void bindSpec(SpecDto spec, int position, boolean hasAddMenu) {
        // Kept off while the fields are filled, so that the focused field's watcher writes no
        // other field's text into the spec.
        this.spec = null;

        // The spec at position 0 gets no delete button.
        deleteSpec.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Tags let the shared click listener find which SpecDto a child-spec or delete click
        // refers to.
        childSpec.setTag(spec);
        deleteSpec.setTag(spec);
        specName.setText(spec.specName);
        // A zero or negative amount shows as an empty field instead of a number.
        supplyNum.setText(spec.dailyNum > 0 ? "" + spec.dailyNum : "");
        specPrice.setText(spec.price > 0 ? spec.getPrice(specPrice.getContext()) : "");
        originalPrice.setText(spec.originalPrice > 0 ? spec.getOriginalPrice(originalPrice.getContext()) : "");
        childSpec.setText(spec.supplementLabel);
        // Set back only after every field is filled, so later edits are written to this spec.
        this.spec = spec;

        // The add row is hidden when adding is turned off or on the row at position 9, the tenth
        // spec.
        addSpecLayout.setVisibility(!hasAddMenu || position == 9 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all four spec fields, and the Editable does not say which field
        // changed, so focus decides which SpecDto field takes the text.
        String text = s.toString().trim();

        if (spec != null) {
            if (specName.hasFocus()) {
                spec.specName=text;
            }
            else if (supplyNum.hasFocus()) {
                // Text that cannot be parsed falls back to 0.
                spec.dailyNum = StringUtils.toInt(text, 0);
            }
            else if (specPrice.hasFocus()) {
                // Price and original price both go through formatMoney with factor 100 but pass
                // different last arguments, -1 here and 0 below.
                spec.price = StringUtils.toScaledInt(formatMoney(text), 100, -1);
            }
            else if (originalPrice.hasFocus()) {
                spec.originalPrice = StringUtils.toScaledInt(formatMoney(text), 100, 0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Empty because only the final text matters; TextWatcher still requires the method.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the header name field registers this listener, in the constructor.
        switch (v.getId()) {
            //传统美食名称
            case R.id.ieth_edt_tasty_name:
                if (hasFocus) {//有焦点 隐藏提示文字
                    // Gaining focus clears both hints so the user types into a blank field.
                    tastyName.setHint("");

                    tastyNameHintView.setText("");
                }
                else {//失去焦点 显示传统美食名称
                    // On losing focus, an empty field is refilled with the saved dish name if
                    // there is one; otherwise the prompts come back. The tasty null check covers
                    // focus changes before bindTastyImage has run.
                    if (tasty != null && tastyName.getText().toString().length() == 0) {
                        if (StringUtils.isEmpty(tasty.dishName)) {
                            tastyNameHintView.setText(tastyNameHintView.getResources().getString(R.string.add_tasty_name_hint));
                            tastyName.setHint(tastyName.getResources().getString(R.string.add_tasty_name));
                        }
                        else {
                            tastyName.setText(tasty.dishName);
                            tastyNameHintView.setText("");
                        }
                    }
                }
                break;
        }
    }
}
