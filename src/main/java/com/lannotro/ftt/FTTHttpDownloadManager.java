/*
 * Runs HTTP GET or POST downloads that callers refer to by integer id and then poll for state,
 * data and errors. Init adds a Download and returns its id, the Set methods fill in its Request,
 * and StartDownload resets its Response and starts a DownloadTask on the AsyncTask thread pool.
 * The task runs a DownloadRunnable on a separate thread and waits for it up to the timeout. It
 * then hands either the runnable's Response or a timeout failure to onPostExecute, which replaces
 * the Download's response; the Get methods read from that response. Nothing here removes entries
 * from downloads, so ids stay valid for the life of the manager.
 */
package com.lannotro.ftt;

import android.os.AsyncTask;

import app.log.DebugLogger;
import util.state.convert.StateCodes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FTTHttpDownloadManager
{
	/**
	 * Ids start at 0 and go up by one with each Init call.
	 */
	public int nextId = 0;

	public static class Request
	{
		/**
		 * Set by StartDownload so that onPostExecute can find the Download to update.
		 */
		public WeakReference<Download> owner = null;
		
		public String url = null;
		public boolean followRedirects = false;
		/**
		 * In seconds. It is multiplied by 1000 for the connection timeouts and for the join in
		 * doInBackground. A value of 0 makes both the timeouts and the join wait without limit.
		 */
		public int timeout = 30;			// Timeout applied to the overall download, not just the connection phase
		/**
		 * An empty string selects GET and any other value selects POST.
		 */
		public String postData = new String();	// empty string (not null) if GET
		public Map<String, String> requestProperties = new HashMap<String, String>();
	}
	
	public static class Response
	{
		public byte[] data = null;
		public String date = null;
		public int responseCode = 0;
		public String error = null;
		public int expectedDataSize = 0;
		
		/**
		 * Stays UNSTARTED until StartDownload calls reset, which moves it to IN_PROGRESS.
		 */
		public int state = FTTHttpDownloadManager.DOWNLOAD_UNSTARTED;
		
		public void reset()
		{
			data = null;
			date = null;
			responseCode = 0;
			error = null;
			expectedDataSize = 0;
			
			state = FTTHttpDownloadManager.DOWNLOAD_IN_PROGRESS;
		}
	}
	
	public static class Download
	{		
		public int id = 0;
		public Download(int idIn) { id = idIn; }
	
		public Request request = new Request();
		public Response response = new Response();
		
		public class DownloadRunnable implements Runnable
		{
			/**
			 * Separate from the Download's own response. It is filled by the worker thread and
			 * becomes the Download's response only through doInBackground and onPostExecute.
			 */
			public Response response = new Response();
			
			public final Request request;
			
			public DownloadRunnable(Request request)
			{
				this.request = request;
			}
			
			@Override
			public void run()
			{	
				InputStream inputStream = null;
				HttpURLConnection urlConnection = null;

				// Writes to response are made under this runnable's lock, the same lock
				// doInBackground takes when reading it.
				synchronized(this)
				{
					response.reset();
					// Starting from FAILED means any exit path that does not set a state leaves
					// the download marked failed.
					response.state = DOWNLOAD_FAILED;
				}
				
				try
				{
					URL url = new URL(request.url);
					urlConnection = (HttpURLConnection) url.openConnection();
				
					// Ask the server for an uncompressed response
					urlConnection.setRequestProperty( "Accept-Encoding", "identity" );					
					
					urlConnection.setRequestMethod(request.postData.isEmpty() ? "GET" : "POST");
					urlConnection.setConnectTimeout(request.timeout * 1000);
					urlConnection.setReadTimeout(request.timeout * 1000);
					
					// Custom request properties
					for(String key : request.requestProperties.keySet() )
					{
						urlConnection.setRequestProperty(key, request.requestProperties.get(key) );
					}
					
					if (!request.postData.isEmpty()) 
					{
						String postData = request.postData;
						urlConnection.setRequestProperty( "Content-length", postData.getBytes().length + "" );
						urlConnection.setDoInput(true);
						urlConnection.setDoOutput(true);
						urlConnection.setUseCaches(false);
						// Fetching the output stream connects and sends the body before the
						// response code is requested.
						OutputStream os = urlConnection.getOutputStream();
						os.write(postData.getBytes("UTF-8"));
						os.close();
					}
	
					urlConnection.setInstanceFollowRedirects(request.followRedirects);

					// Only 200 counts as success; any other status, including other 2xx codes,
					// goes to the error branch.
					int responseCode = urlConnection.getResponseCode();
					
					if (responseCode == HttpURLConnection.HTTP_OK) 
					{
						Map<String, List<String>> map = urlConnection.getHeaderFields();
						
					    for (Map.Entry<String, List<String>> entry : map.entrySet()) 
					    {
					        DebugLogger.logInfo("FTTHttpDownloadManager", "Key : " + entry.getKey() +  
					                 " ,Value : " + entry.getValue());
					    }
						
						inputStream = new BufferedInputStream(urlConnection.getInputStream());
						
					    // First, download to an array
				        byte[] buffer = new byte[4096];							
				        int n;

				        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
				        // Reads in 4096-byte chunks until read returns -1, so the whole body is
				        // held in memory.
				        while ((n = inputStream.read(buffer)) != -1) 
				        {
				        	dataBuffer.write(buffer, 0, n);
				        }
				        
				        synchronized(this)
						{
			        		response.responseCode = responseCode;
			        		response.date = urlConnection.getHeaderField("Date");
			        		urlConnection.getHeaderField("Location");
			        		// Reads the Content-length header, or 0 when the server omits it, so
			        		// it can differ from the size of data.
			        		response.expectedDataSize = urlConnection.getHeaderFieldInt("Content-length", 0);
			        		response.data = dataBuffer.toByteArray();
			        		response.state = DOWNLOAD_COMPLETED_SUCCESSFULLY;
						}

						DebugLogger.logInfo("FTTHttpDownloadManager", "Download completed successfully.");
					} 
					else
					{					
						String errorStr = "";

						// May be null when the server sent no error body; errorStr then stays
						// empty.
						inputStream = urlConnection.getErrorStream();
						
						if(inputStream != null)
						{
					        StringBuilder sb = new StringBuilder();
					        String line;
					        
						    // Lines are joined without separators, so line breaks in the error
						    // body are lost.
						    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
						    while ((line = br.readLine()) != null) 
						    {
						        sb.append(line);
						    }
						    br.close();

						    errorStr += sb.toString();
						}
						
						synchronized(this)
						{
			        		// For example, a 404 with body "Not found" gives "mResponseCode=404
			        		// errorString=Not found".
			        		response.error = "mResponseCode=" + Integer.toString(responseCode) + " errorString=" + errorStr;
			        		response.responseCode = responseCode;
			        		response.state = DOWNLOAD_COMPLETED_UNSUCCESSFULLY;
						}
					}
				} 
				catch (Exception e) 
				{	
					// Covers bad URLs, connection failures and read timeouts. The state becomes
					// FAILED and responseCode keeps whatever value it had.
					e.printStackTrace();
					DebugLogger.logError("FTTHttpDownloadManager", "Exception thrown in Download Thread" + e.getMessage());
	        		synchronized(this)
					{
		        		response.error = "Download Thread Exception:" + e.getMessage();
		        		response.state = DOWNLOAD_FAILED;
					}
				} 
				finally 
				{
					if (inputStream != null) 
					{
						try 
						{
							inputStream.close();
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
							DebugLogger.logError("FTTHttpDownloadManager", "Exception thrown closing inputStream in Download Thread" + e.getMessage());
						}
					}
					
					// Disconnects whether the download succeeded, failed or threw.
					if (urlConnection != null)
						urlConnection.disconnect();
				}	
			}
		};
	
		public class DownloadTask extends AsyncTask<Void, Void, Response>
		{		
			public final Request request;
			public long startTime = 0;
			
			public DownloadTask(Request request)
			{
				super();
				this.request = request;
				// Recorded at construction, so queueDuration measures how long the task waited
				// before doInBackground began.
				startTime = System.currentTimeMillis();
				DebugLogger.logInfo("FTTHttpDownloadManager", "Download task created");
			}
	
			@Override
		    public Response doInBackground(Void... unused) 
			{	        		        	
	        	long threadStartTime = System.currentTimeMillis();
	        	
	        	DownloadRunnable downloadRunnable = new DownloadRunnable(request);
	        	Thread downloadThread = new Thread(downloadRunnable);
	        	downloadThread.start();
	        	
	        	// Wait until it's done
				try 
				{
					// Bounds the whole download, including the connection, the request and the
					// body, by the timeout. An interrupt ends the wait early and falls through to
					// the liveness check.
					downloadThread.join(request.timeout * 1000);
				} 
				catch (InterruptedException e) 
				{
					StringBuilder sb = new StringBuilder();
					sb.append("doInBackground() ");
					sb.append(e.toString());
				}
				
				long downloadDuration = System.currentTimeMillis() - threadStartTime;
				long queueDuration = threadStartTime - startTime;
				
				// If the thread is still running mark it as timed out
				Response response = null;
				
	        	// A thread still running is not stopped. It keeps working in the background, and
	        	// its response is no longer used.
	        	if (downloadThread.isAlive())
	        	{
					StringBuilder sb = new StringBuilder();

					sb.append("Download thread timed out. ");
					sb.append("downloadDuration=");
					sb.append(Long.toString(downloadDuration));
					sb.append(". ");
					sb.append("queueDuration=");
					sb.append(Long.toString(queueDuration));
		    		
		    		response = new Response();
		    		response.reset();
		    		response.state = DOWNLOAD_FAILED;
		    		response.error = "Thread Timeout";
	        	}
	        	else
	        	{
					StringBuilder sb = new StringBuilder();

					sb.append("Download thread completed. ");
					sb.append("downloadDuration=");
					sb.append(Long.toString(downloadDuration));
					sb.append(". ");
					sb.append("queueDuration=");
					sb.append(Long.toString(queueDuration));
		    		
		    		// Taken under the runnable's lock, so the fields written by the worker thread
		    		// are read consistently.
		    		synchronized(downloadRunnable)
		    		{
		    			response = downloadRunnable.response;
		    		}	    		
	        	}
				
				return(response);
		    }
	
			@Override
		    public void onPostExecute(Response response) 
			{	
				// Runs on the main thread and replaces the Download's response object as a whole.
				// The Download is still held in downloads, so the weak reference still resolves.
				request.owner.get().response = response;
			}
		}
	}

	
	public ArrayList<Download> downloads = new ArrayList<Download>();

	/**
	 * Linear search over all downloads; returns null for an unknown id, which every caller below
	 * treats as "do nothing" or a default result.
	 */
	public Download findDownload(int id)
	{
		for(int i = 0; i < downloads.size(); ++i)
		{
			Download download = downloads.get(i);
			
			if(download.id == id)
				return(download);
		}
		
		return(null);
	}
	
	public int Init()
	{
		Download download = new Download(nextId);
		downloads.add(download);
		// Returns the id given to the new Download and then advances the counter.
		return(nextId++);
	}
	
	public void SetFollowRedirects(int downloadId, boolean followRedirects)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			download.request.followRedirects = followRedirects;
		}
	}

	public void SetPostData(int downloadId, String postData)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			download.request.postData = postData;
		}
	}

	public void SetRequestProperty(int downloadId, String requestPropertyKey, String requestPropertyValue)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			download.request.requestProperties.put(requestPropertyKey, requestPropertyValue);
		}
	}

	public void SetTimeout(int downloadId, int timeout)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			download.request.timeout = timeout;
		}
	}

	/**
	 * Calling this again reuses the same Request with a new task. Until onPostExecute runs, the
	 * state reads IN_PROGRESS.
	 */
	public void StartDownload(int downloadId, String url)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			download.request.owner = new WeakReference<Download>(download);
			download.request.url = url;
			// Marks the download as in progress before the task is queued.
			download.response.reset();
			
			download.new DownloadTask(download.request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Internal state values; GetState converts them through StateCodes.toExternal before returning
	 * them.
	 */
	private final static int DOWNLOAD_UNSTARTED = 1;
	private final static int DOWNLOAD_IN_PROGRESS = 2;
	private final static int DOWNLOAD_COMPLETED_SUCCESSFULLY = 3;
	private final static int DOWNLOAD_FAILED = 4;
	private final static int DOWNLOAD_COMPLETED_UNSUCCESSFULLY= 5;
	
	public int GetState(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{	
			return(StateCodes.toExternal(download.response.state));
		}
		
		// 0 is returned for an unknown id, without going through StateCodes.
		return(0);
	}

	public byte[] GetData(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			return(download.response.data);
		}
		
		return(null);
	}

	public String GetDate(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			return(download.response.date);
		}
		
		return(null);
	}
	
	public int GetResponseCode(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			return(download.response.responseCode);
		}
		
		return(0);
	}
	
	public String GetError(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			return(download.response.error);
		}
		
		return(null);
	}

	public int GetExpectedDataSize(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			return(download.response.expectedDataSize);
		}
		
		return(0);
	}

	/**
	 * The number of bytes actually received, or 0 when there is no data yet, the download failed,
	 * or the id is unknown.
	 */
	public int GetDataSize(int downloadId)
	{
		Download download = findDownload(downloadId);
		
		if(download != null)
		{
			byte[] data = download.response.data;
			
			if(data != null)
			{
				return(data.length);
			}
		}
		
		return(0);
	}
}
