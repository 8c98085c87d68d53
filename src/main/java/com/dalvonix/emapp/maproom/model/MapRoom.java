package com.dalvonix.emapp.maproom.model;

/**
 * A plotting room of an org as v1/maproom/getRooms lists it; nothing reads its fields.
 */
public class MapRoom {
}
