/*
 * Online service whose constructor sets roomType to public after the base constructor runs.
 */
package com.game.good.bezique;

public class NetOnlineServicePublic extends NetOnlineService
{
	public NetOnlineServicePublic(Main main)
	{
		super(main);
		roomType = ROOM_TYPE_PUBLIC;
	}
}
