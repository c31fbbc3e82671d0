/*
 * Builds a hidden bar at the top of the given FrameLayout and fills it from the bar config
 * request. A reply with a nonzero flag sets the text and icon and shows the bar; any other reply,
 * or an error, hides it. The last BarDto shown is kept and passed to the listener on a tap.
 */
package com.obvanor.tasty.business.customer.nearby;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.config.start.BarDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

/**
 * The operation bar for the user's position, laid over the top of the home page content. It loads
 * the bar on refresh, shows it while its flag is set and hands taps to the listener.
 */
public class NearbyView implements View.OnClickListener, TaskListener {

    private final LinearLayout barView;
    private final ImageView iconView;
    private final TextView msgView;
    private ItemActionListener listener;
    private String imageServer;
    private BarDto bar;

    public NearbyView(FrameLayout container) {
        Context context = container.getContext();
        // gap is 8dp in pixels, e.g. 16 at density 2; the icon is three gaps square, which is 48
        // by 48 pixels at that density.
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        barView = new LinearLayout(context);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setPadding(gap, gap, gap, gap);
        barView.setBackgroundColor(0xF2FFFFFF);
        // Stays hidden until a reply with a nonzero flag arrives.
        barView.setVisibility(View.GONE);
        barView.setOnClickListener(this);
        iconView = new ImageView(context);
        barView.addView(iconView, new LinearLayout.LayoutParams(gap * 3, gap * 3));
        msgView = new TextView(context);
        msgView.setPadding(gap, 0, 0, 0);
        barView.addView(msgView);
        container.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Takes the image server that the bar icon path is joined to.
     */
    public void setCityCode(String imageServer) {
        this.imageServer = imageServer;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // The reply arrives in this object's onSuccess or onError.
        new ApiTask(this).execute(RequestFactory.getBarConfig());
    }

    public void hide() {
        barView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if (data instanceof BarDto && ((BarDto) data).flag != 0) {
            bar = (BarDto) data;
            msgView.setText(bar.msg);
            // The icon is loaded only when both the server and the icon path are non-empty;
            // otherwise the image view keeps whatever it showed before.
            if (!StringUtils.isEmpty(imageServer) && !StringUtils.isEmpty(bar.icon))
                ImageLoader.display(imageServer + "/" + bar.icon, iconView);
            barView.setVisibility(View.VISIBLE);
        } else {
            // A null reply, a reply that is not a BarDto, or a zero flag hides the bar, while bar
            // keeps its previous value.
            hide();
        }
    }

    @Override
    public void onError(ApiResult result) {
        hide();
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a bar has been received or while no listener is set.
        if (listener != null && bar != null)
            listener.onBannerClick(bar);
    }
}
