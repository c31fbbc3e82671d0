/*
 * Holds the views of one row in the staff list, which is either a staff entry or a load-more
 * footer, chosen by the view type passed to the constructor. For type 0 it looks up the avatar,
 * name and role views and attaches the click listener. For type 1 it only sets up the footer frame
 * with a loading drawable and an error drawable. Only the fields for the row's own type are set,
 * so bind must be called on staff rows only, and resetLoadMore and getLoadMoreFrame on footer rows
 * only.
 */
package com.obvanor.tasty.business.operator.employees.item;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.employees.StaffDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class StaffViewHolder extends RecyclerView.ViewHolder {
    private ImageView headImage;
    private TextView nicknameText;
    private TextView roleText;
    private StateFrameLayout loadMoreFrame;

    public StaffViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);

        // Any view type other than 0 or 1 leaves every view field null.
        switch (viewType) {
            case 1: // load-more footer
                loadMoreFrame = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);

                Context context = loadMoreFrame.getContext();
                // The third drawable is null here, while the pay list's main frame passes an
                // empty-state image in that slot.
                loadMoreFrame.a(
                        new MaterialLoadingProgressDrawable(loadMoreFrame),
                        ContextCompat.getDrawable(context, R.drawable.ic_loading_error),
                        null);
                break;
            case 0: // staff item
                headImage = (ImageView) itemView.findViewById(R.id.employess_siv_head);
                nicknameText = (TextView) itemView.findViewById(R.id.employess_tv_nickname);
                roleText = (TextView) itemView.findViewById(R.id.employess_tv_rolenames);
                // The adapter's onClick finds the staff through the row's tag, which bind sets.
                itemView.setOnClickListener(listener);
                break;
        }
    }

    /**
     * Calls c() then a() on the footer frame; this works only on footer rows, where loadMoreFrame
     * is set.
     */
    public void resetLoadMore() {
        loadMoreFrame.c();
        loadMoreFrame.a();
    }

    public void bind(StaffDto staff, String filter) {
        itemView.setTag(staff);
        // The default head is set first, so a recycled row does not keep the previous staff's
        // picture when no image URL is built.
        headImage.setImageResource(R.drawable.ic_head_default);
        String imgServer = TastyApplication.getImgServer(0);
        // The URL is the server, a slash, then the picture path; for example, server S and path P
        // give "S/P".
        if (!StringUtils.isEmpty(staff.profilePic) && imgServer != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(imgServer);
            builder.append("/");
            builder.append(staff.profilePic);
            ImageLoader.display(builder.toString(), headImage);
        }
        // Shows the full name when the nickname is empty.
        nicknameText.setText(StringUtils.isEmpty(staff.nickname) ? staff.name : staff.nickname);
        roleText.setText(staff.roleNames);
    }

    public StateFrameLayout getLoadMoreFrame() {
        return loadMoreFrame;
    }
}
