/*
 * Pairs a label with an id narrowed to byte, so 200 becomes -56.
 */
package com.evrabex.data.menu;

public class Menu {
    public String name;
    public byte id;

    public Menu(int id, String name) {
        this.id = (byte) id;
        this.name = name;
    }
}
