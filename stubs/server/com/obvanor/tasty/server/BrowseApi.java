// Part of the server stand-in (see TastyServer): the customer's search, store details, comments,
// delivery areas and news store infos.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Search of dishes, stores and guides by name, a store's details, comments and areas, news store infos. */
final class BrowseApi {

    private BrowseApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/search/dish", call -> page(call, dishes(call)));
        TastyServer.ROUTES.put("/p/v1/search/dish/suggest", call -> suggest(dishes(call), "dishName"));
        TastyServer.ROUTES.put("/p/v1/search/store", call -> page(call, stores(call)));
        TastyServer.ROUTES.put("/p/v1/search/store/suggest", call -> suggest(stores(call), "name"));
        TastyServer.ROUTES.put("/p/v1/news/block/search", call -> page(call, guides(call)));
        TastyServer.ROUTES.put("/p/v1/news/block/suggest", call -> suggest(guides(call), "title"));
        TastyServer.ROUTES.put("/p/v1/dish/details", BrowseApi::dishDetails);
        TastyServer.ROUTES.put("/p/v1/store/detailsShow", BrowseApi::detailsShow);
        TastyServer.ROUTES.put("/p/v1/comment/page", BrowseApi::comments);
        TastyServer.ROUTES.put("/p/v1/store/service/list", call -> list(store(call), "areas"));
        TastyServer.ROUTES.put("/p/v1/news/storeInfo", BrowseApi::storeInfo);
        TastyServer.ROUTES.put("/a/v1/news/storeinfo/fav", call -> StoreApi.fav(call, "favStoreInfos", "sinfoId"));
    }

    static boolean matches(JsonObject entry, String field, TastyServer.Call call) {
        String query = call.param("query");
        return query != null && !query.trim().isEmpty()
                && entry.get(field).getAsString().toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    /** The entries of one page (pageSize, 10 when not given, a page from pageIndex 1). */
    static JsonArray page(TastyServer.Call call, List<JsonObject> all) {
        int size = call.param("pageSize") == null ? 10 : Integer.parseInt(call.param("pageSize"));
        int first = (Integer.parseInt(call.param("pageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < all.size() && i < first + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** SuggestionDto list: the names of the matches, ten at most. */
    static JsonArray suggest(List<JsonObject> all, String field) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < 10; i++) {
            JsonObject suggestion = new JsonObject();
            suggestion.add("suggestion", all.get(i).get(field));
            list.add(suggestion);
        }
        return list;
    }

    /** DishDto of each dish whose name holds the query, with its store and the user's fav mark. */
    static List<JsonObject> dishes(TastyServer.Call call) {
        Set<String> favs = StoreApi.ids(call.userOrNull(), "favDishes");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            for (JsonElement group : store.getAsJsonArray("groups")) {
                for (JsonElement d : group.getAsJsonObject().getAsJsonArray("dishes")) {
                    JsonObject dish = d.getAsJsonObject();
                    if (matches(dish, "dishName", call)) {
                        JsonObject dto = dish.deepCopy();
                        dto.add("storeId", store.get("storeId"));
                        dto.add("storeName", store.get("storeName"));
                        dto.add("storeStatus", store.get("status"));
                        dto.addProperty("status", 1);
                        dto.addProperty("fav", favs.contains(dish.get("dishKey").getAsString()));
                        list.add(dto);
                    }
                }
            }
        }
        return list;
    }

    /** StoreDto of each store whose name holds the query (id and name as the search list reads them). */
    static List<JsonObject> stores(TastyServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            if (matches(store, "storeName", call)) {
                JsonObject dto = new JsonObject();
                for (String name : new String[]{"storeId", "storeName", "logoPath", "address", "lat", "lng", "status", "service", "bizType", "star"}) {
                    dto.add(name, store.get(name));
                }
                dto.add("id", store.get("storeId"));
                dto.add("name", store.get("storeName"));
                dto.add("content", store.has("content") ? store.get("content") : store.get("address"));
                list.add(dto);
            }
        }
        return list;
    }

    /** NewsDto of each news block whose title holds the query. */
    static List<JsonObject> guides(TastyServer.Call call) {
        Set<String> favs = StoreApi.ids(call.userOrNull(), "favNews");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.array("news")) {
            if (matches(element.getAsJsonObject(), "title", call)) {
                list.add(StoreApi.guide(element.getAsJsonObject(), favs, call));
            }
        }
        return list;
    }

    static JsonObject store(TastyServer.Call call) {
        JsonObject store = Data.store(Long.parseLong(call.param("storeId")));
        if (store == null) {
            throw new TastyServer.ApiError(2001, "No such store");
        }
        return store;
    }

    static JsonArray list(JsonObject owner, String name) {
        return owner.has(name) ? owner.getAsJsonArray(name) : new JsonArray();
    }

    /** DishDto of the dish whose key the card asks for (as "dishId"), as the store page shows it. */
    static Object dishDetails(TastyServer.Call call) {
        for (JsonElement s : Data.array("stores")) {
            JsonObject store = s.getAsJsonObject();
            for (JsonElement group : store.getAsJsonArray("groups")) {
                JsonObject dish = Data.find(group.getAsJsonObject().getAsJsonArray("dishes"), "dishKey", call.param("dishId"));
                if (dish != null) {
                    return OrderApi.dish(store, dish, call);
                }
            }
        }
        throw new TastyServer.ApiError(2002, "No such dish");
    }

    /** StoreDetailsDto: the store's badges, introduction and pictures. */
    static Object detailsShow(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonObject details = new JsonObject();
        details.addProperty("storeId", store.get("storeId").getAsString());
        details.addProperty("verified", store.get("certified").getAsBoolean() ? 1 : 0);
        details.add("content", store.get("content"));
        details.add("picList", list(store, "pics"));
        details.add("newsList", new JsonArray());
        return details;
    }

    /** StoreCommentListDto: the store's comments newest (last added) first, pageSize older than the comment lastId, and their total. */
    static Object comments(TastyServer.Call call) {
        JsonElement storeId = store(call).get("storeId");
        long lastId = Long.parseLong(call.param("lastId"));
        int size = Integer.parseInt(call.param("pageSize"));
        JsonArray page = new JsonArray();
        int total = 0;
        JsonArray all = list(TastyServer.state, "comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (comment.get("storeId").equals(storeId)) {
                total++;
                if ((lastId == 0 || comment.get("commentId").getAsLong() < lastId) && page.size() < size) {
                    JsonObject dto = comment.deepCopy();
                    JsonObject user = Data.user(comment.get("uid").getAsLong());
                    dto.add("nickname", user.get("nickname"));
                    dto.add("sex", user.get("sex"));
                    page.add(dto);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("commentList", page);
        reply.addProperty("total", total);
        return reply;
    }

    static JsonObject storeInfo(long sinfoId) {
        JsonObject info = Data.find(list(TastyServer.state, "storeInfos"), "sinfoId", Long.toString(sinfoId));
        if (info == null) {
            throw new TastyServer.ApiError(2003, "No such store information");
        }
        return info;
    }

    /** StoreInfoDetailDto: the news store info with the user's fav mark. */
    static Object storeInfo(TastyServer.Call call) {
        JsonObject info = storeInfo(Long.parseLong(call.param("sinfoId"))).deepCopy();
        info.addProperty("fav", StoreApi.ids(call.userOrNull(), "favStoreInfos").contains(info.get("sinfoId").getAsString()) ? 1 : 0);
        return info;
    }

    /** NewsStoreInfoFav list: the news store infos the user marked. */
    static JsonArray wantList(JsonObject user) {
        JsonArray list = new JsonArray();
        for (String id : StoreApi.ids(user, "favStoreInfos")) {
            list.add(storeInfo(Long.parseLong(id)));
        }
        return list;
    }
}
