package com.game.good.bezique;

/**
 * Plain holder for one online server entry, as listed by the "get server" reply
 * (id, name, address, port, state, comment, room count).
 */
public class NetOnlineServerData
{
	int id;
	String name;
	String address;
	int port;
	int state;
	String comment;
	int roomCount;
	
	/**
	 * Every field starts at 0 or null until its setter is called. Only name, address, port and
	 * room count can be read back.
	 */
	public NetOnlineServerData()
	{
		
	}
	
	public void setID(int id){
		this.id = id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getAddress(){
		return this.address;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	public int getPort(){
		return this.port;
	}
	
	public void setPort(int port){
		this.port = port;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public void setComment(String comment){
		this.comment = comment;
	}
	
	public int getRoomCount(){
		return this.roomCount;
	}
	
	public void setRoomCount(int roomCount){
		this.roomCount = roomCount;
	}
}
