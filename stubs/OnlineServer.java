/*
 * OnlineServer: a plain stand-in for the game's online server, which is not rebuilt here.
 * It lets copies of the app meet in rooms and relays their data. It holds no game data of its own:
 * everything a room carries comes from the two clients.
 *
 * Protocol as the client uses it (NetOnlineService, NetOnlineNotify):
 * - Lobby: one request line per connection, one reply, then close. A reply is `#NN\n` (error) or
 *   `<len>\n` + len bytes of UTF-8; `get room count` gets a bare `<int>\n`.
 * - `create room` and `connect room` keep the socket as the room connection (owner index 0,
 *   joiner index 1). Then `connection\t2` to both, `start` to both once both sent `ready`, and
 *   `>\t@\t<len>\n`+data is relayed as `<\t<idx>\t<len>\n`+data to the other member only.
 * Text is UTF-8, lengths are byte counts, lines end with `\n`. Room connections never time out.
 *
 * Use: new OnlineServer(14438).start() ... close(), or `java stubs/OnlineServer.java` from the
 * project root (it listens on 14438, the port the client uses).
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OnlineServer implements Closeable
{
	// The one server entry listed by `get server` (the client connects there).
	static final int SERVER_ID = 1;
	static final String SERVER_NAME = "Local";
	static final String SERVER_ADDRESS = "game-server.example";
	static final int PORT = 14438;

	static final int PLAYERS = 2;
	static final int OWNER = 0;
	static final int JOINER = 1;
	static final int TYPE_PUBLIC = 0;
	static final int TYPE_PRIVATE = 1;

	static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	final int port;
	volatile ServerSocket serverSocket;
	volatile Thread acceptThread;
	volatile boolean closed;

	// The one lock: guards rooms, nextRoomId, conns and every Room/Conn room field.
	final Object lock = new Object();
	final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	final Set<Conn> conns = new HashSet<Conn>();
	int nextRoomId = 1;

	final Random random = new Random();
	static boolean verbose; // set by main only

	public OnlineServer(int port)
	{
		this.port = port;
	}

	/**
	 * Binds and serves on background daemon threads.
	 */
	public synchronized void start() throws IOException
	{
		if(serverSocket != null || closed)throw new IllegalStateException("already started");

		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(port));
		serverSocket = ss;

		Thread t = new Thread(new Runnable(){
			public void run(){ acceptLoop(ss); }
		}, "OnlineServer-accept");
		t.setDaemon(true);
		acceptThread = t;
		t.start();
	}

	/**
	 * Stops accepting, drops all rooms and closes every connection.
	 */
	public void close()
	{
		List<Conn> list;
		synchronized(lock)
		{
			closed = true;
			list = new ArrayList<Conn>(conns);
			conns.clear();
			rooms.clear();
		}
		ServerSocket ss = serverSocket;
		if(ss != null)
		{
			try{ss.close();}catch(IOException e){}
		}
		// The port is released only once a blocked accept() has returned.
		Thread t = acceptThread;
		if(t != null && t != Thread.currentThread())
		{
			try{t.join(2000);}catch(InterruptedException e){Thread.currentThread().interrupt();}
		}
		for(Conn c : list)c.closeQuietly();
	}

	public static void main(String[] args) throws Exception
	{
		verbose = true;
		new OnlineServer(PORT).start();
		log("online stand-in server listening on port " + PORT);
		// The serving threads are daemons: keep the JVM alive until killed.
		Thread.currentThread().join();
	}

	static void log(String s)
	{
		if(verbose)System.out.println(s);
	}

	// ---------------------------------------------------------------- connections

	void acceptLoop(ServerSocket ss)
	{
		while(!closed)
		{
			Socket s;
			try
			{
				s = ss.accept();
			}
			catch(IOException e)
			{
				if(closed || ss.isClosed())return;
				try{Thread.sleep(100);}catch(InterruptedException ie){return;}
				continue;
			}

			final Conn c;
			try
			{
				c = new Conn(s);
			}
			catch(IOException e)
			{
				try{s.close();}catch(IOException e2){}
				continue;
			}
			synchronized(lock)
			{
				if(closed)
				{
					c.closeQuietly();
					return;
				}
				conns.add(c);
			}

			Thread t = new Thread(new Runnable(){
				public void run(){ serve(c); }
			}, "OnlineServer-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * One connection: a lobby request, and for create/connect room the room loop.
	 */
	void serve(Conn c)
	{
		try
		{
			String line = c.readLine();
			if(line == null)return;

			String[] f = line.split("\t", -1);
			String req = f[0];
			if(req.equals("get message"))
			{
				c.send(data("")); // no message
			}
			else if(req.equals("get server"))
			{
				getServer(c, f);
			}
			else if(req.equals("get room list"))
			{
				getRoomList(c, f);
			}
			else if(req.equals("get room info"))
			{
				getRoomInfo(c, f);
			}
			else if(req.equals("get room count"))
			{
				getRoomCount(c, f);
			}
			else if(req.equals("create room"))
			{
				if(createRoom(c, f))roomLoop(c);
			}
			else if(req.equals("connect room"))
			{
				if(connectRoom(c, f))roomLoop(c);
			}
			// Unknown requests get no reply; the connection is closed.
		}
		catch(IOException e)
		{
			// EOF or reset: handled as leaving below.
		}
		finally
		{
			leave(c);
			c.closeQuietly();
			synchronized(lock)
			{
				conns.remove(c);
			}
		}
	}

	// ---------------------------------------------------------------- lobby

	void getServer(Conn c, String[] f) throws IOException
	{
		int count;
		synchronized(lock)
		{
			count = countWaiting(f[1]);
		}
		// id, name, address, port, state, comment, room count
		c.send(data(SERVER_ID + "\t" + SERVER_NAME + "\t" + SERVER_ADDRESS + "\t" + PORT
				+ "\t0\t\t" + count));
	}

	/**
	 * get room list \t game \t 0 \t roomType \t userID \t password; an empty list is always `0\n`.
	 */
	void getRoomList(Conn c, String[] f) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		if(f.length == 6)
		{
			String game = f[1];
			int type = toInt(f[3], -1);
			synchronized(lock)
			{
				for(Room r : rooms.values())
				{
					if(!r.isWaiting() || !r.game.equals(game) || r.type != type)continue;
					if(type == TYPE_PRIVATE && !(r.userID.equals(f[4]) && r.password.equals(f[5])))continue;

					if(sb.length() > 0)sb.append("\n");
					// roomID, roomCode, owner, playerNumber, connectionNumber, condition, serverID
					sb.append(r.id).append("\t").append(r.code).append("\t").append(r.ownerName)
							.append("\t").append(PLAYERS).append("\t").append(1)
							.append("\t").append(r.condition).append("\t").append(SERVER_ID);
				}
			}
		}
		c.send(data(sb.toString()));
	}

	/**
	 * get room info \t roomID \t roomCode \t roomType \t userID \t password
	 */
	void getRoomInfo(Conn c, String[] f) throws IOException
	{
		String info = null;
		synchronized(lock)
		{
			Room r = findRoom(f);
			if(r != null)info = r.info;
		}
		c.send(info == null ? line("#40") : data(info));
	}

	/**
	 * get room count \t game \t 0: a bare line with the public rooms waiting for an opponent.
	 */
	void getRoomCount(Conn c, String[] f) throws IOException
	{
		int count;
		synchronized(lock)
		{
			count = countWaiting(f[1]);
		}
		c.send(line(String.valueOf(count)));
	}

	/**
	 * create room \t name \t game \t roomType \t userID \t password \t 2 \t 2 \t condition \t info
	 * Replies the room ID; the socket becomes the owner's room connection.
	 */
	boolean createRoom(Conn c, String[] f) throws IOException
	{
		int type = toInt(f[3], -1);
		synchronized(lock)
		{
			if(closed)return false;

			Room r = new Room();
			r.id = nextRoomId++;
			r.code = newCode();
			r.ownerName = f[1];
			r.game = f[2];
			r.type = type;
			r.userID = type == TYPE_PRIVATE ? f[4] : "";
			r.password = type == TYPE_PRIVATE ? f[5] : "";
			r.condition = f[8];
			r.info = f[9];
			r.owner = c;
			c.room = r;
			c.index = OWNER;
			rooms.put(r.id, r);

			// Sent inside the lock, so no joiner's `connection` line can come first.
			c.send(data(String.valueOf(r.id)));
			log("room " + r.id + " created (type " + type + ")");
		}
		return true;
	}

	/**
	 * connect room \t roomID \t roomCode \t roomType \t userID \t password
	 * Replies `1\t2\t2`; then `connection\t2` to both members.
	 */
	boolean connectRoom(Conn c, String[] f) throws IOException
	{
		synchronized(lock)
		{
			Room r = findRoom(f);
			if(r == null || closed)
			{
				c.send(line("#60"));
				return false;
			}

			r.joiner = c;
			c.room = r;
			c.index = JOINER;
			r.ownerReady = r.joinerReady = false;

			c.send(data(JOINER + "\t" + PLAYERS + "\t" + PLAYERS));
			c.send(line("connection\t" + PLAYERS));
			r.owner.trySend(line("connection\t" + PLAYERS));
			log("room " + r.id + " joined");
		}
		return true;
	}

	/**
	 * A waiting room matching id, code, type and (private) user id and password; lock held.
	 */
	Room findRoom(String[] f)
	{
		if(f.length != 6)return null;
		Room r = rooms.get(toInt(f[1], -1));
		if(r == null || !r.isWaiting())return null;
		if(!r.code.equals(f[2]) || r.type != toInt(f[3], -1))return null;
		if(r.type == TYPE_PRIVATE && !(r.userID.equals(f[4]) && r.password.equals(f[5])))return null;
		return r;
	}

	/**
	 * Public rooms of the game waiting for an opponent; lock held.
	 */
	int countWaiting(String game)
	{
		int n = 0;
		for(Room r : rooms.values())
		{
			if(r.isWaiting() && r.type == TYPE_PUBLIC && r.game.equals(game))n++;
		}
		return n;
	}

	String newCode()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < 8; i++)sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		return sb.toString();
	}

	// ---------------------------------------------------------------- room phase

	/**
	 * Reads a member's lines until EOF. After the room is gone the lines are read and ignored.
	 */
	void roomLoop(Conn c) throws IOException
	{
		String s;
		while((s = c.readLine()) != null)
		{
			if(s.startsWith(">\t"))
			{
				relayData(c, s);
			}
			else if(s.equals("ready"))
			{
				ready(c);
			}
			else if(s.startsWith("change state\t"))
			{
				changeState(c, s.substring("change state\t".length()));
			}
			else if(s.equals("close"))
			{
				closeRoom(c);
			}
			// Anything else is ignored.
		}
	}

	/**
	 * `>\t<target>\t<len>\n` + len bytes, relayed to the other member once started.
	 */
	void relayData(Conn c, String header) throws IOException
	{
		String[] f = header.split("\t", -1);
		int len = f.length == 3 ? toInt(f[2], -1) : -1;
		if(len < 0)throw new IOException("bad data header");
		byte[] payload = c.readBytes(len);

		Conn to;
		synchronized(lock)
		{
			Room r = c.room;
			to = r != null && r.started ? r.other(c) : null;
		}
		if(to == null)return;

		byte[] head = ("<\t" + c.index + "\t" + len + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] msg = new byte[head.length + len];
		System.arraycopy(head, 0, msg, 0, head.length);
		System.arraycopy(payload, 0, msg, head.length, len);
		to.trySend(msg);
	}

	void ready(Conn c)
	{
		synchronized(lock)
		{
			Room r = c.room;
			if(r == null || r.started || r.joiner == null)return;

			if(c == r.owner)r.ownerReady = true;
			else r.joinerReady = true;

			if(r.ownerReady && r.joinerReady)
			{
				// Both in one critical section, before any data can be relayed.
				r.started = true;
				r.owner.trySend(line("start"));
				r.joiner.trySend(line("start"));
				log("room " + r.id + " started");
			}
		}
	}

	/**
	 * `change state\t<s>` becomes `change state\t<idx>\t<s>` for the other member only.
	 */
	void changeState(Conn c, String state)
	{
		Conn to;
		synchronized(lock)
		{
			Room r = c.room;
			to = r != null && r.started ? r.other(c) : null;
		}
		if(to != null)to.trySend(line("change state\t" + c.index + "\t" + state));
	}

	/**
	 * `close`: tell the other member and delete the room. Nothing goes back to the sender.
	 */
	void closeRoom(Conn c)
	{
		synchronized(lock)
		{
			Room r = c.room;
			if(r == null)return;
			Conn o = r.other(c);
			removeRoom(r);
			if(o != null)o.trySend(line("close"));
			log("room " + r.id + " closed");
		}
	}

	/**
	 * The connection ended (EOF or error) while still in a room.
	 */
	void leave(Conn c)
	{
		synchronized(lock)
		{
			Room r = c.room;
			if(r == null)return;

			if(r.started)
			{
				Conn o = r.other(c);
				removeRoom(r);
				if(o != null)o.trySend(line("disconnect"));
				log("room " + r.id + " disconnected");
			}
			else if(c == r.joiner)
			{
				// The owner keeps waiting.
				r.joiner = null;
				c.room = null;
				r.ownerReady = r.joinerReady = false;
				r.owner.trySend(line("connection\t1"));
				log("room " + r.id + " joiner left");
			}
			else
			{
				// The owner left: the joiner's client shows "failed to connect room".
				Conn j = r.joiner;
				removeRoom(r);
				if(j != null)j.closeQuietly();
				log("room " + r.id + " owner left");
			}
		}
	}

	/**
	 * Lock held. The members' sockets stay open; their clients close them.
	 */
	void removeRoom(Room r)
	{
		rooms.remove(r.id);
		if(r.owner != null)r.owner.room = null;
		if(r.joiner != null)r.joiner.room = null;
	}

	// ---------------------------------------------------------------- helpers

	static byte[] line(String s)
	{
		return (s + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * `<byte count>\n` + UTF-8 text.
	 */
	static byte[] data(String s)
	{
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] head = (b.length + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] msg = new byte[head.length + b.length];
		System.arraycopy(head, 0, msg, 0, head.length);
		System.arraycopy(b, 0, msg, head.length, b.length);
		return msg;
	}

	static int toInt(String s, int def)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch(NumberFormatException e)
		{
			return def;
		}
	}

	static class Room
	{
		int id;
		String code;
		String ownerName;
		String game;
		int type;
		String userID;
		String password;
		String condition;
		String info;

		Conn owner;
		Conn joiner;
		boolean ownerReady;
		boolean joinerReady;
		boolean started;

		boolean isWaiting()
		{
			return owner != null && joiner == null && !started;
		}

		Conn other(Conn c)
		{
			return c == owner ? joiner : owner;
		}
	}

	static class Conn
	{
		final Socket socket;
		final InputStream in;
		final OutputStream out;
		final Object writeLock = new Object();

		// Guarded by the server lock.
		Room room;
		int index;

		Conn(Socket socket) throws IOException
		{
			this.socket = socket;
			socket.setTcpNoDelay(true);
			in = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		/**
		 * One line without its `\n`, or null at EOF.
		 */
		String readLine() throws IOException
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while(true)
			{
				int b = in.read();
				if(b == -1)return null; // a partial last line is dropped
				if(b == '\n')break;
				buf.write(b);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}

		byte[] readBytes(int len) throws IOException
		{
			byte[] b = in.readNBytes(len);
			if(b.length < len)throw new EOFException();
			return b;
		}

		/**
		 * Whole messages only, one writer at a time.
		 */
		void send(byte[] msg) throws IOException
		{
			synchronized(writeLock)
			{
				out.write(msg);
				out.flush();
			}
		}

		/**
		 * For writes to the other member: its own thread notices a dead socket.
		 */
		void trySend(byte[] msg)
		{
			try
			{
				send(msg);
			}
			catch(IOException e)
			{
			}
		}

		void closeQuietly()
		{
			try{socket.close();}catch(IOException e){}
		}
	}
}
