// Part of the server stand-in (see TastyServer): the customer main tabs' endpoints.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Home layout, news, operation bar and ad, favourites, order and message counts of the customer. */
final class StoreApi {

    private StoreApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/index/layout", StoreApi::indexLayout);
        TastyServer.ROUTES.put("/p/v1/index/list/page", StoreApi::indexPage);
        TastyServer.ROUTES.put("/p/v1/news/index", StoreApi::newsIndex);
        TastyServer.ROUTES.put("/p/v1/config/operation/getBar", call -> current("bars", call));
        TastyServer.ROUTES.put("/p/v1/config/operation/getActivity", call -> current("activities", call));
        TastyServer.ROUTES.put("/a/v1/fav/store", call -> fav(call, "favStores", "storeId"));
        TastyServer.ROUTES.put("/a/v1/fav/dish", call -> fav(call, "favDishes", "dishId"));
        TastyServer.ROUTES.put("/a/v1/news/block/fav", call -> fav(call, "favNews", "bid"));
        TastyServer.ROUTES.put("/a/v1/fav/dish/list", StoreApi::favDishList);
        TastyServer.ROUTES.put("/a/v1/news/user/favEat", StoreApi::favStores);
        TastyServer.ROUTES.put("/a/v1/news/user/block/list", StoreApi::favGuides);
        TastyServer.ROUTES.put("/a/v1/order/myStatistics/count", StoreApi::orderCount);
        TastyServer.ROUTES.put("/a/v1/user/message/count", StoreApi::messageCount);
        TastyServer.ROUTES.put("/img/", StoreApi::image);
        TastyServer.ROUTES.put("/h5/", StoreApi::webPage);
    }

    /** The ids in the user's list (favStores, favDishes, favNews); none when not logged in. */
    static Set<String> ids(JsonObject user, String list) {
        Set<String> ids = new HashSet<>();
        if (user != null && user.has(list)) {
            for (JsonElement id : user.getAsJsonArray(list)) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    static String city(TastyServer.Call call) {
        String city = call.param("cityId");
        return city == null || city.isEmpty() ? TastyServer.state.getAsJsonObject("city").get("code").getAsString() : city;
    }

    static JsonObject item(JsonObject block, int id, String name, String description, String img, String target, long targetId, Set<String> favs) {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", id);
        item.add("bid", block.get("bid"));
        item.addProperty("name", name);
        item.addProperty("description", description);
        item.addProperty("img", img);
        item.addProperty("target", target);
        item.addProperty("targetId", targetId);
        item.addProperty("fav", favs.contains(Long.toString(targetId)));
        return item;
    }

    /** HomePageDto list: each home block filled with the stores, or their dishes, of the city. */
    static Object indexLayout(TastyServer.Call call) {
        String city = city(call);
        JsonObject user = call.userOrNull();
        JsonArray pages = new JsonArray();
        for (JsonElement element : Data.array("homeBlocks")) {
            JsonObject page = element.getAsJsonObject().deepCopy();
            boolean stores = "store".equals(page.get("type").getAsString());
            Set<String> favs = ids(user, stores ? "favStores" : "favDishes");
            JsonArray items = new JsonArray();
            for (JsonElement s : Data.array("stores")) {
                JsonObject store = s.getAsJsonObject();
                if (!city.equals(store.get("cityCode").getAsString())) {
                    continue;
                }
                if (stores) {
                    items.add(item(page, store.get("storeId").getAsInt(), store.get("storeName").getAsString(),
                            store.get("address").getAsString(), store.get("logoPath").getAsString(), "store",
                            store.get("storeId").getAsLong(), favs));
                    continue;
                }
                for (JsonElement group : store.getAsJsonArray("groups")) {
                    for (JsonElement d : group.getAsJsonObject().getAsJsonArray("dishes")) {
                        JsonObject dish = d.getAsJsonObject();
                        JsonObject item = item(page, dish.get("dishKey").getAsInt(), dish.get("dishName").getAsString(),
                                store.get("storeName").getAsString(), null, "dish", dish.get("dishKey").getAsLong(), favs);
                        item.add("img", dish.get("topicImg"));
                        item.add("price", dish.get("price"));
                        items.add(item);
                    }
                }
            }
            page.add("items", items);
            pages.add(page);
        }
        return pages;
    }

    /** Metres between two points (on a sphere of the earth's radius). */
    static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /**
     * OperatorDto list for Nearby: the stores within 20 km of the point (lat, lng), nearest first,
     * with at least one of the tag ids in "tags" (all when none given), pageSize a page from pageIndex 1.
     */
    static Object indexPage(TastyServer.Call call) {
        double lat = Double.parseDouble(call.param("lat"));
        double lng = Double.parseDouble(call.param("lng"));
        Set<String> tags = new HashSet<>();
        if (call.param("tags") != null && !call.param("tags").isEmpty()) {
            tags.addAll(Arrays.asList(call.param("tags").split(",")));
        }
        Set<String> favs = ids(call.userOrNull(), "favStores");
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            int distance = metres(lat, lng, store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
            boolean tagged = tags.isEmpty();
            for (JsonElement tag : BrowseApi.list(store, "tags")) {
                tagged |= tags.contains(tag.getAsString());
            }
            if (distance > 20000 || !tagged) {
                continue;
            }
            JsonObject dto = new JsonObject();
            for (String name : new String[]{"lat", "lng", "status", "service", "bizType"}) {
                dto.add(name, store.get(name));
            }
            dto.add("id", store.get("storeId"));
            dto.add("name", store.get("storeName"));
            dto.add("content", store.has("content") ? store.get("content") : store.get("address"));
            dto.add("topicImg", store.get("logoPath"));
            dto.addProperty("distance", distance);
            dto.addProperty("distanceStr", distance < 1000 ? distance + "m" : String.format(Locale.US, "%.1fkm", distance / 1000.0));
            dto.addProperty("fav", favs.contains(store.get("storeId").getAsString()));
            dto.addProperty("supportObvanorPay", store.has("supportObvanorPay") ? store.get("supportObvanorPay").getAsInt() : 0);
            near.add(dto);
        }
        near.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        return BrowseApi.page(call, near);
    }

    /** NewsDto list of the city, ten a page from pageIndex 1, newest first as stored. */
    static Object newsIndex(TastyServer.Call call) {
        String city = city(call);
        Set<String> favs = ids(call.userOrNull(), "favNews");
        int first = (Integer.parseInt(call.param("pageIndex")) - 1) * 10;
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement element : Data.array("news")) {
            JsonObject news = element.getAsJsonObject();
            if (city.equals(news.get("cityId").getAsString()) && index++ >= first && list.size() < 10) {
                list.add(guide(news, favs, call));
            }
        }
        return list;
    }

    /** A news block as NewsDto / GuideDto: its H5 page on this server and the user's fav mark. */
    static JsonObject guide(JsonObject news, Set<String> favs, TastyServer.Call call) {
        JsonObject dto = news.deepCopy();
        dto.remove("cityId");
        dto.addProperty("url", call.baseUrl() + "/h5/news/" + news.get("bid").getAsString());
        dto.addProperty("canShare", 1);
        dto.addProperty("fav", favs.contains(news.get("bid").getAsString()) ? 1 : 0);
        return dto;
    }

    /** BarDto / ActivityDto: the first entry running now (flag 1), or flag 0 when none is. */
    static Object current(String name, TastyServer.Call call) {
        long now = System.currentTimeMillis();
        for (JsonElement element : Data.array(name)) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("beginTime").getAsLong() < now && now < entry.get("endTime").getAsLong()) {
                JsonObject dto = entry.deepCopy();
                dto.addProperty("flag", 1);
                dto.addProperty("shareFlag", 1);
                dto.addProperty("url", call.baseUrl() + dto.get("url").getAsString());
                return dto;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("flag", 0);
        return none;
    }

    /** Adds (action 1) or removes (action 0) the id to the user's favourites; replies the id with its count of fans. */
    static Object fav(TastyServer.Call call, String list, String param) {
        JsonObject user = call.user();
        if (!user.has(list)) {
            user.add(list, new JsonArray());
        }
        JsonPrimitive id = new JsonPrimitive(Long.parseLong(call.param(param)));
        user.getAsJsonArray(list).remove(id);
        if ("1".equals(call.param("action"))) {
            user.getAsJsonArray(list).add(id);
        }
        int fans = 0;
        for (JsonElement u : Data.array("users")) {
            fans += ids(u.getAsJsonObject(), list).contains(id.getAsString()) ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.add("favStores".equals(list) ? "storeId" : "favDishes".equals(list) ? "dishKey" : "bid", id);
        reply.addProperty("favCount", fans);
        JsonArray replies = new JsonArray();
        replies.add(reply);
        return replies;
    }

    /** DishDto list of the user's favourite dishes, pageSize a page from pageIndex 1. */
    static Object favDishList(TastyServer.Call call) {
        Set<String> favs = ids(call.user(), "favDishes");
        int size = Integer.parseInt(call.param("pageSize"));
        int first = (Integer.parseInt(call.param("pageIndex")) - 1) * size;
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            for (JsonElement group : store.getAsJsonArray("groups")) {
                for (JsonElement d : group.getAsJsonObject().getAsJsonArray("dishes")) {
                    JsonObject dish = d.getAsJsonObject();
                    if (favs.contains(dish.get("dishKey").getAsString()) && index++ >= first && list.size() < size) {
                        JsonObject dto = dish.deepCopy();
                        dto.add("storeId", store.get("storeId"));
                        dto.add("storeName", store.get("storeName"));
                        dto.add("storeStatus", store.get("status"));
                        dto.addProperty("status", 1);
                        dto.addProperty("fav", true);
                        dto.add("surplus", dish.get("dailyNum"));
                        list.add(dto);
                    }
                }
            }
        }
        return list;
    }

    /** StoreInfoDto: the user's favourite stores (favList) and news store infos (wantList). */
    static Object favStores(TastyServer.Call call) {
        Set<String> favs = ids(call.user(), "favStores");
        JsonArray stores = new JsonArray();
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            if (favs.contains(store.get("storeId").getAsString())) {
                JsonObject dto = new JsonObject();
                for (String name : new String[]{"storeId", "storeName", "logoPath", "address", "lat", "lng", "phone", "status", "bizType"}) {
                    dto.add(name, store.get(name));
                }
                stores.add(dto);
            }
        }
        JsonObject info = new JsonObject();
        info.add("favList", stores);
        info.add("wantList", BrowseApi.wantList(call.user()));
        return info;
    }

    /** GuideDto list of the news blocks the user marked. */
    static Object favGuides(TastyServer.Call call) {
        Set<String> favs = ids(call.user(), "favNews");
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("news")) {
            if (favs.contains(element.getAsJsonObject().get("bid").getAsString())) {
                list.add(guide(element.getAsJsonObject(), favs, call));
            }
        }
        return list;
    }

    /** CountDto: the user's orders, the stores and dishes in them, the user's coupons. */
    static Object orderCount(TastyServer.Call call) {
        String uid = call.user().get("uid").getAsString();
        Set<String> stores = new HashSet<>();
        Set<String> dishes = new HashSet<>();
        int orders = 0;
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (uid.equals(order.get("uid").getAsString())) {
                orders++;
                stores.add(order.get("storeId").getAsString());
                for (JsonElement dish : order.getAsJsonArray("dishItem")) {
                    dishes.add(dish.getAsJsonObject().get("dishKey").getAsString());
                }
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("orderCount", orders);
        count.addProperty("eatenStoreCount", stores.size());
        count.addProperty("eatenDishCount", dishes.size());
        count.addProperty("couponCount", owned(uid, "coupons", null));
        return count;
    }

    /** The user's unread messages (of the store when storeId is given). */
    static Object messageCount(TastyServer.Call call) {
        return owned(call.user().get("uid").getAsString(), "messages", call.param("storeId"));
    }

    /** How many entries of the named list belong to the user and, for messages, are unread. */
    static int owned(String uid, String name, String storeId) {
        int n = 0;
        if (TastyServer.state.has(name)) {
            for (JsonElement element : Data.array(name)) {
                JsonObject entry = element.getAsJsonObject();
                boolean mine = storeId != null ? entry.has("storeId") && storeId.equals(entry.get("storeId").getAsString())
                        : entry.has("uid") && uid.equals(entry.get("uid").getAsString());
                n += mine && !(entry.has("read") && entry.get("read").getAsBoolean()) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The web pages (/h5/...): a page of "pages" by its name, or a news block, operation bar or ad
     * by its id ("news/501", "bar/61", "activity/71"); each a title and a line of plain HTML.
     */
    static Object webPage(TastyServer.Call call) {
        String name = call.path.substring("/h5/".length());
        JsonObject page = TastyServer.state.getAsJsonObject("pages").getAsJsonObject(name);
        String[][] kinds = {{"news", "news", "bid", "title", "author"}, {"bar", "bars", "bid", "msg", "msg"}, {"activity", "activities", "aid", "title", "text"}};
        for (String[] kind : kinds) {
            JsonObject entry = name.startsWith(kind[0] + "/") ? Data.find(Data.array(kind[1]), kind[2], name.substring(kind[0].length() + 1)) : null;
            if (entry != null) {
                page = new JsonObject();
                page.add("title", entry.get(kind[3]));
                page.add("text", entry.get(kind[4]));
            }
        }
        if (page == null) {
            throw new TastyServer.ApiError(404, "No such page");
        }
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        return ("<html><head><title>" + page.get("title").getAsString() + "</title></head><body><h1>" + page.get("title").getAsString()
                + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The image server (/img/...): an uploaded picture as it came, else a PNG of the size written
     * in the name ("x_750x300.jpg", else 64x64), one colour per name.
     */
    static Object image(TastyServer.Call call) throws IOException {
        String name = call.path.substring("/img/".length());
        if (TastyServer.state.has("pictures") && TastyServer.state.getAsJsonObject("pictures").has(name)) {
            return Base64.getDecoder().decode(TastyServer.state.getAsJsonObject("pictures").get(name).getAsString());
        }
        Matcher size = Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(call.path);
        boolean sized = size.find();
        BufferedImage image = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 64,
                sized ? Integer.parseInt(size.group(2)) : 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(call.path.hashCode() | 0x808080));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
