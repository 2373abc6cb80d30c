/*
 * Base for moving a point from a start to a target. Subclasses advance x and y in doing(), and
 * isOver reports arrival only when both coordinates match the target exactly.
 */
package com.evrabex.tool.motion;

public abstract class Motion {

    protected int x;
    protected int y;
    protected int toX;
    protected int toY;
    protected int fromX;
    protected int fromY;

    public Motion(int x, int y, int toX, int toY) {
        this.x = x;
        this.fromX = x;
        this.y = y;
        this.fromY = y;
        this.toX = toX;
        this.toY = toY;
    }

    public abstract void doing();

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isOver() {
        return x == toX && y == toY;
    }
}
