/*
 * Contract for a game network connection: a server or client role type, a resume flag, lifecycle
 * calls from init to end, text read and write that can fail with IOException, and hooks for
 * connection dialogs and messages. Implementations supply all behaviour; only constants and
 * signatures are defined here.
 */
package com.game.good.bezique;

import java.io.IOException;

public interface NetService
{
	static final int TYPE_SERVER = 0;
	static final int TYPE_CLIENT = 1;
	
	static final int RESUME_NO = 0;
	static final int RESUME_YES = 1;
	
	int getConnectionType();
	
	void init();
	
	void clean();
	
	void prepare();
	
	void resume();
	
	void pause();
	
	void stop();
	
	void end();

	void changeState(int mode);
	
	boolean checkResume();
	
	void next();
	
	String read()throws IOException;
	
	/**
	 * With remove false the next entry is returned but stays in the buffer.
	 */
	String read(boolean remove)throws IOException;
	
	void write(String text)throws IOException;

	void closeDialog();
	
	boolean isConnected();
	
	void releaseConnection();
	
	void showConnected();
	
	void showLostConnectionMessage();
}
