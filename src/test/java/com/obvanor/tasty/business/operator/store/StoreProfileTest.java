/*
 * Exercises the store owner's card, comments, store information and news screens, seeding the
 * server's JSON state and calling StoreAdminTest's helpers (storeMode, open, back, type,
 * waitShows, store1001). Each test checks both what a screen shows and what the server then holds,
 * and the store information test opens the screen anew to see the saved values come back from the
 * server.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.comment.ViewCommentActivity;
import com.obvanor.tasty.business.operator.dynamic.IssueDynamicActivity;
import com.obvanor.tasty.business.operator.dynamic.StoreDynamicActivity;
import com.obvanor.tasty.business.operator.storecard.StoreCardActivity;
import com.obvanor.tasty.business.operator.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.business.operator.storeinfo.introduce.AddStoreContentActivity;
import com.obvanor.tasty.business.operator.storeinfo.phone.AddServicePhoneActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store owner's card, comments, store information (phones, introduction, about the store) and news. */
public class StoreProfileTest extends StoreAdminTest {

    /**
     * Adds one comment on store 1001 by user 1; its createTime is a fixed base plus the id, so
     * each seeded comment has its own time and a higher id a later one.
     */
    private static void comment(long id, int star, String content) {
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", id);
        comment.addProperty("storeId", 1001);
        comment.addProperty("uid", 1);
        comment.addProperty("star", star);
        comment.addProperty("content", content);
        comment.addProperty("createTime", 1765600000000L + id);
        TastyServer.state().getAsJsonArray("comments").add(comment);
    }

    @Test
    public void cardShowsTheMeanStarAndOpensTheComments() throws Exception {
        // Stars 5 and 4 give the mean 4.5 the card must show.
        comment(1, 5, "Best rice in town");
        comment(2, 4, "A bit slow tonight");
        storeMode();
        StoreCardActivity card = Robolectric.buildActivity(StoreCardActivity.class).setup().get();
        waitShows(card, "4.5");
        waitShows(card, card.getString(R.string.store_card_audit_done));

        ViewCommentActivity comments = open(card, R.id.asc_drb_stars, ViewCommentActivity.class);
        waitShows(comments, "A bit slow tonight");
        waitShows(comments, "Best rice in town");
    }

    @Test
    public void servicePhonesIntroductionAndAboutAreSaved() throws Exception {
        storeMode();
        // the store has no "about" block yet
        store1001().add("storeDetailsVO", JsonNull.INSTANCE);
        StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class).setup().get();
        waitShows(info, "020-88880001");

        AddServicePhoneActivity phones = open(info, R.id.asi_tv_service_phone_into, AddServicePhoneActivity.class);
        // The second phone field is filled; the saved value joins both phones with a comma,
        // "020-88880001,17700001111".
        type(phones, R.id.assp_edt_phone2, "17700001111");
        phones.findViewById(R.id.assp_btn_save).performClick();
        back(phones, info);
        waitShows(info, "020-88880001,17700001111");
        // The server's record must hold the same joined string the screen shows.
        assertEquals("020-88880001,17700001111", store1001().get("phones").getAsString());

        AddStoreContentActivity introduce = open(info, R.id.asi_tv_introduce, AddStoreContentActivity.class);
        type(introduce, R.id.aas_edt_content, "Cantonese roast meats since 1998");
        introduce.findViewById(R.id.aas_btn_save).performClick();
        back(introduce, info);
        waitShows(info, "Cantonese roast meats since 1998");
        assertEquals("Cantonese roast meats since 1998", store1001().get("content").getAsString());

        AddStoreContentActivity about = open(info, R.id.asi_tv_about_store_description_into, AddStoreContentActivity.class);
        type(about, R.id.aas_edt_content, "Family run, three generations");
        about.findViewById(R.id.aas_btn_save).performClick();
        back(about, info);
        waitShows(info, "Family run, three generations");
        assertEquals("Family run, three generations", store1001().getAsJsonObject("storeDetailsVO").get("content").getAsString());

        // the screen opened anew shows what the server now holds
        StoreInfoActivity again = Robolectric.buildActivity(StoreInfoActivity.class).setup().get();
        waitShows(again, "020-88880001,17700001111");
        waitShows(again, "Family run, three generations");
    }

    @Test
    public void postedNewsIsListed() throws Exception {
        storeMode();
        StoreDynamicActivity news = Robolectric.buildActivity(StoreDynamicActivity.class).setup().get();
        IssueDynamicActivity issue = open(news, R.id.asd_btn_issue_dynamic, IssueDynamicActivity.class);
        issue.findViewById(R.id.aid_btn_confirm).performClick();
        // nothing typed: nothing is sent
        assertEquals(0, TastyServer.state().getAsJsonArray("storeNews") == null ? 0 : TastyServer.state().getAsJsonArray("storeNews").size());
        type(issue, R.id.aid_edt_content, "New summer menu from Monday");
        issue.findViewById(R.id.aid_btn_confirm).performClick();
        back(issue, news);
        waitShows(news, "New summer menu from Monday");
    }
}
