/*
 * Holds the views of one row in the store picture list and wires them to the click listener the
 * adapter passes in. Type 1 rows get the picture and both delete views, and type 2 rows get only
 * the add image, so bind works only on type 1 holders.
 */
package com.obvanor.tasty.business.operator.storeinfo.introduce.holder;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.info.PicListDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class PicViewHolder extends RecyclerView.ViewHolder
{
    private ImageView picView;
    private ImageView deleteButton;
    private View deleteView;

    public PicViewHolder(View itemView, int viewType, View.OnClickListener listener)
    {
        super(itemView);
        switch (viewType)
        {
            case 1:
                picView = ((ImageView)itemView.findViewById(R.id.iapn_iv_pic));
                deleteButton = ((ImageView)itemView.findViewById(R.id.iapn_btn_delete));
                deleteView = itemView.findViewById(R.id.iapn_delete);
                deleteButton.setOnClickListener(listener);
                deleteView.setOnClickListener(listener);
                break;
            case 2:
                ((ImageView) itemView.findViewById(R.id.iapf_iv_add_pic)).setOnClickListener(listener);
                break;
        }
    }

    public void bind(String baseUrl, PicListDto entity)
    {
        // The image is cleared first so a recycled row does not keep the previous picture while
        // the new one loads, or when there is nothing to load.
        picView.setImageDrawable(new ColorDrawable());

        // The adapter's onClick reads this tag to find which item to delete.
        deleteButton.setTag(entity);
        deleteView.setTag(entity);
        if (StringUtils.isEmpty(baseUrl) || StringUtils.isEmpty(entity.path))
        {
            return;
        }

        ImageLoader.display(baseUrl + "/" + entity.path, picView);
    }
}
