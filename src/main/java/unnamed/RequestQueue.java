/*
 * Queues network requests and runs them one at a time on a background thread started by the
 * constructor. Each queue method appends to four parallel Vectors (command, callback, payload
 * string, id) under the object's monitor and wakes the worker, which takes the oldest entry,
 * parses its payload, calls ServerApi or its own HTTP helpers outside the lock, and reports
 * through the stored ScreenCallback. Arguments are joined into one payload with '|' and split
 * apart again in run. After stop, most results are dropped rather than delivered.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

public final class RequestQueue implements Runnable
{
	/**
	 * Commands are matched in run with ==, so only these exact Integer instances select a branch.
	 */
	private static final Integer CMD_DOWNLOAD	 = new Integer(-1);
	private static final Integer CMD_FETCH_NICKNAME		 = new Integer(-2);
	private static final Integer CMD_SET_NICKNAME		 = new Integer(-3);
	private static final Integer CMD_REPORT		 = new Integer(-4);
	private static final Integer CMD_RECOMMEND		 = new Integer(-5);
	private static final Integer CMD_REGISTER		 = new Integer(-6);
	private static final Integer CMD_USER_STATS	 = new Integer(-7);
	private static final Integer CMD_SUBMIT		 = new Integer(-8);

	/**
	 * The four Vectors must stay the same length and order; every add and remove touches all four
	 * together while holding the monitor.
	 */
	private Vector commands  = new Vector();
	private Vector callbacks = new Vector();
	private Vector payloads = new Vector();
	private Vector requestIds = new Vector();
	
	private volatile boolean stopped = false;

	/**
	 * Static, so ids increase across all queues; the returned id is read before the monitor is
	 * released.
	 */
	private static int requestCounter = 0;
	
	public RequestQueue(MIDlet midlet, String userAgent)
	{
		// HttpTransport is set up before the worker starts, since the fetch helpers open
		// connections through it.
		HttpTransport.init(midlet, userAgent);

		Thread th = new Thread(this); th.start();
	}

	public final synchronized int submitScore(int category, String nickname,
			String serializedData, ScreenCallback callback)
	{
		commands.addElement(CMD_SUBMIT);
		callbacks.addElement(callback);

		String payload = (nickname == null) ? ""   : nickname;

		// payload format: category|nickname[|data]
		payload = String.valueOf(category) + "|" 
			+ payload;
		// E.g. category 3, nickname "pilot", data "x" gives "3|pilot|x"; with null data it is
		// "3|pilot".
		if(serializedData != null) payload += ("|" + serializedData);

		payloads.addElement(payload);		
		requestIds.addElement(new Integer(++requestCounter));
		
		notify(); return requestCounter;
	}

	public final synchronized int queueDownload(String baseUrl, int count, ScreenCallback callback)
	{
		commands.addElement(CMD_DOWNLOAD);
		callbacks.addElement(callback);

		String url = (baseUrl == null) ? ""   : baseUrl;
		payloads.addElement(url + "|" + String.valueOf(count));
		requestIds.addElement(new Integer(++requestCounter));

		notify(); return requestCounter;
	}

	public final synchronized int queueNicknameFetch(ScreenCallback callback)
	{
		commands.addElement(CMD_FETCH_NICKNAME);
		callbacks.addElement(callback);

		payloads.addElement(null);
		requestIds.addElement(new Integer(++requestCounter));

		notify(); return requestCounter;
	}

	public final synchronized int queueRegister(String nickname, String password,
			ScreenCallback listener)
	{
		commands.addElement(CMD_REGISTER);
		callbacks.addElement(listener);

		String payload = nickname;

		// With a null password the payload is just the nickname, and run then registers without a
		// password.
		if(password != null) payload += ("|" + password);

		payloads.addElement(payload);
		requestIds.addElement(new Integer(++requestCounter));

		notify(); return requestCounter;
	}

	public final synchronized void queueReport(int offset, String message,
			ScreenCallback callback)
	{
		commands.addElement(CMD_REPORT);
		callbacks.addElement(callback);

		String payload = Integer.toString(offset);
		if(message != null) payload += ("|" + message);

		payloads.addElement(payload);
		requestIds.addElement(new Integer(++requestCounter));

		notify();
	}

	public final synchronized void queueRecommend(ScreenCallback callback)
	{
		commands.addElement(CMD_RECOMMEND);
		callbacks.addElement(callback);

		payloads.addElement(null);
		requestIds.addElement(new Integer(++requestCounter));
		
		notify();
	}

	public final void stop()
	{
		stopped = true;

		// notify needs the monitor; the flag is set first so the woken worker sees it and returns.
		synchronized(this)
		{
			notify();
		}
	}
	
	public final void run()
	{
		while (!stopped)
		{
			try
			{
				Integer          command  = null;
				ScreenCallback callback = null;
				String           payload = null;
				int					requestId = 0;

				synchronized(this)
				{
					// Looping guards against wakeups with an empty queue; stop ends the thread
					// here without taking the next entry.
					while (commands.size() == 0)
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
						}
						if (stopped) return;
					}
					command  = (Integer)          commands.elementAt(0);
					callback = (ScreenCallback)  callbacks.elementAt(0);
					payload  = (String)           payloads.elementAt(0);
					requestId = ((Integer)		  requestIds.elementAt(0)).intValue();

					commands.removeElementAt(0);
					callbacks.removeElementAt(0);
					payloads.removeElementAt(0);
					requestIds.removeElementAt(0);
				}
				// Each branch runs outside the lock, so more work can be queued during a slow
				// request.
				if (command == CMD_DOWNLOAD)
				{
					int offset = payload.indexOf("|");

					String baseUrl     = payload.substring(0, offset);
					int    recordCount = Integer.parseInt(payload.substring(offset + 1));

					DataInputStream reader = null;

					if((reader = ServerApi.downloadRecords(recordCount,
							10, baseUrl)) != null)
					{
						RecordList list = new RecordList();

						// readFrom returns -1 on a read error; on success continue skips the
						// failure callback below.
						if(list.readFrom(reader) > -1
								&& stopped == false)
						{
							callback.onRecordsLoaded(list);
							continue;
						}
					}

					// Reached when downloadRecords returned null or the list could not be read.
					if (stopped == false)
					{
						callback.onRecordsFailed();
					}
				}
				else if(command == CMD_FETCH_NICKNAME)
				{
					StringBuffer callbackBuffer = new StringBuffer();
					int result = ServerApi.fetchValue("nickname",
							callbackBuffer);

					if(stopped == false)
					{
						// A positive result means the nickname was left in the buffer; otherwise
						// the result code is passed on.
						if(result > 0)
						{
							String nickname = callbackBuffer.toString();
							callback.onNicknameLoaded(nickname);
						}
						else
						{
							callback.onNicknameFailed(result);
						}
					}
				}
				else if(command == CMD_SET_NICKNAME)
				{
					ServerApi.storeValue("nickname", payload);
				}
				else if(command == CMD_RECOMMEND)
				{
					Vector urls = fetchRecommendations();

					if(stopped == false)
					{
						if(urls != null)
						{
							callback.onRecommendationsLoaded(urls);
						}
						else
						{
							callback.onRecommendationsFailed();
						}
					}					
				}
				else if(command == CMD_USER_STATS)
				{
					Hashtable results = fetchUserStats(payload);

					if((stopped == false) && (results != null)
							&& (results.size() != 0))
					{
						if ((!payload.equals("")) && (payload != null))
						{
							if (payload.equals("GLOBAL_VIEW"))
							{
							}
						}
					}
				}
				else if(command == CMD_SUBMIT)
				{
					StringBuffer callbackBuffer = new StringBuffer();
					// Category is the text before the first '|', the nickname runs to the second
					// '|', and everything after it is serialized data; e.g. "3|pilot|x" gives 3,
					// "pilot", "x".
					int nextComma = payload.indexOf("|");
					int serializedCommaIndex = payload.indexOf("|", nextComma + 1);
					int category      = Integer.parseInt(payload.substring(0,
							nextComma));
					String nickname = null;
					String serializedData = null;
					if (serializedCommaIndex != -1)
					{
						nickname = payload.substring(nextComma + 1, serializedCommaIndex);
						serializedData = payload.substring(serializedCommaIndex + 1);
					}
					else
					{
						nickname = payload.substring(nextComma + 1);
					}
					int result = ServerApi.submitScore(category, nickname,
							serializedData, callbackBuffer);

					if(stopped == false)
					{
						// Unlike the other commands, a zero result counts as success here.
						if(result >= 0)
						{
							String tempErrorText = callbackBuffer.toString();
							callback.onScoreSubmitted(tempErrorText);
						}
						else
						{
							callback.onSubmitFailed();
						}
					}
				}
				else if(command == CMD_REGISTER)
				{
					// The split uses the last '|', so the password is whatever follows it; a
					// payload whose only '|' is its first character stays a bare nickname.
					int nextComma = payload.lastIndexOf('|');
					String nickname = payload; String password = null;

					if(nextComma > 0)
					{
						nickname = payload.substring(0, nextComma);
						password = payload.substring(nextComma + 1);
					}
					StringBuffer callbackBuffer = new StringBuffer();
					int result = ServerApi.register(nickname, password,
							callbackBuffer);

					if(stopped == false)
					{
						String message = callbackBuffer.toString();

						if(result > 0)
						{
							callback.onRegistered(nickname, message);
						}
						else
						{
							callback.onRegisterFailed(message, result);
						}
					}
					else
					{
						// When stopped, registration still reports failure with a fixed message,
						// unlike the other commands, which stay silent.
						String n = "General network error. Please try to register again later.";
						callback.onRegisterFailed(n, result);
					}
				}
				else if(command == CMD_REPORT)
				{
					int commaIndex = payload.indexOf("|");

					int    reportIndex;
					String message;

					if(commaIndex != -1)
					{
						reportIndex  =
							Integer.parseInt(payload.substring(0, commaIndex));
						message      = payload.substring(commaIndex + 1);
					}
					else
					{
						reportIndex  = Integer.parseInt(payload);
						message      = null;
					}
					int result = ServerApi.sendReport(reportIndex, message);

					if(stopped == false)
					{
						if(result > 0)
						{
							callback.onReportSent(reportIndex);
						}
						else
						{
							callback.onReportFailed();
						}
					}
				}
			}
			catch (Throwable t)
			{
			}
		}		
	}

	/**
	 * Posts the "M7GetUserStats" command with the given string, then reads a result count and, if
	 * positive, a key count and that many UTF key/value pairs. Returns null when the count is not
	 * positive, the key count is negative, or any read fails; writer, reader and connection are
	 * closed on every path.
	 */
	private static Hashtable fetchUserStats(String fileUrl)
	{
		HttpConnection connection = null;
		Hashtable      results    = null;
		DataInputStream            reader     = null;
		DataOutputStream            writer     = null;
		try
		{
			connection = HttpTransport.openConnection();
			writer     = HttpTransport.openRequest(connection, 1);

			writer.writeUTF("M7GetUserStats");
			writer.writeUTF(fileUrl);

			int resultCount = (reader = HttpTransport.openResponse(connection)).readInt();

			if(resultCount > 0)
			{
				int numOfKeys = reader.readInt();

				if(numOfKeys < 0) throw new IOException();

				results = new Hashtable();

				for(int i = 0; i < numOfKeys; i++)
				{
					results.put(reader.readUTF(), reader.readUTF());
				}
			}
		} catch (Exception e)
		{
			results = null;
		} finally
		{
			if(writer != null) { try { writer.close(); }     catch(IOException e) {} }
			if(reader != null) { try { reader.close(); }     catch(IOException e) {} }
			if(connection != null) { try { connection.close(); } catch(IOException e) {} }
		}
		return results;
	}

	/**
	 * Same request pattern as fetchUserStats with the "M7RecommendGame" command, collecting a list
	 * of UTF strings instead of pairs.
	 */
	private static Vector fetchRecommendations()
	{
		HttpConnection connection = null;
		Vector         recommends = null;
		DataInputStream            reader     = null;
		DataOutputStream            writer     = null;
		try
		{
			connection = HttpTransport.openConnection();
			writer     = HttpTransport.openRequest(connection, 1);

			writer.writeUTF("M7RecommendGame");

			int resultCount = (reader = HttpTransport.openResponse(connection)).readInt();

			if(resultCount > 0)
			{
				int numOfRecomends = reader.readInt();

				if(numOfRecomends < 0) throw new IOException();

				recommends = new Vector();

				for(int i = 0; i < numOfRecomends; i++)
				{
					recommends.addElement(reader.readUTF());
				}
			}
		}
		catch (Exception e)
		{
			recommends = null;
		}
		finally
		{
			if(writer != null)     { try { writer.close(); }     catch(IOException e) {} }
			if(reader != null)     { try { reader.close(); }     catch(IOException e) {} }
			if(connection != null) { try { connection.close(); } catch(IOException e) {} }
		}
		return recommends;
	}
}
