// Part of the server stand-in (see TastyServer): the operator's dish management endpoints: add and
// edit a dish, its picture, shelf status, stock, order, deletion and the dish groups.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * The dishes of the logged-in user's store live in its groups (each dish in one group); the group
 * lists the app gets start with the "All" group (id 0), whose order is the store's dishOrder.
 */
final class DishApi {

    private DishApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/s/v1/dish/add.do", call -> save(call, null));
        TastyServer.ROUTES.put("/s/v1/dish/update.do", call -> save(call, find(call, call.param("dishId"))));
        TastyServer.ROUTES.put("/s/v1/dish/setDishStatus.do", DishApi::status);
        TastyServer.ROUTES.put("/s/v1/dish/delete.do", DishApi::delete);
        TastyServer.ROUTES.put("/s/v1/dish/supply/inc2.do", DishApi::supply);
        TastyServer.ROUTES.put("/s/v1/dish/sequence/update.do", DishApi::sequence);
        TastyServer.ROUTES.put("/s/v1/upload/pic.do", DishApi::upload);
        TastyServer.ROUTES.put("/s/v1/dish/group/add.do", DishApi::addGroup);
        TastyServer.ROUTES.put("/s/v1/dish/group/update.do", call -> {
            group(call).addProperty("groupName", call.param("groupName"));
            return groups(OperatorApi.store(call));
        });
        TastyServer.ROUTES.put("/s/v1/dish/group/delete.do", DishApi::deleteGroup);
        TastyServer.ROUTES.put("/s/v1/dish/group/seq.do", call -> {
            JsonArray groups = OperatorApi.store(call).getAsJsonArray("groups");
            move(groups, group(call), Integer.parseInt(call.param("sequence")));
            return groups(OperatorApi.store(call));
        });
        TastyServer.ROUTES.put("/s/v1/dish/group/setDefaultShow.do", call -> {
            JsonObject group = group(call);
            for (JsonElement element : OperatorApi.store(call).getAsJsonArray("groups")) {
                element.getAsJsonObject().addProperty("defaultShow", 0);
            }
            group.addProperty("defaultShow", Integer.parseInt(call.param("show")));
            return groups(OperatorApi.store(call));
        });
    }

    /** GroupDto list: "All" with every dish key in the store's order, then the store's groups. */
    static JsonArray groups(JsonObject store) {
        JsonArray list = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("groupId", 0);
        all.addProperty("groupName", "All");
        all.add("dishKeyList", order(store));
        list.add(all);
        for (JsonElement element : store.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject dto = new JsonObject();
            JsonArray keys = new JsonArray();
            for (JsonElement dish : group.getAsJsonArray("dishes")) {
                keys.add(dish.getAsJsonObject().get("dishKey"));
            }
            dto.add("groupId", group.get("groupId"));
            dto.add("groupName", group.get("groupName"));
            dto.add("dishKeyList", keys);
            dto.addProperty("defaultShow", group.has("defaultShow") ? group.get("defaultShow").getAsInt() : 0);
            list.add(dto);
        }
        return list;
    }

    /** The store's dish keys: its dishOrder (kept after a move in "All"), then the others by group. */
    static JsonArray order(JsonObject store) {
        JsonArray keys = new JsonArray();
        for (JsonElement group : store.getAsJsonArray("groups")) {
            for (JsonElement dish : group.getAsJsonObject().getAsJsonArray("dishes")) {
                keys.add(dish.getAsJsonObject().get("dishKey"));
            }
        }
        JsonArray order = new JsonArray();
        if (store.has("dishOrder")) {
            for (JsonElement key : store.getAsJsonArray("dishOrder")) {
                if (keys.contains(key)) {
                    order.add(key);
                }
            }
        }
        for (JsonElement key : keys) {
            if (!order.contains(key)) {
                order.add(key);
            }
        }
        store.add("dishOrder", order);
        return order;
    }

    /** The dish record with its specs: a dish stored without any gets one from its price and daily number. */
    static JsonObject specs(JsonObject dish) {
        if (!dish.has("dishSpecList")) {
            JsonObject spec = new JsonObject();
            spec.addProperty("specId", dish.get("dishKey").getAsLong() * 10 + 1);
            spec.add("dishKey", dish.get("dishKey"));
            spec.add("specName", dish.get("dishName"));
            spec.add("price", dish.get("price"));
            spec.add("dailyNum", dish.get("dailyNum"));
            spec.add("surplus", dish.get("dailyNum"));
            JsonArray list = new JsonArray();
            list.add(spec);
            dish.add("dishSpecList", list);
            dish.add("surplus", dish.get("dailyNum"));
        }
        return dish;
    }

    /** The group holding the dish of the store. */
    private static JsonObject groupOf(JsonObject store, JsonObject dish) {
        for (JsonElement group : store.getAsJsonArray("groups")) {
            if (group.getAsJsonObject().getAsJsonArray("dishes").contains(dish)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store's dish of that dish id; code 2005 when there is none. */
    static JsonObject find(TastyServer.Call call, String dishId) {
        for (JsonElement group : OperatorApi.store(call).getAsJsonArray("groups")) {
            JsonObject dish = Data.find(group.getAsJsonObject().getAsJsonArray("dishes"), "dishId", dishId);
            if (dish != null) {
                return dish;
            }
        }
        throw new TastyServer.ApiError(2005, "No such dish");
    }

    /** The store's group named by "groupId"; code 2006 when there is none. */
    static JsonObject group(TastyServer.Call call) {
        JsonObject group = Data.find(OperatorApi.store(call).getAsJsonArray("groups"), "groupId", call.param("groupId"));
        if (group == null) {
            throw new TastyServer.ApiError(2006, "No such group");
        }
        return group;
    }

    /** The highest value of the field over the dishes (or groups) of all stores. */
    private static long max(String field) {
        long max = 0;
        for (JsonElement store : Data.array("stores")) {
            for (JsonElement group : store.getAsJsonObject().getAsJsonArray("groups")) {
                if (field.equals("groupId")) {
                    max = Math.max(max, group.getAsJsonObject().get(field).getAsLong());
                    continue;
                }
                for (JsonElement dish : group.getAsJsonObject().getAsJsonArray("dishes")) {
                    max = Math.max(max, dish.getAsJsonObject().get(field).getAsLong());
                }
            }
        }
        return max;
    }

    /**
     * TastyDto: the dish (a new one when null) written from the form; its specs from specDetail,
     * its price and daily number from the first spec, its tags from the tag ids, its group the
     * first of dishGroupIds (a new dish without one goes to the first group).
     */
    static Object save(TastyServer.Call call, JsonObject dish) {
        JsonObject store = OperatorApi.store(call);
        JsonObject from = dish == null ? null : groupOf(store, dish);
        if (dish == null) {
            dish = new JsonObject();
            dish.addProperty("dishId", max("dishId") + 1);
            dish.addProperty("dishKey", max("dishKey") + 1);
        }
        for (String name : new String[]{"dishName", "expiryTime", "spec", "specialContent", "content", "topicImg", "cardImg", "favImg", "specLabel"}) {
            dish.addProperty(name, call.param(name));
        }
        for (String name : new String[]{"categoryId", "promoteTag", "originalPrice", "advanceMinute"}) {
            dish.addProperty(name, call.param(name) == null ? 0 : Long.parseLong(call.param(name)));
        }
        JsonArray specs = JsonParser.parseString(call.param("specDetail").replace("\"supplement\"", "\"dishSpecSupplementList\"")
                .replace("\"name\"", "\"supplementName\"")).getAsJsonArray();
        long specId = max("dishKey") * 10 + 100;
        int surplus = 0;
        for (JsonElement element : specs) {
            JsonObject spec = element.getAsJsonObject();
            spec.add("dishKey", dish.get("dishKey"));
            if (!spec.has("specId") || spec.get("specId").getAsLong() == 0) {
                spec.addProperty("specId", specId++);
                spec.add("surplus", spec.get("dailyNum"));
            }
            surplus += spec.get("surplus").getAsInt();
        }
        dish.add("dishSpecList", specs);
        dish.add("price", specs.get(0).getAsJsonObject().get("price"));
        dish.add("dailyNum", specs.get(0).getAsJsonObject().get("dailyNum"));
        dish.addProperty("surplus", surplus);
        JsonArray tags = new JsonArray();
        for (String id : call.param("tags").split(",")) {
            JsonObject tag = Data.find(Data.array("dishTags"), "tagId", id);
            if (tag != null) {
                tags.add(tag);
            }
        }
        dish.add("tagList", tags);
        JsonArray groupIds = new JsonArray();
        for (String id : call.param("dishGroupIds").split(",")) {
            if (!id.isEmpty()) {
                groupIds.add(Long.parseLong(id));
            }
        }
        dish.add("dishGroupIds", groupIds);
        JsonObject to = groupIds.size() > 0 ? Data.find(store.getAsJsonArray("groups"), "groupId", groupIds.get(0).getAsString())
                : from != null ? from : store.getAsJsonArray("groups").get(0).getAsJsonObject();
        if (to != from) {
            if (from != null) {
                from.getAsJsonArray("dishes").remove(dish);
            }
            to.getAsJsonArray("dishes").add(dish);
        }
        return dish;
    }

    /** Status 1 takes the dish off the shelf, 2 puts it back; the status is returned. */
    static Object status(TastyServer.Call call) {
        JsonObject dish = find(call, call.param("dishId"));
        int status = Integer.parseInt(call.param("status"));
        if (status == 1) {
            dish.addProperty("offSale", true);
        } else {
            dish.remove("offSale");
        }
        return status;
    }

    static Object delete(TastyServer.Call call) {
        JsonObject dish = find(call, call.param("dishId"));
        groupOf(OperatorApi.store(call), dish).getAsJsonArray("dishes").remove(dish);
        return dish.get("dishId");
    }

    /** SupplyDto list: each spec's stock raised by num; num answers the spec's new stock. */
    static Object supply(TastyServer.Call call) {
        JsonArray list = JsonParser.parseString(call.param("incSurplusList")).getAsJsonArray();
        for (JsonElement element : list) {
            JsonObject supply = element.getAsJsonObject();
            JsonObject dish = specs(find(call, supply.get("dishId").getAsString()));
            JsonObject spec = Data.find(dish.getAsJsonArray("dishSpecList"), "specId", supply.get("specId").getAsString());
            if (spec == null) {
                throw new TastyServer.ApiError(2007, "No such spec");
            }
            int num = supply.get("num").getAsInt();
            spec.addProperty("surplus", spec.get("surplus").getAsInt() + num);
            dish.addProperty("surplus", dish.get("surplus").getAsInt() + num);
            supply.add("num", spec.get("surplus"));
        }
        return list;
    }

    /** Swaps the element with its neighbour (sequence -1 up, 1 down) when it has one. */
    private static void move(JsonArray array, JsonElement element, int sequence) {
        int at = -1;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equals(element)) {
                at = i;
            }
        }
        int to = at + sequence;
        if (at >= 0 && to >= 0 && to < array.size()) {
            array.set(at, array.set(to, element));
        }
    }

    /** Moves the dish one place up or down in its group, or in the store's order for "All" (group 0). */
    static Object sequence(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject dish = find(call, call.param("dishId"));
        int sequence = Integer.parseInt(call.param("sequence"));
        if ("0".equals(call.param("groupId"))) {
            move(order(store), dish.get("dishKey"), sequence);
        } else {
            move(group(call).getAsJsonArray("dishes"), dish, sequence);
        }
        return dish.get("dishId");
    }

    /**
     * ImgPathDto for the uploaded picture: its name carries its size, the card and fav names theirs.
     * Taken from the store's people, and from a user opening a store (an invite code taken, no store yet).
     */
    static Object upload(TastyServer.Call call) throws Exception {
        JsonObject user = call.user();
        if (Data.store(user.get("storeId").getAsLong()) != null || Data.find(StoreAdminApi.list("inviteCodes"), "uid", user.get("uid").getAsString()) == null) {
            OperatorApi.store(call);
        }
        byte[] body = TastyServer.readAll(call.exchange.getRequestBody());
        int start = new String(body, "ISO-8859-1").indexOf("\r\n\r\n") + 4;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body, start, body.length - start));
        int w = image == null ? 750 : image.getWidth();
        int h = image == null ? 750 : image.getHeight();
        String name = "store/" + call.param("storeId") + "/" + call.param("type") + "-" + call.param("picHash");
        JsonObject paths = new JsonObject();
        paths.addProperty("imgPath", name + "_" + w + "x" + h + ".jpg");
        paths.addProperty("dishCardPath", name + "_900x" + h * 900 / w + ".jpg");
        paths.addProperty("dishFavPath", name + "_550x" + h * 550 / w + ".jpg");
        return paths;
    }

    static Object addGroup(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject group = new JsonObject();
        group.addProperty("groupId", max("groupId") + 1);
        group.addProperty("groupName", call.param("groupName"));
        group.add("dishes", new JsonArray());
        store.getAsJsonArray("groups").add(group);
        return groups(store);
    }

    /** Deletes the group; its dishes go to the first group left (the last group with dishes stays). */
    static Object deleteGroup(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject group = group(call);
        JsonArray all = store.getAsJsonArray("groups");
        if (all.size() == 1 && group.getAsJsonArray("dishes").size() > 0) {
            throw new TastyServer.ApiError(2008, "The last group still has dishes");
        }
        all.remove(group);
        if (all.size() > 0) {
            all.get(0).getAsJsonObject().getAsJsonArray("dishes").addAll(group.getAsJsonArray("dishes"));
        }
        return groups(store);
    }
}
