/*
 * Static wrappers over ShoppingCartDao for one store's cart rows, converting numeric store ids to
 * the string form the DAO takes. loadBasket turns stored rows into BasketDto entries; the other
 * methods delete a matching row, write a row, or clear a store.
 */
package com.obvanor.tasty.business.customer.basket.cart;

import com.obvanor.tasty.db.ShoppingCart;
import com.obvanor.tasty.db.ShoppingCartDao;
import com.obvanor.tasty.entity.basket.BasketDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个store的购物车数据的读写操作.
 */
public class CartRepository {
    public static int queryCount(String storeId) {
        return ShoppingCartDao.countItems(storeId);
    }

    public static ArrayList<BasketDto> loadBasket(long storeId) {
        ArrayList<BasketDto> baskets = new ArrayList<>();
        List<ShoppingCart> carts = ShoppingCartDao.getCartItems(Long.toString(storeId));
        if (carts != null) {
            for (final ShoppingCart cart : carts) {
                // Rows with a number of zero or less are left out, so the list holds only entries
                // with a positive quantity.
                if (cart.number > 0) {
                    baskets.add(new BasketDto(cart));
                }
            }
        }
        return baskets;
    }

    public static void saveDish(long storeId, long dishKey, long specKey, String supplementIds) {
        // Deletes the row matching this dish key, spec key and supplement ids; nothing is written.
        ShoppingCartDao.deleteMatching(Long.toString(storeId), dishKey, specKey, supplementIds);
    }

    public static void saveSpec(long storeId, long dishId, long specId, String supplementIds, int count, String remark) {
        // A null supplement id string becomes an empty string, so the row never stores null there.
        supplementIds = (supplementIds == null) ? "" : supplementIds;
        ShoppingCartDao.setCartItem(Long.toString(storeId), dishId, specId, supplementIds, count, remark);
    }

    public static void setCartFlag(long storeId, boolean clear) {
        ShoppingCartDao.clearStore(Long.toString(storeId), clear);
    }
}
