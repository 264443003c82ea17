package com.common.jnibean;

import java.util.Objects;

/**
 * A map grid by column, row and zoom. Equal by value, so lists of grids can be compared with the last request's.
 */
public class GridXYZ {
    private int x;
    private int y;
    private int z;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridXYZ)) return false;
        GridXYZ g = (GridXYZ) o;
        return x == g.x && y == g.y && z == g.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
