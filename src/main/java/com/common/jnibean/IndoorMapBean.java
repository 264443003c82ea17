package com.common.jnibean;

/**
 * The indoor map (building) under the map centre, as the engine reports it: its id, the floor
 * shown by default and the building's floors.
 */
public class IndoorMapBean {
    public int nIndoorId;
    public int nDefaultFloor;
    public IndoorMapFloorBean[] vtFloors;
}
