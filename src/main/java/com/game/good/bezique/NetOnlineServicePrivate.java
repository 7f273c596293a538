/*
 * Online service whose constructor sets roomType to private after the base constructor runs.
 */
package com.game.good.bezique;

public class NetOnlineServicePrivate extends NetOnlineService
{
	public NetOnlineServicePrivate(Main main)
	{
		super(main);
		roomType = ROOM_TYPE_PRIVATE;
	}
}
