package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.microemu.app.Headless;

import standin.PoolServer;

// Starts the MIDlet once in MicroEmulator (headless, record store in memory) against the stand-in server,
// and drives it the way a player does: keys through Display.pendingKey, handed to the frame loop.
final class Emulator
{
	static PoolServer server;

	static synchronized void start() throws Exception
	{
		// The emulator starts once per JVM. Every test class shares it and the server.
		if (server != null) return;
		// Port 0 lets the system pick a free port, which the JAD then fixes as Server-URL.
		server = new PoolServer(0);
		File jad = File.createTempFile("BIGPool3D", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad))
		{
			out.write("MIDlet-1: BIGPool3D,,com.iplay.WCP2007.BIGPool3D\nMIDlet-Name: BIGPool3D\nMIDlet-Vendor: iPlay\n"
					+ "MIDlet-Version: 1.0.0\nOnline-Service: 190\nServer-URL: http://localhost:" + server.port() + "/\n");
		}
		// This returns once the first screen exists.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "com.iplay.WCP2007.BIGPool3D" });
		waitUntil(() -> Display.currentScreen != null, 5000);
	}

	// the stand-in server, new and empty, on the same port
	static void freshServer() throws Exception
	{
		// The same port is needed because the MIDlet keeps the Server-URL given at start.
		int port = server.port();
		server.stop();
		server = new PoolServer(port);
	}

	interface Condition
	{
		boolean holds();
	}

	static void waitUntil(Condition condition, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
		Thread.sleep(100); // the frame that got there ends
	}

	// one key, taken by the frame loop, then its frame ends
	static void press(int... keys) throws InterruptedException
	{
		for (int key : keys)
		{
			// This bypasses keyPressed, so the value is used as given: a raw code or an already
			// mapped game action.
			Display.pendingKey = key;
			// The frame loop sets pendingKey to -1 when it takes the key.
			waitUntil(() -> Display.pendingKey == -1, 2000);
		}
	}

	// a fresh screen for the state, as Display builds it
	static void enter(int state) throws InterruptedException
	{
		Display.enterState(state, Display.viewWidth, Display.viewHeight);
		Thread.sleep(100);
	}

	// a request from another device, as ServerApi sends it; returns the result int
	static int otherDevice(String device, String command, String... arguments) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("User-Agent", device);
		try (DataOutputStream out = new DataOutputStream(connection.getOutputStream()))
		{
			// The request is an int 1, the command and its arguments as UTF strings. The answer
			// starts with an int.
			out.writeInt(1);
			out.writeUTF(command);
			for (String argument : arguments) out.writeUTF(argument);
		}
		try (DataInputStream in = new DataInputStream(connection.getInputStream()))
		{
			return in.readInt();
		}
	}
}
