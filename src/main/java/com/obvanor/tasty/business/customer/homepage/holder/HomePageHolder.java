/*
 * Holds one row of the home page list, whose layout depends on itemType: 1 is an advert banner, 2
 * a titled card with a horizontal item list, 3 a four-column tag grid. The constructor finds and
 * wires only the views of its own type and leaves the others null. Callers must therefore use the
 * bind method that matches the type: bindBanner for 1, bindHomePage for 2, bindTags for 3. Item
 * and tag clicks go to the HomePageItemListener, and title clicks go to the View.OnClickListener.
 */
package com.obvanor.tasty.business.customer.homepage.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.b_2;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.d.a.HomePageBannerCreator;
import com.obvanor.tasty.business.customer.d.a.HomePageItemListener;
import com.obvanor.tasty.business.customer.d.a.HomePageTagAdapter;
import com.obvanor.tasty.business.customer.d.a.HomePageTastyAdapter;
import com.obvanor.tasty.entity.store.homepage.HomePageDto;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.List;

public class HomePageHolder extends RecyclerView.ViewHolder
{
    /**
     * Created on the first bindBanner and reused on later binds.
     */
    private HomePageBannerCreator advertAdapter;
    public ConvenientBanner advertBanner;
    private ViewGroup titleLayout;
    private TextView titleText, moreText;
    private RecyclerView tastyList;
    private HomePageTagAdapter tagAdapter;
    public HomePageTastyAdapter tastyAdapter;

    public HomePageHolder(View itemView, final int itemType, HomePageItemListener homePageItemListener, View.OnClickListener onClickListener)
    {
        super(itemView);
        switch (itemType)
        {
            case 1:
                advertBanner = (ConvenientBanner) itemView.findViewById(R.id.ihpa_cb_advert);
                break;
            case 2:
                titleLayout = (ViewGroup) itemView.findViewById(R.id.ihpn_rlyt_title);
                titleText = (TextView) itemView.findViewById(R.id.ihpn_tv_title);
                moreText = (TextView) itemView.findViewById(R.id.ihpn_tv_more);

                tastyList = (RecyclerView) itemView.findViewById(R.id.ihpn_rv_tasty);
                tastyList.setLayoutManager(new LinearLayoutManager(tastyList.getContext(), LinearLayoutManager.HORIZONTAL, false));
                tastyList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(tastyList.getContext(), R.drawable.divider_home_page_tasty_list), 0));
                tastyAdapter = new HomePageTastyAdapter();
                tastyList.setAdapter(tastyAdapter);
                tastyList.setItemAnimator(null); //注意  设置此项后将无动画效果

                // The shared click listener reaches the card's HomePageDto through the tag that
                // bindHomePage sets on this layout.
                titleLayout.setOnClickListener(onClickListener);
                tastyAdapter.setListener(homePageItemListener);
                break;
            case 3:
                RecyclerView tagList = (RecyclerView) itemView.findViewById(R.id.ihpr_rv_tag);
                tagList.setLayoutManager(new GridLayoutManager(tagList.getContext(), 4));
                tagAdapter = new HomePageTagAdapter();
                tagList.setAdapter(tagAdapter);
                tagList.setItemAnimator(null); //注意  设置此项后将无动画效果
                tagAdapter.setOnTagClickListener(homePageItemListener);
                break;
        }
    }

    public void bindBanner(List<ItemDto> pageItems, HomePageItemListener listener, int[] advertSize)
    {
        // pageItems must be non-empty. advertSize goes to readImageSize with the first item's img,
        // and the code below reads advertSize[0] as width and advertSize[1] as height, so [0] must
        // be non-zero.
        StringUtils.readImageSize(pageItems.get(0).img, advertSize);
        ViewGroup.LayoutParams advertLp = advertBanner.getLayoutParams();
        int advertWidth = advertBanner.getResources().getDisplayMetrics().widthPixels;
        // Height keeps the image's aspect ratio at full screen width: a 750x300 image on a
        // 1080-pixel screen gives 300 * 1080 / 750 = 432. Multiplying first keeps integer division
        // from losing precision.
        int advertHeight = advertSize[1] * advertWidth / advertSize[0];
        advertLp.width = advertWidth;
        advertLp.height = advertHeight;
        if (advertAdapter == null)
            advertAdapter = new HomePageBannerCreator(listener);
        advertBanner.a(advertAdapter, pageItems);

        // Looping and the indicator drawables are set only with two or more adverts; a single
        // advert does not loop.
        if (1 < pageItems.size())
        {
            advertBanner.setCanLoop(true);
            advertBanner.a(true);
            advertBanner.a(new int[]{R.drawable.bg_adver_indicator_normal, R.drawable.bg_adver_indicator_selected});
            advertBanner.a(b_2.CENTER_HORIZONTAL);
        }
        else
        {
            advertBanner.setCanLoop(false);
            advertBanner.a(false);
        }
        // 5000 ms is passed only when a() returns false, so a rebind does not pass it again.
        if (!advertBanner.a())
            advertBanner.a(5000L);
    }

    public void bindHomePage(int position, HomePageDto pageDto, List<ItemDto> pageItems, String imgUrl)
    {
        //card 的 title
        if ("h5".equals(pageDto.action) || "index".equals(pageDto.action))
        {
            // The tag is set only for the clickable actions, and the title listener reads it back.
            titleLayout.setTag(pageDto);
            moreText.setVisibility(View.VISIBLE);
            titleLayout.setClickable(true);
        }
        else
        {
            moreText.setVisibility(View.GONE);
            titleLayout.setClickable(false);
        }
        titleText.setText(pageDto.title);
        //card 的内容
        tastyAdapter.setData(position, pageItems, imgUrl);
        // needScrollToTop is used once: the list goes back to the start and the flag is cleared,
        // so later binds keep the user's scroll position.
        if (pageDto.needScrollToTop && tastyList != null)
        {
            tastyList.scrollToPosition(0);
            pageDto.needScrollToTop = false;
        }
    }

    public void bindTags(List<ItemDto> pageItems, String imgUrl)
    {
        // The guard makes this a no-op on holders not built as type 3.
        if (tagAdapter != null)
            tagAdapter.setData(pageItems, imgUrl);
    }
}
