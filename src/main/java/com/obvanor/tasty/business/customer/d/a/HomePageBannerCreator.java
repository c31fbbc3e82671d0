/*
 * Banner holder factory for the convenientbanner library's a_2 interface. Each call to a() builds
 * a new AdvertBannerHolder, and all of them share the HomePageItemListener given at construction.
 */
package com.obvanor.tasty.business.customer.d.a;

import com.obvanor.tasty.business.customer.homepage.holder.AdvertBannerHolder;

public class HomePageBannerCreator implements com.bigkoo.convenientbanner.b.a_2 {

    private final HomePageItemListener listener;

    public HomePageBannerCreator(HomePageItemListener listener){
        this.listener = listener;
    }

    @Override
    public Object a() {
        return createHolder();
    }

    public AdvertBannerHolder createHolder(){
        return new AdvertBannerHolder(listener);
    }
}
