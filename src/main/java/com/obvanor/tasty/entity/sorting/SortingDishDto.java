/*
 * Sorting reply holding dishes and groups; init builds one Sorting per group, listing that group's
 * dishes with 1-based sequence numbers. The activity shows those lists by group id and serializes
 * them with getJson, both to send and to detect changes. Groups with no dish keys get no Sorting,
 * and neither does any group when dishItems is null or empty. firstGroupId is still taken from the
 * first group even if that group is skipped.
 */
package com.obvanor.tasty.entity.sorting;

import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SortingDishDto {
    public long firstGroupId;
    /**
     * Filled only by init, so before init getJson serializes null and every lookup returns null.
     */
    private List<Sorting> sortingList;
    public long operationId;
    public List<DishDto> dishItems;
    public List<GroupDto> dishGroups;

    public void init() {
        int gs = dishGroups == null ? 0 : dishGroups.size();
        if (sortingList == null) sortingList = new ArrayList<>();
        for (int i = 0; i < gs; i++) {
            GroupDto g = dishGroups.get(i);
            long groupId = g.groupId;
            // The first group's id is what the activity shows first.
            if (i == 0) {
                firstGroupId = groupId;
            }
            if (g.dishKeyList == null || g.dishKeyList.size() <= 0 ||
                    dishItems == null || dishItems.size() <= 0) continue;
            int sequence = 0;
            Sorting sorting = new Sorting(groupId, new ArrayList<DishDto.Dish>());
            // Order comes from dishKeyList, not dishItems. Example: keys [7, 3, 9] with dishes
            // keyed 3 and 7 give 7 as sequence 1 and 3 as sequence 2, and 9 is skipped without
            // using up a number.
            for (int j = 0; j < g.dishKeyList.size(); j++) {
                for (DishDto d : dishItems) {
                    if (g.dishKeyList.get(j) == d.dishKey) {
                        sequence++;
                        DishDto.Dish dish = new DishDto.Dish();
                        dish.copy(d);
                        dish.sequence = sequence;
                        sorting.dishs.add(dish);
                        // Only the first dish with a matching key is taken for each key.
                        break;
                    }
                }
            }
            sortingList.add(sorting);
        }
    }

    /**
     * Linear search returning the first Sorting with that id; null when there is none.
     */
    public List<DishDto.Dish> getDishListByGroupId(long groupId) {
        if (sortingList != null) {
            for (Sorting sorting : sortingList) {
                if (groupId == sorting.groupId) {
                    return sorting.dishs;
                }
            }
        }
        return null;
    }

    public String getJson() {
        return JsonUtils.toJson3(sortingList);
    }

    public static class Sorting {
        public long groupId;
        public List<DishDto.Dish> dishs;

        public Sorting(long groupId, List<DishDto.Dish> dishs) {
            this.groupId = groupId;
            this.dishs = dishs;
        }
    }
}
