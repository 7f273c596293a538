/*
 * Mutable holder for one online room's listing data, with a plain getter and setter per field and
 * no validation or copying. The empty constructor leaves the int fields at 0 and the strings null
 * until a setter is called.
 */
package com.game.good.bezique;

public class NetOnlineRoomData
{
	int id;
	String roomCode;
	String ownerName;
	int playerNumber;
	int connectionNumber;	
	/**
	 * Stored as given; nothing in this class parses or checks the text.
	 */
	String condition;
	int serverID;
	
	public NetOnlineRoomData()
	{
		
	}
	
	public int getID(){
		return this.id;
	}
	
	public void setID(int id){
		this.id = id;
	}
	
	public String getRoomCode(){
		return this.roomCode;
	}
	
	public void setRoomCode(String roomCode){
		this.roomCode = roomCode;
	}
	
	public String getOwnerName(){
		return this.ownerName;
	}
	
	public void setOwnerName(String ownerName){
		this.ownerName = ownerName;
	}
	
	public int getPlayerNumber(){
		return this.playerNumber;
	}
	
	public void setPlayerNumber(int playerNumber){
		this.playerNumber = playerNumber;
	}
	
	public int getConnectionNumber(){
		return this.connectionNumber;
	}
	
	public void setConnectionNumber(int connectionNumber){
		this.connectionNumber = connectionNumber;
	}
	
	public String getCondition(){
		return this.condition;
	}
	
	public void setCondition(String condition){
		this.condition = condition;
	}
	
	public int getServerID(){
		return this.serverID;
	}
	
	public void setServerID(int serverID){
		this.serverID = serverID;
	}
}
