// Stand-in for the Facebook SDK's GraphRequestAsyncTask; see README.
package com.facebook;

import android.os.AsyncTask;

/** Runs Graph requests in the background and answers their callbacks on the main thread. */
public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse[]> {
    private final GraphRequest[] requests;

    public GraphRequestAsyncTask(GraphRequest... requests) {
        this.requests = requests;
    }

    @Override
    protected GraphResponse[] doInBackground(Void... params) {
        GraphResponse[] responses = new GraphResponse[requests.length];
        for (int i = 0; i < requests.length; i++)
            responses[i] = requests[i].execute();
        return responses;
    }

    @Override
    protected void onPostExecute(GraphResponse[] responses) {
        for (int i = 0; i < requests.length; i++)
            requests[i].complete(responses[i]);
    }
}
