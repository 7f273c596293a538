/*
 * Asks the online server for its room count in the background and redraws the main view when the
 * count changes. doInBackground opens a socket with connect, sends one request line, reads one
 * newline-terminated reply with read, and always calls close in finally. Any failure is swallowed,
 * so the count just stays as it was. checkFlg starts true and is cleared once the attempt ends,
 * which lets callers poll getCheckFlg. roomCount is static, so the last count is shared by every
 * instance and by getRoomCount.
 */
package com.game.good.bezique;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetOnlineNotify extends AsyncTask
{
	final static String REQ_GET_ROOM_COUNT = "get room count";
	
	Main main;

	volatile boolean checkFlg;
	static int roomCount;
	
	Socket socket;
	OutputStream outStream;
	InputStream inStream;
	
	public NetOnlineNotify(Main main)
	{
		this.main = main;
			
		checkFlg = true;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		try
		{
			connect();
				
			request();
			
			//get response
			int newRoomCount = Integer.parseInt(read());
				
			// roomCount is updated before the redraw, so the drawn table shows the new count.
			if(newRoomCount != roomCount){
				roomCount = newRoomCount;
				main.vPanel.forceDrawView();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			close();
		}
		
		checkFlg = false;
		
		return null;
	}
	
	public static int getRoomCount(){
		return roomCount;
	}
	
	public boolean getCheckFlg(){
		return checkFlg;
	}

	void connect()throws IOException
	{
		InetAddress serverAddress = InetAddress.getByName(GameSettings.ONLINE_START_HOST);

		InetSocketAddress remoteAddress = new InetSocketAddress(serverAddress, GameSettings.ONLINE_START_PORT);

		socket = new Socket();
		// Binding to null lets the system choose the local address and port before connecting.
		socket.bind(null);
		socket.connect(remoteAddress);

		outStream = socket.getOutputStream();
		inStream = socket.getInputStream();
	}
	
	void request()throws IOException
	{
		// request room count
		StringBuffer req = new StringBuffer();
		
		// The request is three tab-separated fields ending in a newline, and the last field is
		// always 0.
		req.append(REQ_GET_ROOM_COUNT + "\t");
		req.append(GameSettings.ONLINE_GAME_NAME + "\t");
		req.append(0 + "\n");
		
		outStream.write(req.toString().getBytes());
		outStream.flush();
	}
	
	String read()throws IOException
	{
		StringBuilder res = new StringBuilder();
		
		while(true)
		{
			final int b = inStream.read();
			// End of stream before a newline throws, so a partial reply is never parsed as a
			// count.
			if(b == -1)throw new IOException();
			
			// Byte 10 is the newline that ends the reply; it is not included in the result. Each
			// byte becomes one char, so only single-byte characters come through unchanged.
			if((byte)b == 10)break;
			
			res.append((char)b);
		}
		
		return res.toString();
	}
	
	void close()
	{
		// Each reference is nulled after closing, so calling close again does nothing.
		if(outStream != null)
		{
			try{outStream.close();}catch(IOException e){}
			outStream = null;
		}
		if(inStream != null)
		{
			try{inStream.close();}catch(IOException e){}
			inStream = null;
		}
		if(socket != null)
		{
			try{socket.close();}catch(IOException e){}
			socket = null;
		}
	}
}
