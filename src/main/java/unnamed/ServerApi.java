package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

// The online requests: a command and its arguments out, the result int first back; -1 when the server can't be reached.
public final class ServerApi
{
	// rankings from place first (-1: the page that holds this device's player); the stream is left where RecordList.readFrom starts
	public static DataInputStream downloadRecords(int first, int count, String board)
	{
		HttpConnection connection = null;
		try
		{
			connection = HttpTransport.openConnection();
			DataOutputStream writer = HttpTransport.openRequest(connection, 1);
			writer.writeUTF("M7GetRecords");
			writer.writeUTF(board);
			writer.writeInt(first);
			writer.writeInt(count);
			writer.close();

			DataInputStream reader = HttpTransport.openResponse(connection);
			if (reader.readInt() > 0) return reader;
			reader.close();
		} catch (IOException e)
		{
		}
		close(connection);
		return null;
	}

	public static int fetchValue(String key, StringBuffer value)
	{
		return call("M7GetValue", new String[] { key }, value);
	}

	public static int storeValue(String key, String value)
	{
		return call("M7SetValue", new String[] { key, value }, null);
	}

	public static int submitScore(int category, String nickname, String serializedData, StringBuffer message)
	{
		return call("M7SubmitScore", new String[] { Integer.toString(category), nickname, serializedData }, message);
	}

	public static int register(String nickname, String password, StringBuffer message)
	{
		return call("M7Register", new String[] { nickname, password }, message);
	}

	public static int sendReport(int index, String message)
	{
		return call("M7Report", new String[] { Integer.toString(index), message }, null);
	}

	// sends the command and its arguments (null as ""); the answer is the result and a text, kept in reply
	private static int call(String command, String[] arguments, StringBuffer reply)
	{
		HttpConnection connection = null;
		DataInputStream reader = null;
		try
		{
			connection = HttpTransport.openConnection();
			DataOutputStream writer = HttpTransport.openRequest(connection, 1);
			writer.writeUTF(command);
			for (int i = 0; i < arguments.length; i++)
			{
				writer.writeUTF(arguments[i] == null ? "" : arguments[i]);
			}
			writer.close();

			reader = HttpTransport.openResponse(connection);
			int result = reader.readInt();
			String text = reader.readUTF();
			if (reply != null) reply.append(text);
			return result;
		} catch (IOException e)
		{
			return -1;
		} finally
		{
			if (reader != null) { try { reader.close(); } catch (IOException e) {} }
			close(connection);
		}
	}

	private static void close(HttpConnection connection)
	{
		if (connection != null) { try { connection.close(); } catch (IOException e) {} }
	}
}
