/*
 * Sends the online protocol over HTTP, with calls in this order: init keeps the Server-URL app
 * property and the user agent, openConnection opens that URL, openRequest turns it into a binary
 * POST whose body starts with the protocol version, and openResponse hands back the reply body on
 * the same connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

// The HTTP side of the online protocol: one POST a request, the server's address from the app property Server-URL.
public final class HttpTransport
{
	private static String serverUrl;
	private static String agent;

	public static void init(MIDlet midlet, String userAgent)
	{
		serverUrl = midlet.getAppProperty("Server-URL");
		agent = userAgent;
	}

	public static HttpConnection openConnection() throws IOException
	{
		// Without the property, or before init, serverUrl is null, and an IOException here lets
		// ServerApi report it like any network failure.
		if (serverUrl == null) throw new IOException("no Server-URL");
		return (HttpConnection) Connector.open(serverUrl);
	}

	// starts the request body: protocol version first
	public static DataOutputStream openRequest(HttpConnection connection, int version) throws IOException
	{
		connection.setRequestMethod(HttpConnection.POST);
		connection.setRequestProperty("User-Agent", agent);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		DataOutputStream writer = connection.openDataOutputStream();
		writer.writeInt(version);
		return writer;
	}

	public static DataInputStream openResponse(HttpConnection connection) throws IOException
	{
		// Any status but 200 throws, so callers read the result int only from a successful reply.
		if (connection.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
		return connection.openDataInputStream();
	}
}
