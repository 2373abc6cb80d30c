/*
 * Keeps a fixed-capacity array of ItemValue slots in one of two modes set at construction. In key
 * mode an item's key is its slot index and size stays at maxCount. In list mode items are packed
 * from slot 0, size counts them, and key lookups scan the first size slots. filter and
 * getItemByFilter work on copies made with getCopy, so their results can change without touching
 * the stored items.
 */
package com.evrabex.data.item;

public class ItemsArray {
    protected boolean keyAsIndex;
    protected ItemValue[] items;
    protected short size;
    protected short maxCount;

    /**
     * Leaves items null, so every method that touches the array fails until the fields are set.
     */
    protected ItemsArray() {
    }

    public ItemsArray(short maxCount, boolean keyAsIndex) {
        this.keyAsIndex = keyAsIndex;
        this.maxCount = maxCount;
        // In key mode size starts at maxCount (20 for maxCount 20), so loops bounded by size reach
        // every slot.
        size = keyAsIndex ? this.maxCount : (short) 0;
        items = new ItemValue[this.maxCount];
    }

    /**
     * Fills the first null slot and ignores the item's key; when no slot is free the value is
     * dropped without error.
     */
    public void append(ItemValue value) {
        for (int i = 0; i < maxCount; i++) {
            if (items[i] == null) {
                items[i] = value;
                if (!keyAsIndex) {
                    size++;
                }
                break;
            }
        }
    }

    public void appendByKey(int key, ItemValue value) {
        // key is a raw slot index in both modes; an occupied slot keeps its item and the new value
        // is dropped.
        if (items[key] == null) {
            items[key] = value;
            if (!keyAsIndex) {
                size++;
            }
        }
    }

    public void cleanAll() {
        for (int i = 0; i < maxCount; i++) {
            replaceByIndex(i, null);
        }
        // Key mode keeps size at maxCount because the slots still exist, only empty.
        if (!keyAsIndex) {
            size = 0;
        }
    }

    /**
     * Both items are read before either slot is written. If key2 is empty, key mode leaves the key1
     * slot null and list mode rekeys the item in place. key1 must hold an item, or getCopy is
     * called on null.
     */
    public void exchangeKey(short key1, short key2) {
        // Rekeyed copies leave the stored objects' keys untouched. List-mode example: slot0 A key
        // 4, slot1 B key 9; exchangeKey(4, 9) leaves slot0 a B copy keyed 4 and slot1 an A copy
        // keyed 9.
        ItemValue item1 = getByKey(key1).getCopy();
        item1.setKey(key2);
        ItemValue oldItem = getByKey(key2);
        if (oldItem != null) {
            oldItem = oldItem.getCopy();
            oldItem.setKey(key1);
        }
        replaceByKey(key1, oldItem != null || keyAsIndex ? oldItem : item1);
        replaceByKey(key2, item1);
    }

    public ItemsArray filter(ICheckItemValue filter) {
        return filter(filter, size);
    }

    /**
     * Copies each non-null item in slots 0 to size-1 before the check, so the filter may alter it;
     * a null filter keeps all. The result is always list mode, and matches beyond maxCount are
     * dropped by append.
     */
    public ItemsArray filter(ICheckItemValue filter, short maxCount) {
        ItemsArray temp = new ItemsArray(maxCount, false);
        for (int i = 0; i < size; i++) {
            ItemValue value = getByIndex(i);
            if (value != null) {
                value = value.getCopy();
                if (filter != null) {
                    if (filter.checkItemValue(value)) {
                        temp.append(value);
                    }
                } else {
                    temp.append(value);
                }
            }
        }
        return temp;
    }

    public ItemValue getByIndex(int index) {
        // An out-of-range index returns null rather than throwing.
        if (index >= 0 && index < maxCount) {
            return items[index];
        }
        return null;
    }

    public ItemValue getByKey(short key) {
        if (!keyAsIndex) {
            // The first item whose key matches wins.
            for (int i = 0; i < size; i++) {
                if (items[i] != null) {
                    if (items[i].getKey() == key) {
                        return items[i];
                    }
                }
            }
            return null;
        } else {
            return getByIndex(key);
        }
    }

    /**
     * Returns -1 when list mode finds no match; key mode returns key unchecked, even for an empty
     * slot.
     */
    public int getIndexBykey(int key) {
        if (!keyAsIndex) {
            for (int i = 0; i < size; i++) {
                if (items[i] != null) {
                    if (items[i].getKey() == key) {
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return key;
        }
    }

    /**
     * Merges every match into one copy of the first: matches with counts 3 and 5 give a copy with
     * count 8. A null filter returns null.
     */
    public ItemValue getItemByFilter(ICheckItemValue filter) {
        ItemValue value = null;
        for (int i = 0; i < size; i++) {
            ItemValue itemValue = getByIndex(i);
            if (itemValue != null) {
                if (filter != null && filter.checkItemValue(itemValue.getCopy())) {
                    if (value != null) {
                        value.setCount(value.getCount() + itemValue.getCount());
                    } else {
                        value = itemValue.getCopy();
                    }
                }
            }
        }
        return value;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getSize() {
        return size;
    }

    public void init() {
        for (int i = 0; i < maxCount; i++) {
            items[i] = null;
        }
        // Unlike cleanAll, this resets size in both modes.
        size = keyAsIndex ? maxCount : (short) 0;
    }

    public void remove(int key) {
        int index = getIndexBykey(key);
        if (index >= 0) {
            removeByIndex(index);
        }
    }

    public void removeByIndex(int index) {
        replaceByIndex(index, null);
        // List mode shifts later items left to keep them packed: with size 4, removing index 1
        // moves slots 2 and 3 to 1 and 2, clears slot 3 and sets size to 3.
        if (!keyAsIndex) {
            for (int i = index; i < size - 1; i++) {
                items[i] = items[i + 1];
                items[i + 1] = null;
            }
            size--;
        }
    }

    public void replaceByIndex(int index, ItemValue value) {
        // No bounds check, unlike getByIndex.
        items[index] = value;
    }

    public void replaceByKey(int key, ItemValue value) {
        if (!keyAsIndex) {
            // Only the first slot with that key is replaced; a null value leaves a gap without
            // lowering size.
            for (int i = 0; i < size; i++) {
                if (items[i] != null) {
                    if (items[i].getKey() == key) {
                        items[i] = value;
                        break;
                    }
                }
            }
        } else {
            items[key] = value;
        }
    }
}
