/*
 * Plain data holder pairing an ImageModule with a key, position, rotation and scale.
 */
package com.evrabex.game.battle.map;

public class ImageWidget {
    public short key;
    public short posX;
    public short posY;
    public short rotate;
    public short angle;
    public float scale;
    public ImageModule module;
}
